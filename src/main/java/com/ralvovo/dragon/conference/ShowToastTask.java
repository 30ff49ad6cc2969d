/*
 * Shows a toast with the given message. When the code is 12, the value the chat screen maps to the
 * kick-out text, it also stops conference audio, quits the meeting and closes the webcam view.
 * Exceptions in those steps are swallowed, so the screen can stay open if one of them fails.
 */
package com.ralvovo.dragon.conference;

import android.content.Context;

import com.ralvovo.dragon.DragonNotifier;

class ShowToastTask implements Runnable {
    final OGConferenceWebcamViewActivity activity;
    final Context context;
    final String message;
    final int code;

    ShowToastTask(OGConferenceWebcamViewActivity paramOGConferenceWebcamViewActivity, Context context2, String message2, int code2) {
        this.activity = paramOGConferenceWebcamViewActivity;
        this.context = context2;
        this.message = message2;
        this.code = code2;
    }

    public void run() {
        DragonNotifier.showSimpleToast(context, message, false);
        if (code == 12) {
            try {
                ConferenceAudioHandler.getInstance().stop();
                activity.nettouchManager.quitMeeting();
                activity.finish();
            } catch (Exception e) {
            }

        }
    }
}
