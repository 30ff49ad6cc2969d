/*
 * Formats a conference notice from the SUBJECT and HOST extras. Any exception leaves the result
 * empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

public class ConfNoticeMessage extends NotificationMessage {

	public  ConfNoticeMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			String subject = bundle.getString("SUBJECT");
			String host = bundle.getString("HOST");
			// The third format argument is always empty, so the date slot in the resource prints
			// nothing.
			String date = "";
			str = String.format(context.getString(R.string.conf_notice_message), subject, host, date);
		} catch (Exception e) {}
		return str;
	}
}
