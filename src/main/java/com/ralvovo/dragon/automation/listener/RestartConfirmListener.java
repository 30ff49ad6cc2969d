/*
 * On confirmation, asks ActionDispatcher to restart the host's device by uid and tid and closes
 * the dialog, acting the same whatever button index it receives.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.DialogInterface;

import com.ralvovo.command.ActionDispatcher;

class RestartConfirmListener implements DialogInterface.OnClickListener {

    final DeviceSettingsClickListener host;

    RestartConfirmListener(DeviceSettingsClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionDispatcher.getInstance().restartDevice(host.device.getUid(), host.device.getTid());
        dialog.dismiss();
    }
}
