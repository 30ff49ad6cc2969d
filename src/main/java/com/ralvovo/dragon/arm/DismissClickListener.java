package com.ralvovo.dragon.arm;

import android.content.DialogInterface;

import com.ralvovo.command.ActionDispatcher;

/**
 * Dismisses the dialog and confirms the activation to the server.
 *
 */
class DismissClickListener implements DialogInterface.OnClickListener {
	final OGArmActivity activity;

	DismissClickListener(OGArmActivity paramOGArmActivity) {
		activity = paramOGArmActivity;
	}

	@Override
	public void onClick(DialogInterface paramDialogInterface,
			int paramInt) {
		paramDialogInterface.dismiss();
		// The activation is confirmed to the server after the dialog closes, whichever button closed it.
		ActionDispatcher.getInstance().confirmActivationAck();
	}
}
