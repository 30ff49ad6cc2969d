/*
 * Dialog button that, when pressed, calls showAddConfirm on the Wi-Fi edit activity instead of
 * finishing it.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

class WifiApModifyCancelListener implements DialogInterface.OnClickListener {
	WifiApModifyCancelListener(OGWifiApModifyActivity act) {
		activity=act;
	}

	final OGWifiApModifyActivity activity;

	public void onClick(DialogInterface dialog, int which) {
		activity.showAddConfirm();
	}
}
