package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;
import org.apache.commons.lang.StringUtils;

/*
 * 在家模式
 */
public class ArmStayOnMessage extends NotificationMessage {

	public ArmStayOnMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			int res = 0;
			String opuName = bundle.getString("OPU_NAME");
			String by = bundle.getString("BY");
			// Same rule as SetArmStayOnAckMessage: the by-format is used unless StringUtils.isBlank(by) holds.
			// Arguments are always opuName, then by.
			if (!StringUtils.isBlank(by))
				res = R.string.stay_in_mode_by;
			else
				res = R.string.stay_in_mode;

			str = String.format(context.getString(res), opuName, by);

		} catch (Exception e) {
		}
		return str;
	}
}
