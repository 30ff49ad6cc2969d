/*
 * Calls showCode401Message on the activation screen when a dialog button is pressed; the dialog
 * and the button pressed are not used.
 */
package com.ralvovo.dragon.activation;

import android.content.DialogInterface;

class RetryClickListener implements DialogInterface.OnClickListener {

    final OGActivateActivity activity;

    RetryClickListener(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.showCode401Message();
    }
}
