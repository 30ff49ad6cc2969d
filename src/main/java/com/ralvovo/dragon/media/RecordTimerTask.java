/*
 * Counts recording time once a second on the activity's timerHandler: it shows the time as minutes
 * and seconds, blinks the indicator and stops recording at 30 seconds.
 */
package com.ralvovo.dragon.media;

import android.view.View;

class RecordTimerTask implements Runnable {
    final OGVideoActivity activity;

    RecordTimerTask(OGVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recSeconds++;
        int mins = activity.recSeconds / 60, secs = activity.recSeconds % 60;
        // At 7 seconds, mins is 0 and secs is 7, giving 00:07.
        String minStr = "0" + mins + ":", secStr = secs < 10 ? minStr + "0" + secs : minStr + secs;
        activity.recTimeText.setText(secStr);
        // Visible on even seconds and hidden on odd ones, so the indicator blinks.
        activity.recIndicator.setVisibility(0 == activity.recSeconds % 2 ? View.VISIBLE : View.INVISIBLE);
        // auto-stop recording in 30 seconds
        if (activity.recSeconds >= 30 ) {
            if (activity.recording) {
                activity.toggleRecording(false, true);
            }
        } else {
            // run again in one second
            activity.timerHandler.postDelayed(this, 1000L);
        }
    }
}
