/*
 * Chooses one of four arm-state formats from the MODE and BY extras and fills the chosen one with
 * the unit name and the actor. Any exception leaves the result empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;
import org.apache.commons.lang.StringUtils;

/*
 * 布防
 */
public class ArmOnMessage extends NotificationMessage {

	public ArmOnMessage(Context context, Bundle bundle) {
		super(context, bundle);
	}

	@Override
	protected String buildMessage() {
		String str = "";
		try {
			int res = 0;
			String opuName = bundle.getString("OPU_NAME");
			String by = bundle.getString("BY");
			String mode = bundle.getString("MODE");
			// The by-variant is the default; mode "2" switches to the stay-in variant. Both are
			// replaced below when StringUtils.isBlank(by) holds.
			res = R.string.system_is_arm_by;
			if (mode != null && mode.equals("2"))
				res = R.string.stay_in_mode_by;

			if (StringUtils.isBlank(by)) {
				res = R.string.system_is_arm;
				if (mode != null && mode.equals("2"))
					res = R.string.stay_in_mode;
			}

			// Example: MODE=2 with BY blank picks stay_in_mode. MODE=1 with BY=admin picks
			// system_is_arm_by. Both receive OPU_NAME first and BY second.
			str = String.format(context.getString(res), opuName, by);
		} catch (Exception e) {
		}
		return str;
	}
}
