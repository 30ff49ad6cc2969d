/*
 * Dialog button that saves a Wi-Fi config by sending the agent uid, the needsLoginRedirect value,
 * the typed password and the config id. It then finishes with RESULT_OK so the caller can tell the
 * save was sent.
 */
package com.ralvovo.dragon.device;

import android.app.Activity;
import android.content.DialogInterface;

import com.ralvovo.command.WifiApCommands;

class WifiApSaveClickListener implements DialogInterface.OnClickListener {

	WifiApSaveClickListener(OGWifiApModifyActivity act) {
		activity=act;
	}

	final OGWifiApModifyActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		String pass = activity.passwordEdit.getText().toString();
		WifiApCommands.getInstance().addWifiConfig(activity.agentUid, activity.needsLoginRedirect(), pass, activity.configId);
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
