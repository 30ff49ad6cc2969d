/*
 * Formats the SD detach text with OPU_NAME and the DISPLAY extra, passed in that order. A missing
 * extra prints as null, and any exception leaves the result empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

public class SdDetachMessage extends NotificationMessage {

	public  SdDetachMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {

			String opuName = bundle.getString("OPU_NAME");
			String ip = bundle.getString("DISPLAY");
			str = String.format(context.getString(R.string.sd_detach_message), opuName, ip);
			
		} catch (Exception e) {
		}
		return str;
	}
}
