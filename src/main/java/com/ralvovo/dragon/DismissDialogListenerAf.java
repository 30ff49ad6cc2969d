/*
 * Dialog button handler that only closes its dialog by dismissing it; the host reference and the
 * button index are unused.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

class DismissDialogListenerAf implements DialogInterface.OnClickListener {
    final DragonDialogs host;

    DismissDialogListenerAf(final DragonDialogs host) {
        this.host = host;
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
    }
}
