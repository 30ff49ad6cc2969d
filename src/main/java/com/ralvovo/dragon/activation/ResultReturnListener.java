/*
 * Handles OK on the timeout dialog: it returns the activation type, the unit uid and a Result of 5
 * to the caller with RESULT_OK, then closes the activation screen.
 */
package com.ralvovo.dragon.activation;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

class ResultReturnListener implements DialogInterface.OnClickListener {
    final TimeoutDialogRunnable parent;

    ResultReturnListener(TimeoutDialogRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        Intent result = new Intent();
        result.putExtra("Type", parent.activity.activationType);
        result.putExtra("OpuUid", parent.activity.opuUid);
        // Every dismissal of this dialog reports the same Result value, 5.
        result.putExtra("Result", 5);
        parent.activity.setResult(Activity.RESULT_OK, result);
        parent.activity.finish();
    }
}
