/*
 * Closes the sensor-offline notice that DeviceSettingsListener shows for the locator interval; it
 * keeps its creator but only dismisses.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.DialogInterface;

class LocatorOfflineDismissListener implements DialogInterface.OnClickListener {

    final DeviceSettingsListener out ;

    LocatorOfflineDismissListener(DeviceSettingsListener dsl){
        out = dsl ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
