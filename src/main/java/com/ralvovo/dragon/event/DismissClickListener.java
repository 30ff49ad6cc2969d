/*
 * Dialog button handler that closes the dialog it belongs to, whatever button index is passed.
 */
package com.ralvovo.dragon.event;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final OGReplayActivity activity;

    DismissClickListener(OGReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
    }
}
