package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;
import org.apache.commons.lang.StringUtils;

/*
 * 本地对“在家模式”会话的消息提醒
 */
public class SetArmStayOnAckMessage extends NotificationMessage {

	public SetArmStayOnAckMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			int res = 0;
			String opuName = bundle.getString("OPU_NAME");
			String by = bundle.getString("BY");
			// The branch follows StringUtils.isBlank(by); both formats receive opuName and by, so a format without
			// a slot for by just ignores it.
			if (!StringUtils.isBlank(by))
				res = R.string.close_window_offline_by_instaymode;
			else
				res = R.string.close_window_offline_instaymode;

			// Any exception here leaves the result empty, and getMessage then yields "" for this
			// notice.
			str = String.format(context.getString(res), opuName, by);

		} catch (Exception e) {
		}
		return str;
	}
}
