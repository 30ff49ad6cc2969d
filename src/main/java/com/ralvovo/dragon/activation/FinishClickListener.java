/*
 * Closes the owning OGActivateActivity whichever dialog button was pressed, since which is
 * ignored.
 */
package com.ralvovo.dragon.activation;

import android.content.DialogInterface;

class FinishClickListener implements DialogInterface.OnClickListener{
    final OGActivateActivity activity;

    FinishClickListener(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
