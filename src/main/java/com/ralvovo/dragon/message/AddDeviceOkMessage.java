/*
 * Formats the device-added text from a string resource, filling its slot with the DISPLAYNAME
 * extra. Any exception leaves the result empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

/*
 * 本地对“添加设备”成功消息提醒
 */
public class AddDeviceOkMessage extends NotificationMessage {

	public AddDeviceOkMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			// A missing DISPLAYNAME is null here, and String.format prints it as the text null.
			String displayName = bundle.getString("DISPLAYNAME");
			str = String.format(context.getString(R.string.add_device_ok),
					displayName);
		} catch (Exception e) {
		}
		return str;
	}
}
