/*
 * Formats a pill dispenser notice or error text with the unit name and event time. The factory
 * chooses which resource is used.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

public class PillDispenserMessage extends NotificationMessage {

	private int messageResId;
	
	public  PillDispenserMessage(Context context, Bundle bundle, int messageResId) {
		super(context, bundle);
		this.messageResId = messageResId;
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {

			String opuName = bundle.getString("OPU_NAME");
			// The two-argument getString returns empty when EVENT_TIME is absent or null, so the
			// time slot never prints null.
			String eventTime = bundle.getString("EVENT_TIME", "");

			str = String.format(context.getString(messageResId), opuName, eventTime);
		} catch (Exception e) {
		}
		return str;
	}
}
