/*
 * Dialog button handler that stores lastError 27 and the target device and room in the session
 * state. It then starts the family app activity with CLEAR_TOP and dismisses the dialog.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;
import android.content.Intent;

class FamilyAppLaunchAltListener implements DialogInterface.OnClickListener {
    final DragonDialogs host;
    final String targetDevice;
    final String targetRoom;

    FamilyAppLaunchAltListener(final DragonDialogs host, final String targetDevice, final String targetRoom) {
        this.host = host;
        this.targetDevice = targetDevice;
        this.targetRoom = targetRoom;
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        // These session fields are written before startActivity, so they are already in place when
        // the family activity is launched.
        OGApplication.getInstance().getSessionState().lastError = 27;
        OGApplication.getInstance().getSessionState().targetDevice = this.targetDevice;
        OGApplication.getInstance().getSessionState().targetRoom = this.targetRoom;
        final Intent intent = new Intent(this.host.activity, OGFamilyAppActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.host.activity.startActivity(intent);
        dialogInterface.dismiss();
    }
}
