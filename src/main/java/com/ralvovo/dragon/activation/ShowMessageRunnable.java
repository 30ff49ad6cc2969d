/*
 * Formats the activity's string resource messageId with text as its single argument and shows the
 * result as a toast. For example, a resource of Added %s with text Cam gives Added Cam.
 */
package com.ralvovo.dragon.activation;

import com.ralvovo.dragon.DragonNotifier;

class ShowMessageRunnable implements Runnable {
    final OGActivateActivity activity;
    final int messageId;
    final String text;

    ShowMessageRunnable(OGActivateActivity paramOGActivateActivity, int paramInt, String paramString) {
        this.activity = paramOGActivateActivity;
        this.messageId = paramInt;
        this.text = paramString;
    }

    public void run() {
        String msg = String.format(activity.getString(this.messageId), this.text);
        DragonNotifier.showSimpleToast(activity, msg, false);
    }
}
