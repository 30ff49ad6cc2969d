/*
 * Formats one of two dongle status texts with the unit name and event time. The text is chosen by
 * the resource id that the factory passes in.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

public class Dongle433Message extends NotificationMessage {

	private int messageResId;
	
	public Dongle433Message(Context context, Bundle bundle, int messageResId) {
		super(context, bundle);
		
		this.messageResId = messageResId;
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			String opuName = bundle.getString("OPU_NAME");
			String eventTime = bundle.getString("EVENT_TIME");

			// A missing EVENT_TIME becomes empty, so the time slot never prints null.
			eventTime = eventTime == null ? "" : eventTime;

			str = String.format(context.getString(messageResId), opuName, eventTime);
		} catch (Exception e) {
		}
		return str;
	}
}
