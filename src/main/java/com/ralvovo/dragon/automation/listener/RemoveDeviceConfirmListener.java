/*
 * Yes handler for the device-removal prompt. When DeviceManager knows the device's uid, it asks
 * ActionDispatcher to remove the device and drops it from DeviceManager, first showing a notice
 * for camera-type sensors. In every case the prompt closes and the settings activity finishes.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.DialogInterface;

import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.model.SensorInfo;

class RemoveDeviceConfirmListener implements DialogInterface.OnClickListener {

    final DeviceSettingsListener out ;

    RemoveDeviceConfirmListener(DeviceSettingsListener dsl){
        out = dsl ;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        SensorInfo sensor = DeviceManager.getInstance().getSensor(out.device.getUid());
        // An unknown uid skips both removals but still closes the prompt and finishes the
        // activity.
        if (sensor != null) {
            if (sensor.isCameraType()) {
                // The notice does not block: removal continues on the next line whatever the user
                // does with it.
                DragonNotifier.createDialog(
                        out.activity,
                        R.string.notic,
                        R.string.remove_Zwave_sensor,
                        R.string.ok,
                        new RemoveZwaveDismissListener(this)
                ).show();

            }
            ActionDispatcher.getInstance().removeDevice(out.device.getUid(), out.device.getTid());
            DeviceManager.getInstance().removeDevice(out.device.getTid(), out.device.getUid());
        }

        dialog.dismiss();
        out.activity.finish();

    }
}
