package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;
import org.apache.commons.lang.StringUtils;

/*
 * 撤防
 */
public class SystemDisarmMessage extends NotificationMessage {

	public SystemDisarmMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			int res = 0;
			String opuName = bundle.getString("OPU_NAME");
			String by = bundle.getString("BY");
			// When StringUtils.isBlank(by) holds, the format without the actor is used; both formats get opuName
			// and by in that order.
			if (StringUtils.isBlank(by))
				res = R.string.system_is_disarm;
			else
				res = R.string.system_is_disarm_by;
			str = String.format(context.getString(res), opuName, by);
		} catch (Exception e) {
		}
		return str;
	}
}
