/*
 * Button listener for the close-only "no contacts" dialog that just dismisses it.
 */
package com.ralvovo.dragon.media;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
	final CallContactDialog owner;
	
	CloseDialogListener(CallContactDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
