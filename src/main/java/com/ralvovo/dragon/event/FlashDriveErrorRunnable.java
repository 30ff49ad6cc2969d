/*
 * Shows the flash_drive_plug_in_error string as a custom toast over OGEventActivity, passing true
 * as the toast's flag.
 */
package com.ralvovo.dragon.event;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;

class FlashDriveErrorRunnable implements Runnable {
    final OGEventActivity activity;

    FlashDriveErrorRunnable(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        DragonNotifier.showCustomToast(activity, activity.getString(R.string.flash_drive_plug_in_error), true);
    }
}
