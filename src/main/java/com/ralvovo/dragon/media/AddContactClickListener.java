/*
 * Handles the OK button of the "no contacts" dialog from CallContactDialog: for an online device
 * it opens OGContactModifyActivity for that device id, and otherwise it shows a notice.
 */
package com.ralvovo.dragon.media;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.account.OGContactModifyActivity;

class AddContactClickListener implements DialogInterface.OnClickListener {
	final CallContactDialog owner;
	final String userId;
	AddContactClickListener(CallContactDialog owner, String uid) {
		this.owner = owner;
		this.userId = uid;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		// The dialog is dismissed only on the online branch, so after showExceededMessage it stays
		// open.
		if (!DeviceManager.getInstance().isDeviceOnline(userId)) {
			DragonNotifier.showExceededMessage(owner.activity, R.string.exceed_allowed_users_msg, userId);
		} else {
			Intent intent = new Intent();
			// The device id reaches the activity under the "opuId" extra key.
			intent.putExtra("opuId", userId);
			intent.setClass(owner.activity, OGContactModifyActivity.class);
			owner.activity.startActivity(intent);
			dlg.dismiss();
		}
	}
}
