/*
 * Opens the event detail screen for a tapped row. The row's DeviceRecord goes in the "event"
 * extra, and the pager's host activity starts the screen. A null row is ignored, and any exception
 * during lookup or launch is swallowed, so the tap then does nothing.
 */
package com.ralvovo.dragon.adapter;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.dragon.event.OGEventDetailActivity;
import com.ralvovo.model.DeviceRecord;

class EventItemClickListener implements AdapterView.OnItemClickListener {
		final EventPagerAdapter pager;
		
		EventItemClickListener(EventPagerAdapter pager) {
			this.pager = pager;
		}
		@SuppressWarnings("unchecked")
        @Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			try {
    				Intent i = new Intent();
    				DeviceRecord event = (DeviceRecord) parent.getItemAtPosition(position);
    				
    				if (event != null) {
    					//PASS the current event object to the next view
    					i.putExtra("event", event);
    					i.setClass(pager.activity, OGEventDetailActivity.class);
    					pager.activity.startActivity(i);
    				}
			} catch (Exception ex) {
				
			}
		}
	}
