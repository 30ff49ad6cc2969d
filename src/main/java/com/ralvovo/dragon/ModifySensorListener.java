/*
 * Dialog button handler that saves the entry's camera name under its opuId. It then opens the
 * sensor modify screen, passing the sensor's line state, the sensor id, the opuId and a tid of "3"
 * as extras.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;
import android.content.Intent;

import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.dragon.device.OGDeviceModifySensorActivity;
import com.ralvovo.model.SensorInfo;

class ModifySensorListener implements DialogInterface.OnClickListener {
    final DeviceEntry entry;
    final DragonDialogs host;
    final SensorInfo sensor;

    ModifySensorListener(final DragonDialogs host, final DeviceEntry entry, final SensorInfo sensor) {
        this.host = host;
        this.entry = entry;
        this.sensor = sensor;
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        // The name update is sent before the new screen starts, and the dialog is not dismissed
        // here.
        ActionDispatcher.getInstance().updateCameraName(this.entry.opuId, this.entry.cameraName);
        final Intent intent = new Intent();
        intent.setClass(this.host.activity, OGDeviceModifySensorActivity.class);
        intent.putExtra("lineState", this.sensor.getLineState());
        intent.putExtra("duid", this.sensor.getSensorId());
        intent.putExtra("opuId", this.entry.opuId);
        // tid is put as the String "3", not an int, so it is stored as a string extra.
        intent.putExtra("tid", "3");
        this.host.activity.startActivity(intent);
    }
}
