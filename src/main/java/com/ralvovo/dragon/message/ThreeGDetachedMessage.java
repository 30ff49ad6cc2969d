/*
 * Formats the 3G-detached text with OPU_NAME as its only argument. A missing name prints as null,
 * and any exception leaves the result empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

/*
 * 3G连接断开
 */
public class ThreeGDetachedMessage extends NotificationMessage {

	public ThreeGDetachedMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			String opuName = bundle.getString("OPU_NAME");
			str = String.format(context.getString(R.string.s3g_detached),
					opuName);
		} catch (Exception e) {
		}
		return str;
	}
}
