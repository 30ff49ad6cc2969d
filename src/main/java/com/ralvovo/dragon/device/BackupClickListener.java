package com.ralvovo.dragon.device;

import android.view.View;

/**
 * A click on the storage account row links (or links again) the account.
 */
class BackupClickListener implements View.OnClickListener {
	final OGManageBackupActivity activity;

	BackupClickListener(OGManageBackupActivity act) {
		activity = act;
	}

	@Override
	public void onClick(View v) {
		activity.openLogin();
	}
}
