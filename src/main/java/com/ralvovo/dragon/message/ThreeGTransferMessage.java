/*
 * Returns the 3G transfer string resource unchanged and ignores the bundle. If the lookup throws,
 * the empty starting string is returned.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

/*
 * 3G信号转换
 */
public class ThreeGTransferMessage extends NotificationMessage {

	public ThreeGTransferMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			str = context.getString(R.string.s3g_transfer);
		} catch (Exception e) {
		}
		return str;
	}
}
