/*
 * Formats the new-meeting text with the SUBJECT extra and, as host, the DISPLAYNAME extra. Any
 * exception leaves the result empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

public class NewMeetingMessage extends NotificationMessage {

	public  NewMeetingMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			String subject = bundle.getString("SUBJECT");
			// The host comes from DISPLAYNAME here, not from the HOST key that the conference
			// notice reads.
			String host = bundle.getString("DISPLAYNAME");
			
			str = String.format(context.getString(R.string.new_meeting_by), subject, host);
			
		} catch (Exception e) {
		}
		return str;
	}
}
