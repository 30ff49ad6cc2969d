/*
 * Runnable that either restarts one device's tile or retries streaming for a whole page, depending
 * on the retry flag.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.dragon.adapter.DeviceGridAdapter;
import com.ralvovo.util.MediaHelper;

/**
 * control video playback
 */
class DeferredActionTask implements Runnable
{
    final OGFlipMultiVideoActivity activity;

    final boolean retry;
    final String uid;
    final DeviceGridAdapter callback;
    final int index;

    DeferredActionTask(OGFlipMultiVideoActivity activity, boolean retry,
                       String uid, DeviceGridAdapter callback, int index)
    {
        this.activity = activity;
        this.retry = retry;
        this.uid = uid;
        this.callback = callback;
        this.index = index;
    }

    @Override
    public void run()
    {
        if(!retry)
        {
            // The uid's current media is stopped and released first, then its tile is started
            // again in the given adapter.
            MediaHelper.stopMediaAndRelease(uid);
            callback.startTile(uid);
        }
        else
        {
            // retry starting the streams
            activity.startVideosStreaming(index);
            try
            {
                // Any Throwable from the UI step is swallowed, so it does not escape the posted
                // task after streaming has been started.
                activity.showingPage(); // perform UI tweaks
            }
            catch(Throwable e)
            {
            }
        }
    }

}
