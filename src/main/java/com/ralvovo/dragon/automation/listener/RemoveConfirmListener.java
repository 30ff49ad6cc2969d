/*
 * On confirmation, requests removal of the host's device through ActionDispatcher, deletes it from
 * DeviceManager, then closes the dialog. It acts the same whatever button index it receives.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.DialogInterface;

import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;

class RemoveConfirmListener implements DialogInterface.OnClickListener {

    final DeviceSettingsClickListener host;

    RemoveConfirmListener(DeviceSettingsClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionDispatcher.getInstance().removeDevice(host.device.getUid(), host.device.getTid());
        DeviceManager.getInstance().removeDevice(host.device.getTid(), host.device.getUid());
        dialog.dismiss();
    }
}
