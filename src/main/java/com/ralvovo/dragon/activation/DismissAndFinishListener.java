/*
 * Closes the dialog and then finishes the AddWifiDeviceActivity, so every message shown through
 * showMessage ends the wizard.
 */
package com.ralvovo.dragon.activation;

import android.content.DialogInterface;

class DismissAndFinishListener implements DialogInterface.OnClickListener {

    final AddWifiDeviceActivity activity;

    DismissAndFinishListener(AddWifiDeviceActivity act) {
        activity = act;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.finish();
    }
}
