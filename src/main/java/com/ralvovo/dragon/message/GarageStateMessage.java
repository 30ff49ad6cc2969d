/*
 * Formats a garage text with the unit name and event time. The factory picks the resource id: open
 * or still open.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

public class GarageStateMessage extends NotificationMessage {

	/**
	 * Package-visible. It is set once in the constructor and read only by buildMessage.
	 */
	int messageResId;
	
	public  GarageStateMessage(Context context, Bundle bundle, int messageResId) {
		super(context, bundle);
		this.messageResId = messageResId;
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			String opuName = bundle.getString("OPU_NAME");
			String eventTime = bundle.getString("EVENT_TIME");

			// A null time becomes empty before formatting.
			eventTime = eventTime == null ? "" : eventTime;

			str = String.format(context.getString(messageResId), opuName, eventTime);
		} catch (Exception e) {
		}
		return str;
	}
}
