package com.ralvovo.dragon.account;

/**
 * Runnable wrapper that calls refreshUsers on the held activity each time it runs.
 */
class AuthorizedUsersRefresher implements Runnable {
	final OGAuthorizedUsersActivity activity;
	
	AuthorizedUsersRefresher(OGAuthorizedUsersActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.refreshUsers();
	}
}
