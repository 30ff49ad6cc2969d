/*
 * Keeps the shared pending selection in step with an event row's checkbox. The event's "name:id"
 * key is added when the box is ticked and removed when it is cleared. EventListAdapter builds the
 * same key to restore the tick when the row is rebound.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;
import android.widget.CheckBox;

import com.ralvovo.command.EventManager;
import com.ralvovo.model.DeviceRecord;

class EventCheckListener implements View.OnClickListener {
		final EventListAdapter adapter;
		private DeviceRecord event;
		
		public EventCheckListener(EventListAdapter adapter, DeviceRecord event) {
			this.adapter = adapter;
			this.event = event;
		}

		@Override
		public void onClick(View v) {
			CheckBox cb = (CheckBox)v;
			
			if(cb.isChecked()) {
				EventManager.pendingCommands.add(event.getName() + ":" + event.getId());
			} else {
				EventManager.pendingCommands.remove(event.getName() + ":" + event.getId());
			}
		}

	}
