/*
 * Caches the icon, name and time views of one log row for reuse by LogListAdapter.
 */
package com.ralvovo.dragon.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class LogViewHolder {
	final LogListAdapter parent;
	ImageView icon;
	TextView nameView;
	TextView timeView;

	LogViewHolder(LogListAdapter parent) {
		this.parent = parent;
	}
	
}
