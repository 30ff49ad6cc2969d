/*
 * Returns the single CDA notice string resource as the message text. If the lookup throws, it
 * returns the empty starting string instead.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

public class CdaNoticeMessage extends NotificationMessage {
	
	public  CdaNoticeMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			str = context.getString(R.string.cda_notice);
		} catch (Exception e) {}
		return str;
	}
}
