/*
 * Formats the flash-drive-detached text with the OPU_NAME extra as its only argument. A missing
 * name prints as null, and any exception leaves the result empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

public class FlashDetachMessage extends NotificationMessage {

	public  FlashDetachMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {

			String opuName = bundle.getString("OPU_NAME");
			str = String.format(context.getString(R.string.flashdrive_detach_message), opuName);
		} catch (Exception e) {
		}
		return str;
	}
}
