package com.ralvovo.dragon.arm;

import android.content.DialogInterface;

import com.ralvovo.command.ActionDispatcher;

/**
 * Dismisses the dialog and resets the action dispatcher.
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
		// The dispatcher is reset after the dialog closes, whichever button closed it.
		ActionDispatcher.getInstance().reset();
	}
}
