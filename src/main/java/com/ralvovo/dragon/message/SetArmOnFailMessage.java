/*
 * Formats the failed-arm text with OPU_NAME as its only argument. A missing name prints as null,
 * and any exception leaves the result empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

/*
 * 本地对“布防”请求失败消息提醒
 */
public class SetArmOnFailMessage extends NotificationMessage {

	public SetArmOnFailMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			String opuName = bundle.getString("OPU_NAME");
			str = String.format(context
					.getString(R.string.set_arm_on_fail_message), opuName);
		} catch (Exception e) {
		}
		return str;
	}
}
