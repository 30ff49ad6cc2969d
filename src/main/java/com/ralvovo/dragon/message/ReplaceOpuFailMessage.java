/*
 * Builds the fixed text for a failed unit replacement from one string resource. The bundle is not
 * read, and a lookup failure returns the empty starting string.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

/*
 * 本地对“替换OPU”失败消息提醒
 */
public class ReplaceOpuFailMessage extends NotificationMessage {

	public ReplaceOpuFailMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			str = context.getString(R.string.replace_opu_fail);
		} catch (Exception e) {
		}
		return str;
	}
}
