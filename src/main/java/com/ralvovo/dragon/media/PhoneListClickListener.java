/*
 * On click, shows call choices for the camera's device, first requesting the phone list when no
 * owner is known for that device.
 */
package com.ralvovo.dragon.media;

import android.view.View;

import com.ralvovo.command.ContactManager;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.model.OpuInfo;

class PhoneListClickListener implements View.OnClickListener {
    final OGVideoActivity activity;

    PhoneListClickListener(OGVideoActivity oGVideoActivity) {
        this.activity = oGVideoActivity;
    }

    @Override
    public void onClick(View v) {
        try {
            // Nothing happens when no device is registered for the agent uid.
            OpuInfo device = DeviceManager.getInstance().getDeviceByCameraUid(this.activity.agentUid);
            if (device == null) {
                return;
            }
            if (ContactManager.getInstance().findOwner(device.getOpuUid()) == null) {
                // The observer is created and registered only once and kept on the activity, so
                // repeated clicks don't add duplicate observers; the choices appear later, when it
                // sees the phone list reply.
                if (this.activity.recordingObserver == null) {
                    this.activity.recordingObserver = new PhoneListObserver(this.activity);
                    ContactManager.getInstance().addObserver(this.activity.recordingObserver);
                }
                ContactManager.getInstance().requestPhoneList(device.getOpuUid());
                return;
            }
            // When an owner is already known, the call choices are shown at once.
            this.activity.viewStatusUpdater.showCallChoices();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
