package com.ralvovo.dragon.account;

import com.ralvovo.dragon.adapter.ContactPageListener;

/**
 * ContactPageListener tied to the contact list activity; it declares no methods of its own and
 * only keeps the activity.
 */
class ContactListListener implements ContactPageListener {
	final OGContactListActivity activity;
	
	ContactListListener(OGContactListActivity activity) {
		this.activity = activity;
	}
}
