/*
 * Formats the unit-online reminder with OPU_NAME and OPU_ONLINE_TIME, passed in that order. A
 * missing value prints as null, and any exception leaves the result empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

public class OpuOnlineReminder extends NotificationMessage {

	public  OpuOnlineReminder(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {

			String opuName = bundle.getString("OPU_NAME");
			String offTime = bundle.getString("OPU_ONLINE_TIME");
			str = String.format(context.getString(R.string.opu_online_reminder), opuName, offTime);
		} catch (Exception e) {
		}
		return str;
	}
}
