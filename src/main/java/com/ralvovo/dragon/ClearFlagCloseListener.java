/*
 * Dialog button handler that dismisses the dialog and then sets the owning UpgradeNotifier's
 * upgradeDone flag back to false.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

class ClearFlagCloseListener implements DialogInterface.OnClickListener {
    final UpgradeNotifier notif;

    ClearFlagCloseListener(final UpgradeNotifier notif) {
        this.notif = notif;
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
        this.notif.upgradeDone = false;
    }
}
