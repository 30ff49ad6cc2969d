/*
 * Returns the offline upgrade prompt string resource as the message text and ignores the bundle.
 * If the lookup throws, the empty string is returned.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

public class IpdUpgradeMessage extends NotificationMessage {
	
	public  IpdUpgradeMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			str = context.getString(R.string.upgrade_prompt_content_offline);
		} catch (Exception e) {}
		return str;
	}
}
