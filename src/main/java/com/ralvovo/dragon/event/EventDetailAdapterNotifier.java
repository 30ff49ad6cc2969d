/*
 * Runnable that logs, then refreshes the detail fragment's adapter; it only logs if the adapter
 * has not been created yet.
 */
package com.ralvovo.dragon.event;

import android.util.Log;

class EventDetailAdapterNotifier implements Runnable {
    final OGEventDetailFragment fragment;
    EventDetailAdapterNotifier(OGEventDetailFragment fragment) {
	    this.fragment = fragment;
    }

    @Override
    public void run() {
	    Log.i("EventDetailAct", "data notify adapter---->");
	    if (fragment.adapter != null)
		    fragment.adapter.notifyDataSetChanged();
    }
}
