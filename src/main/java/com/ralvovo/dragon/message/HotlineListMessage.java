/*
 * Returns the hotline string resource unchanged as the message text. The bundle is not read, and a
 * lookup failure gives an empty string.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

public class HotlineListMessage extends NotificationMessage {
	
	public  HotlineListMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			str = context.getString(R.string.hotline_msg);
		} catch (Exception e) {}
		return str;
	}
}
