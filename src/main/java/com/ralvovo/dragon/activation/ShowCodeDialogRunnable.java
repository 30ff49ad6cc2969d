/*
 * Shows a notice dialog with the code 7422 text and one OK button that dismisses it. Any error
 * while building or showing the dialog is swallowed.
 */
package com.ralvovo.dragon.activation;

import android.app.AlertDialog;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;

class ShowCodeDialogRunnable implements Runnable {
    final OGActivateActivity activity;

    ShowCodeDialogRunnable(OGActivateActivity paramOGActivateActivity) {
        this.activity = paramOGActivateActivity;
    }

    public void run() {
        try {
            AlertDialog dialog = DragonNotifier.createDialog(activity,
                    R.string.notic, R.string.cda_code_7422, R.string.ok,
                    new DismissClickListener(this));
            // Because the dialog is not cancelable, back presses and outside taps do not close it;
            // only OK does.
            dialog.setCancelable(false);
            dialog.show();
        } catch (Throwable localThrowable) {
        }
    }
}
