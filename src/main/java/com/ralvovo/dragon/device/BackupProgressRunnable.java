package com.ralvovo.dragon.device;

/**
 * Shows or hides the dialog that waits for the storage account.
 */
class BackupProgressRunnable implements Runnable {
	final OGManageBackupActivity activity;
	final boolean visible;

	BackupProgressRunnable(OGManageBackupActivity act, boolean isVisible) {
		activity = act;
		visible = isVisible;
	}

	@Override
	public void run() {
		if (visible) {
			activity.pendingDialog.show();
		} else {
			activity.pendingDialog.dismiss();
		}
	}
}
