/*
 * Dials the contact picked in CallContactDialog's panel by reading the chosen item's stored value
 * and prefixing "+".
 */
package com.ralvovo.dragon.media;

import com.ralvovo.dragon.PhoneDialer;
import com.ralvovo.dragon.ui.ItemSelectListener;
import com.ralvovo.dragon.ui.ListPanel;

class CallItemClickListener implements ItemSelectListener {
	final CallContactDialog owner;
	
	CallItemClickListener(CallContactDialog owner) {
		this.owner = owner;
	}
	
	@Override
	public void onActionSelected(ListPanel dialog, int index, int count) {
		// Looks up the item by index in owner.dialog, the panel that showCallChoices built last.
		String n = "+" + owner.dialog.getAction(index).getValue();
		PhoneDialer.dial(n, owner.activity);
	}
}
