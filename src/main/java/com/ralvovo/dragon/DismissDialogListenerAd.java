/*
 * Dialog button handler that does nothing except dismiss its dialog; the stored host and the
 * button index go unused.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;

class DismissDialogListenerAd implements DialogInterface.OnClickListener {
    final DragonDialogs host;

    DismissDialogListenerAd(final DragonDialogs host) {
        this.host = host;
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        dialogInterface.dismiss();
    }
}
