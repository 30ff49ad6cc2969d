/*
 * Shows the wifi-disconnected string as a toast over the owner's activity.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;

class ShowToastTask implements Runnable {
    final SessionListener owner;

    ShowToastTask(SessionListener listener) {
        this.owner = listener;
    }

    @Override
    public void run() {
        DragonNotifier.showCustomToast(this.owner.activity, this.owner.activity.getString(R.string.wifi_disconnected), true);
    }
}
