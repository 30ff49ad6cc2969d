/*
 * Dialog button listener that dismisses the dialog and then finishes the activity it was given, so
 * the button closes both the dialog and the screen behind it.
 */
package com.ralvovo.dragon.instavideo;

import android.content.DialogInterface;

class FinishOnDismissListener implements DialogInterface.OnClickListener {
    final OGSingleInstaVideoActivity activity;

    FinishOnDismissListener(OGSingleInstaVideoActivity paramOGSingleInstaVideoActivity) {
        this.activity = paramOGSingleInstaVideoActivity;
    }

    @Override
    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        paramDialogInterface.dismiss();
        this.activity.finish();
    }
}
