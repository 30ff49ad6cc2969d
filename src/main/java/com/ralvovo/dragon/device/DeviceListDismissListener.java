/*
 * Button listener for the result dialogs in DeviceListFragment.onActivityResult; a press just
 * dismisses the dialog.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

class DeviceListDismissListener implements DialogInterface.OnClickListener {

	final DeviceListFragment fragment;

	DeviceListDismissListener(DeviceListFragment fragment) {
		this.fragment = fragment;
	}

	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
