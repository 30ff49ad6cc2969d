/*
 * Cancel-button listener for the "no contacts" dialog shown to the device's current user; it only
 * dismisses the dialog.
 */
package com.ralvovo.dragon.media;

import android.content.DialogInterface;

class OwnerDismissListener implements DialogInterface.OnClickListener {
	final CallContactDialog owner;
	
	OwnerDismissListener(CallContactDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dlg, int which) {
		dlg.dismiss();
	}
}
