/*
 * On confirmation, asks ActionDispatcher to restart the host's device by uid and tid, then closes
 * the dialog; unlike removal, it leaves DeviceManager's records unchanged.
 */
package com.ralvovo.dragon.automation.listener;

import android.content.DialogInterface;

import com.ralvovo.command.ActionDispatcher;

class OpuRestartConfirmListener implements DialogInterface.OnClickListener {

    final OpuSettingsClickListener host;

    OpuRestartConfirmListener(OpuSettingsClickListener host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ActionDispatcher.getInstance().restartDevice(host.device.getUid(), host.device.getTid());
        dialog.dismiss();
    }
}
