/*
 * Caches a meeting row's two text views so recycled rows skip lookups.
 */
package com.ralvovo.dragon.adapter;

import android.widget.TextView;

class MeetingViewHolder {
	final MeetingListAdapter owner;
	
    MeetingViewHolder(MeetingListAdapter owner) {
    	this.owner = owner;
	}
	
	public TextView subjectText;
    public TextView hostnameText;
}
