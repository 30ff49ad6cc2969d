/*
 * Asks for confirmation before unsharing a device. Yes hands the device to UnshareConfirmListener,
 * and no goes to DismissClickListener.
 */
package com.ralvovo.dragon.adapter;

import android.app.AlertDialog;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.model.OpuInfo;

class UnshareClickListener implements android.view.View.OnClickListener{
	final GroupPagerAdapter owner;
	OpuInfo opu;
	
	public UnshareClickListener(GroupPagerAdapter owner, OpuInfo opuInfo) {
		this.owner = owner;
		this.opu = opuInfo;
	}


	public void onClick(View v) {

		
		AlertDialog dialog = DragonNotifier.createDialogWithNegativeListener(owner.context,
				R.string.unshare_me, R.string.remove_auth, R.string.yes, R.string.no, 
				new UnshareConfirmListener(this), new DismissClickListener(this));

		dialog.show();
	}
    
}
