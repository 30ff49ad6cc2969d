/*
 * Builds a user-event text. The VALUENAME extra is turned into event resource ids, their strings
 * are joined with commas, and that list fills the user-event format with the unit name and event
 * time.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.adapter.EventListAdapter;

import java.util.Collection;

public class EventNoticeMessage extends NotificationMessage {

	public  EventNoticeMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			String opuName = bundle.getString("OPU_NAME");
			String eventTime = bundle.getString("EVENT_TIME");
			
			String valueName = bundle.getString("VALUENAME");
			
			Collection<Integer> events = EventListAdapter.parseEventTypes(valueName);
			String runs = "";
			for (Integer ev : events) {
				// The comma goes before every item but the first, so ids for A and B give A,B.
				if (runs.length() > 0)
					runs += ",";
				runs += context.getString(ev);
			}
			
			// An empty id collection leaves runs empty, so the event slot is blank.
			str = String.format(context.getString(R.string.user_event_msg), runs, opuName, eventTime);
		} catch (Exception e) {
		}
		return str;
	}
}
