/*
 * Closes the sensor-offline notice that DeviceSettingsListener shows for the reminder time; it
 * keeps its creator but only dismisses.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.DialogInterface;

class ReminderOfflineDismissListener implements DialogInterface.OnClickListener {

    final DeviceSettingsListener out ;

    ReminderOfflineDismissListener(DeviceSettingsListener dsl){
        out = dsl ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
