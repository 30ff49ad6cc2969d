package com.ralvovo.dragon.account;

import android.content.DialogInterface;

/**
 * Dialog button listener that dismisses the dialog, whichever button fired it.
 */
class MyProfileDialogDismissListener implements DialogInterface.OnClickListener {
	final OGMyProfileActivity activity;
	
	MyProfileDialogDismissListener(OGMyProfileActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
