/*
 * Builds the alarm text in three steps. The fixed BREAKSTATE type is turned into event resource
 * ids, their strings are joined with commas, and that list fills the user-event format with the
 * unit name and event time.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.adapter.EventListAdapter;

import java.util.Collection;

/*
 * 报警
 */
public class BreakNoticeMessage extends NotificationMessage {

	public BreakNoticeMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			String opuName = bundle.getString("OPU_NAME");
			String eventTime = bundle.getString("EVENT_TIME");

			Collection<Integer> events = EventListAdapter.parseEventTypes("BREAKSTATE");
			String runs = "";
			for (Integer ev : events) {
				// The comma goes before every item but the first, so ids for A and B give A,B. An
				// empty collection leaves the list blank.
				if (runs.length() > 0)
					runs += ",";
				runs += context.getString(ev);
			}

			str = String.format(context.getString(R.string.user_event_msg),
					runs, opuName, eventTime);
		} catch (Exception e) {
		}
		return str;
	}
}
