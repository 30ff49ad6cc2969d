/*
 * Shows the resource string resId as a toast over the owner's activity, then hides the loading and
 * media-error views, shows reload and clears the video bitmap.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.dragon.DragonNotifier;

class ErrorResetTask implements Runnable {
    final SessionListener owner;
    final int resId;

    ErrorResetTask(SessionListener listener, int resId) {
        this.owner = listener;
        this.resId = resId;
    }

    @Override
    public void run() {
        DragonNotifier.showCustomToast(this.owner.activity, this.owner.activity.getString(resId), true);
        this.owner.activity.setLoadingVisible(false);
        this.owner.activity.setMediaAckErrorVisible(false);
        this.owner.activity.setReloadVisible(true);
        this.owner.activity.setVideoBitmap(null);
    }
}
