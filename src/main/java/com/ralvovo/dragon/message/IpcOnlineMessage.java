/*
 * Formats the camera-online text from OPU_NAME, DISPLAY and TIME, passed in that order. A missing
 * extra prints as null, and any exception leaves the result empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

public class IpcOnlineMessage extends NotificationMessage {

	public  IpcOnlineMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {

			String opuName = bundle.getString("OPU_NAME");
			// The DISPLAY extra is read into ip and fills the second slot.
			String ip = bundle.getString("DISPLAY");
			String time = bundle.getString("TIME");
			str = String.format(context.getString(R.string.ipc_online_message),
					opuName, ip, time);
			
		} catch (Exception e) {
		}
		return str;
	}
}
