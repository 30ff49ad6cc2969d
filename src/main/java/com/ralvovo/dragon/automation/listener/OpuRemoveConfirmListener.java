/*
 * On confirmation, asks ActionDispatcher to remove the host's device, then drops it from
 * DeviceManager's records, then closes the dialog. The two calls take uid and tid in opposite
 * orders.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.DialogInterface;

import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;

class OpuRemoveConfirmListener implements DialogInterface.OnClickListener {

    final OpuSettingsClickListener host;

    OpuRemoveConfirmListener(OpuSettingsClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionDispatcher.getInstance().removeDevice(host.device.getUid(), host.device.getTid());
        DeviceManager.getInstance().removeDevice(host.device.getTid(), host.device.getUid());
        dialog.dismiss();
    }
}
