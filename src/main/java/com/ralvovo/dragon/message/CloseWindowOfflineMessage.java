/*
 * Picks the text for a close-window-offline push from the MODE and BY extras and formats it with
 * the unit name and the actor. Errors leave the result empty.
 */
package com.ralvovo.dragon.message;

import android.content.Context;
import android.os.Bundle;

import com.ralvovo.cndragon.R;
import org.apache.commons.lang.StringUtils;

/*
 * 关窗离线消息提醒
 */
public class CloseWindowOfflineMessage extends NotificationMessage {

	public CloseWindowOfflineMessage(Context context, Bundle bundle) {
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
			// The by-format is the default, and MODE 2 switches it to the stay-mode variant. The
			// blank-BY check below can still replace either one.
			res = R.string.close_window_offline_by;
			if (mode != null && mode.equals("2"))
				res = R.string.close_window_offline_by_instaymode;

			// Runs last so that, when StringUtils.isBlank(by) holds, it replaces both by-variants with the plain
			// ones, keeping the mode split.
			if (StringUtils.isBlank(by)) {
				res = R.string.close_window_offline;
				if (mode != null && mode.equals("2"))
					res = R.string.close_window_offline_instaymode;
			}

			// Example: MODE=2 with BY=admin gives close_window_offline_by_instaymode. MODE absent
			// with BY blank gives close_window_offline.
			str = String.format(context.getString(res), opuName, by);
		} catch (Exception e) {
		}
		return str;
	}
}
