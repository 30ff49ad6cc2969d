/*
 * Dialog listener that sends a remove command for the activity's contact under its userId, then
 * closes the activity.
 */
package com.ralvovo.dragon.account;

import android.content.DialogInterface;

import com.ralvovo.command.ContactCommandSender;

class ContactModifyRemoveConfirmListener implements DialogInterface.OnClickListener {
	final ContactModifyRemoveClick owner;
	
	ContactModifyRemoveConfirmListener(ContactModifyRemoveClick owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The which argument is not checked, so every call this listener receives removes the
		// contact.
		ContactCommandSender.getInstance().removeContact(owner.activity.userId, owner.activity.contact.getId());
		owner.activity.finish();
	}
}
