/*
 * Positive-button listener of the dialog from EmergencyPagerAdapter.showSirenDialog. On click it
 * sends the panic command for the stored uid, then dismisses the dialog.
 */
package com.ralvovo.dragon.adapter;

import android.content.DialogInterface;

import com.ralvovo.command.DeviceCommands;

class SirenConfirmListener implements DialogInterface.OnClickListener {
final String uid;
final EmergencyPagerAdapter owner;

SirenConfirmListener(EmergencyPagerAdapter emergencyPagerAdapter,
		String uid) {
	this.owner = emergencyPagerAdapter;
	this.uid = uid;
}

@Override
public void onClick(DialogInterface dialog, int which) {
	DeviceCommands.getInstance().sendPanic(uid);
	dialog.dismiss();
}
}
