/*
 * Handles the negative button of the siren confirmation dialog from EmergencyPagerAdapter by only
 * dismissing the dialog.
 */
package com.ralvovo.dragon.adapter;

import android.content.DialogInterface;

class CancelListener implements DialogInterface.OnClickListener {
	final EmergencyPagerAdapter owner;

	CancelListener(EmergencyPagerAdapter emergencyPagerAdapter) {
		this.owner = emergencyPagerAdapter;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
