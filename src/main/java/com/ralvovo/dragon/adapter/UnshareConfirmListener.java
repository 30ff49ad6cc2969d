package com.ralvovo.dragon.adapter;

import android.content.DialogInterface;

import com.ralvovo.command.CommandSender;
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
		// The session count goes out as the dsn and the command session id as the message id.
		int dsn = OGApplication.getInstance().getSessionState().sessionCount;
		int messageId = CommandSender.getInstance().getSessionId(); 
		UserManager.getInstance().sendRemoveUser(owner.opu.getOpuUid(), dsn, messageId, "0");
		// Clears any earlier error so a later check shows only the outcome of this request.
		DeviceManager.lastError = null;
        dialog.dismiss();
	}

}
