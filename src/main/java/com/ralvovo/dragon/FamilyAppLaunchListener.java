/*
 * Dialog button handler that records lastError 26 and the chosen device and room in the shared
 * session state. It then opens the family app activity and dismisses the dialog.
 */
package com.ralvovo.dragon;

import android.content.DialogInterface;
import android.content.Intent;

class FamilyAppLaunchListener implements DialogInterface.OnClickListener {
    final DragonDialogs host;
    final String targetDevice;
    final String targetRoom;

    FamilyAppLaunchListener(final DragonDialogs host, final String targetDevice, final String targetRoom) {
        this.host = host;
        this.targetDevice = targetDevice;
        this.targetRoom = targetRoom;
    }

    public void onClick(final DialogInterface dialogInterface, final int i) {
        // The value 26 marks this path; the alternate launcher writes 27 and sets the same other
        // fields.
        OGApplication.getInstance().getSessionState().lastError = 26;
        OGApplication.getInstance().getSessionState().targetDevice = this.targetDevice;
        OGApplication.getInstance().getSessionState().targetRoom = this.targetRoom;
        final Intent intent = new Intent(this.host.activity, OGFamilyAppActivity.class);
        // Reuses an existing family activity and removes the screens above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.host.activity.startActivity(intent);
        dialogInterface.dismiss();
    }
}
