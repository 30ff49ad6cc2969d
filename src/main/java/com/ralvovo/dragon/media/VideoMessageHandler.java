/*
 * Turns numbered messages from the single-video activity into UI changes on the handler's thread.
 * Codes 1, 5, 9 and 10 show fixed toasts; 6 opens the share dialog and toasts the recorded file
 * name. Codes 11 and 12, and 14 to 16, set complete visibility states for the subscribe and
 * media-error screens, and 8 shows reload. Code 13 repeats itself each second to refresh
 * statistics. Unknown codes do nothing, and any exception is swallowed.
 */
package com.ralvovo.dragon.media;

import android.os.Handler;
import android.os.Message;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.util.FpsCounter;
import com.ralvovo.util.MediaHelper;

/**
 * handles ui messages of the video activity
 */
class VideoMessageHandler extends Handler {
    final OGVideoActivity activity;

    VideoMessageHandler(OGVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 9) {
                DragonNotifier.showSimpleToast(activity, "Not receiving CAMERA_REGISTER for a long time", false);
            }
            else if (msg.what == 1) {
                // KICK_OUT message
                DragonNotifier.showSimpleToast(activity, activity.getString(R.string.loginerr_kickout), false);
            }
            else if (msg.what == 10) {
                // no external storage
                DragonNotifier.showSimpleToast(activity, activity.getString(R.string.no_external_storage_on_phone), false);
            }
            else if (msg.what == 11 ||
                    msg.what == 12) {
                // 12 also hides the service time; otherwise 11 and 12 both end in the retry
                // state.
                if (msg.what == 12) {
                    activity.setTimeVisible(false);
                }
                activity.setLoadingVisible(false);
                activity.setVideoBitmap(null);
                activity.setControlsVisible(false);
                activity.setSubscribeVisible(true);
                activity.setReloadVisible(false);
                activity.setMediaAckErrorVisible(false);
            }
            // update handler fps count
            else if (msg.what == 13) {
                // Posts itself again after one second only while the view is started and the FPS
                // counter is enabled, so the loop ends when either is false.
                if (activity.viewStarted && FpsCounter.isEnabled()) {
                    MediaHelper.bindText(activity.statisticsText, activity.agentUid);
                    activity.uiHandler.sendEmptyMessageDelayed(13, 1000L);
                }
            }
            else if (msg.what == 14 ||
                    msg.what == 15 ||
                    msg.what == 16) {
                // All three codes show the same media-error state and differ only in the tag set
                // on it.
                activity.setLoadingVisible(false);
                activity.setVideoBitmap(null);
                activity.setControlsVisible(false);
                activity.setSubscribeVisible(false);
                activity.setReloadVisible(false);
                activity.setMediaAckErrorVisible(true);
                if (msg.what == 14) {
                    activity.setMediaAckErrorTag(312);
                }
                else if (msg.what == 15) {
                    activity.setMediaAckErrorTag(5435);
                }
                else if (msg.what == 16) {
                    activity.setMediaAckErrorTag(5314);
                }
            }
            // recording file saved
            else if (msg.what == 5) {
                DragonNotifier.showSimpleToast(activity, activity.getString(R.string.recording_file_saved), false);
            }
            else if (msg.what == 6) {
                activity.showShareDialog();
                DragonNotifier.showCustomToast(activity, activity.recordFilename, false);
            }
            else if (msg.what == 8) {
                // Shows only the reload view, clearing the bitmap and hiding loading, subscribe
                // and media-error views.
                activity.setLoadingVisible(false);
                activity.setVideoBitmap(null);
                activity.setSubscribeVisible(false);
                activity.setMediaAckErrorVisible(false);
                activity.setReloadVisible(true);
            }
        } catch (Exception ex) { }
    }
}
