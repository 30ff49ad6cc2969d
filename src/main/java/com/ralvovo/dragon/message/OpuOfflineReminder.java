/*
 * Formats the unit-offline reminder with OPU_NAME and OPU_OFFLINE_TIME, passed in that order. A
 * missing value prints as null, and any exception leaves the result empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

public class OpuOfflineReminder extends NotificationMessage {

	public  OpuOfflineReminder(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {

			String opuName = bundle.getString("OPU_NAME");
			String offTime = bundle.getString("OPU_OFFLINE_TIME");
			str = String.format(context.getString(R.string.opu_offline_reminder), opuName, offTime);
			
		} catch (Exception e) {
		}
		return str;
	}
}
