/*
 * Runs on the UI thread, posted by MultiVideoCallback, to refresh the activity's network indicator
 * from a timeout timestamp.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.util.MediaHelper;

class UpdateTimestampTask implements Runnable
{
    final MultiVideoCallback parent;
    final OGFlipMultiVideoActivity activity;
    final long timestamp;

    UpdateTimestampTask(MultiVideoCallback parent, OGFlipMultiVideoActivity activity, long timestamp)
    {
        this.parent = parent;
        this.activity = activity;
        this.timestamp = timestamp;
    }

    @Override
    public void run()
    {
        MediaHelper.updateNetworkIndicator(activity.networkIndicator, timestamp);
    }
}
