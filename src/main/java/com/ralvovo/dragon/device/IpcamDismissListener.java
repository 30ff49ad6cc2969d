/*
 * Button listener for the ipcam modify screen's dialogs; a press only dismisses the dialog and
 * leaves the activity open.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

class IpcamDismissListener implements DialogInterface.OnClickListener {

	IpcamDismissListener(OGDeviceModifyIpcamActivity act) {
		activity = act;
	}

	final OGDeviceModifyIpcamActivity activity;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
