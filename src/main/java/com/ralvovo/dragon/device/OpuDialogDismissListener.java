/*
 * Dialog button listener that dismisses the dialog it was clicked in, whichever button was
 * pressed, and does nothing else.
 */
package com.ralvovo.dragon.device;

import android.content.DialogInterface;

class OpuDialogDismissListener
        implements DialogInterface.OnClickListener {
    final OGDeviceModifyOpuActivity activity;

    OpuDialogDismissListener(OGDeviceModifyOpuActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
