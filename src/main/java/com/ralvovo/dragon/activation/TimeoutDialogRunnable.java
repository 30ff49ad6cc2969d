/*
 * Resets the activation screen and shows a non-cancelable dialog with the cda_code_6200 message.
 * Its OK button goes to ResultReturnListener, which returns Result 5 and closes the screen; any
 * exception is swallowed.
 */
package com.ralvovo.dragon.activation;

import android.app.AlertDialog;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;

class TimeoutDialogRunnable implements Runnable {
    final OGActivateActivity activity;

    TimeoutDialogRunnable(final OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            activity.resetUi();

            AlertDialog alertDialog = DragonNotifier.createDialog(activity, R.string.notic, R.string.cda_code_6200, R.string.ok, new ResultReturnListener(this));
            alertDialog.setCancelable(false);
            alertDialog.show();
        } catch (Throwable e) {}

    }
}
