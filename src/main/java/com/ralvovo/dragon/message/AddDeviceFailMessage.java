/*
 * Builds the fixed text for a failed device add from one string resource. The bundle is not read,
 * and if the lookup throws, the empty starting string is returned.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

/*
 * 本地对“添加设备”失败消息提醒
 */
public class AddDeviceFailMessage extends NotificationMessage {

	public AddDeviceFailMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			str = context.getString(R.string.add_device_fail);
		} catch (Exception e) {
		}
		return str;
	}
}
