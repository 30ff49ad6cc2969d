/*
 * Dialog button that removes the saved Wi-Fi config identified by the activity's agentUid and
 * configId, then finishes the activity without setting a result.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

import com.ralvovo.command.WifiApCommands;

class WifiApDeleteClickListener implements DialogInterface.OnClickListener {

	WifiApDeleteClickListener(OGWifiApModifyActivity act) {
		activity=act;
	}

	final OGWifiApModifyActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		WifiApCommands.getInstance().removeWifiConfig(activity.agentUid, activity.configId);
		activity.finish();
	}
}
