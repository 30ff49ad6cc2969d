/*
 * Dialog button listener that asks the activation activity to show its code 401 message, whichever
 * button is pressed.
 */
package com.ralvovo.dragon.activation;

import android.content.DialogInterface;

class Code401ClickListener implements DialogInterface.OnClickListener {
    final OGActivateActivity activity;

    Code401ClickListener(OGActivateActivity paramOGActivateActivity) {
        this.activity = paramOGActivateActivity;
    }

    public void onClick(DialogInterface dialog, int arg1) {
        this.activity.showCode401Message();
    }
}
