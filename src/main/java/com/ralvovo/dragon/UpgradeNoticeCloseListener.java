/*
 * Dialog button handler that only dismisses the upgrade notice; unlike the flag-resetting close
 * handlers, it leaves upgradeDone unchanged.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

class UpgradeNoticeCloseListener implements DialogInterface.OnClickListener {
    final UpgradeNotifier notif;

    UpgradeNoticeCloseListener(final UpgradeNotifier notif) {
        this.notif = notif;
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
    }
}
