/*
 * Message loop for OGReplayActivity with two self-reposting tasks, one keyed by what 1 and one by
 * what 2.
 */
package com.ralvovo.dragon.event;

import android.os.Handler;
import android.os.Message;

import com.ralvovo.util.MediaHelper;
import com.ralvovo.util.FpsCounter;

class ReplayHandler extends Handler {
    final OGReplayActivity activity;

    ReplayHandler(OGReplayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1: // debug text tick
            {
                // While frames have arrived and FPS counting is on, refreshes the debug text and
                // reposts itself every second; otherwise the loop ends until a new message 1 is
                // sent.
                if (activity.lastFrameMs != 0L && FpsCounter.isEnabled()) {
                    MediaHelper.bindTextFromStore(false, activity.debugText, activity.sessionId);
                    activity.handler.sendEmptyMessageDelayed(1, 1000L);
                    return;
                }
                break;
            }
            case 2: // first file selection retry
            {
                // Selects the first file once both records and fence segments exist. If records
                // exist but no segments yet, it retries after 300 ms; with no records it stops.
                if (activity.recordFileList.getRecordCount() > 0 && activity.fenceView.getSegmentCount() > 0) {
                    activity.selectFile(0);
                    return;
                }
                if (activity.recordFileList.getRecordCount() > 0) {
                    activity.handler.sendEmptyMessageDelayed(2, 300L);
                }
                break;
            }
        }
    }
}
