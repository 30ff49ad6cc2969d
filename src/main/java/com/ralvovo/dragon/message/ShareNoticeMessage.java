/*
 * Formats the share notice with the sharer's first name, last name and event time.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;

/*
 * 分享
 */
public class ShareNoticeMessage extends NotificationMessage {

	public ShareNoticeMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			String opuUid = bundle.getString("OPU_UID");
			String userUid = bundle.getString("USER_UID");
			String firstName = bundle.getString("FIRST_NAME");
			String lastName = bundle.getString("LAST_NAME");
			String eventTime = bundle.getString("EVENT_TIME");
			// Arguments go in first name, last name, time order. A missing key prints as null, and
			// any exception leaves the result empty.
			str = String.format(
					context.getString(R.string.share_notice_message), firstName,
					lastName, eventTime);
		} catch (Exception e) {
		}
		return str;
	}
}
