/*
 * Handles OK on the error dialog: it always dismisses the dialog, and it closes the activation
 * screen unless activationType is 0, in which case the screen stays open.
 */
package com.ralvovo.dragon.activation;

import android.content.DialogInterface;

class ErrorDialogClickListener implements DialogInterface.OnClickListener {
    final ShowErrorDialogRunnable parent;

    ErrorDialogClickListener(ShowErrorDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (parent.activity.activationType != 0) {
            parent.activity.finish();
            return;
        }
    }
}
