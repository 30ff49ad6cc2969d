/*
 * Dialog button handler for the background-upgrade OK button that only dismisses the dialog; the
 * stored listener is not used.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

class UpgradeOkListener implements DialogInterface.OnClickListener {
    final UpgradeBackgroundListener listener;

    UpgradeOkListener(final UpgradeBackgroundListener listener) {
        this.listener = listener;
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
    }
}
