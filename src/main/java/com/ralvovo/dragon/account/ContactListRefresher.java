package com.ralvovo.dragon.account;

/**
 * Runnable wrapper that calls refreshContacts on the held activity each time it runs.
 */
class ContactListRefresher implements Runnable {
	final OGContactListActivity activity;
	
	ContactListRefresher(OGContactListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshContacts();
	}
}
