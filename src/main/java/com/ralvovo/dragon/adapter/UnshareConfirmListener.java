package com.ralvovo.dragon.adapter;

import android.content.DialogInterface;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.UserManager;
import com.ralvovo.dragon.OGApplication;

/**
 * Sends the remove-user command for the OPU once the user confirms.
 */
class UnshareConfirmListener implements
		DialogInterface.OnClickListener {
	final UnshareClickListener owner;

	UnshareConfirmListener(UnshareClickListener owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The signed-in user goes out as the user to remove; no phone number is known for it.
		String userId = OGApplication.getInstance().getSessionState().loggedInUser;
		String phoneNum = ""; 
		UserManager.getInstance().sendRemoveUser(owner.opu.getOpuUid(), userId, phoneNum, "0");
		// Clears any earlier error so a later check shows only the outcome of this request.
		DeviceManager.lastError = null;
        dialog.dismiss();
	}

}
