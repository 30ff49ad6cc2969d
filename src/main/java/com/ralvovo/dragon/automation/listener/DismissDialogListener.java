/*
 * Dialog button handler that only closes the dialog it is attached to; here it serves the offline
 * resolution notice.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final DeviceSettingsClickListener host;

    DismissDialogListener(DeviceSettingsClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
