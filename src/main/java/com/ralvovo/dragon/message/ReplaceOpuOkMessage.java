/*
 * Formats the unit-replaced text from a string resource, with the DISPLAYNAME extra as its only
 * argument. Any exception leaves the result empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

/*
 * 本地对“替换OPU”成功消息提醒
 */
public class ReplaceOpuOkMessage extends NotificationMessage {

	public ReplaceOpuOkMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			// A missing DISPLAYNAME is null and prints as the text null.
			String displayName = bundle.getString("DISPLAYNAME");
			str = String.format(context.getString(R.string.replace_opu_ok),
					displayName);
		} catch (Exception e) {
		}
		return str;
	}
}
