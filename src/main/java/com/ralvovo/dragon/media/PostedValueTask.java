/*
 * Passes val to MediaHelper to update the network indicator image of the owner's activity.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.util.MediaHelper;

class PostedValueTask implements Runnable {
    final SessionListener owner;
    final long val;

    PostedValueTask(SessionListener listener, long val) {
        this.owner = listener;
        this.val = val;
    }

    @Override
    public void run() {
        MediaHelper.updateNetworkIndicator(this.owner.activity.networkIndicator, val);
    }
}
