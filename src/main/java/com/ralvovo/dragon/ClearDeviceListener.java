/*
 * Dialog button handler that opens DragonNotifier's promote-alt screen for the host's activity and
 * then dismisses the dialog.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

class ClearDeviceListener implements DialogInterface.OnClickListener {
    final DragonDialogs host;

    ClearDeviceListener(final DragonDialogs host) {
        this.host = host;
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        DragonNotifier.showPromoteAlt(this.host.activity);
        dialogInterface.dismiss();
    }
}
