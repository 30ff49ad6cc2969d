/*
 * Dialog listener that sends the selected events for batch deletion. If nothing is selected, it
 * shows a toast asking the user to tick events instead.
 */
package com.ralvovo.dragon.adapter;

import android.content.DialogInterface;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.dragon.DragonNotifier;

class DeleteSubmitListener implements DialogInterface.OnClickListener {
	final DeleteClickListener parent;
	
	DeleteSubmitListener(DeleteClickListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The selection is the shared pending collection of "name:id" keys, so a size of zero
		// means no event checkbox is ticked.
		if (parent.selected.size() < 1) {
			DragonNotifier.showSimpleToast(parent.pager.activity, 
					parent.pager.activity.getString(R.string.please_checked), false);
		} else {
			DeviceCommands cmd = DeviceCommands.getInstance();
			cmd.deleteEventsInBatches(parent.selected);
		}
	}
}
