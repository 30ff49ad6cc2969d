/*
 * Runs a countdown with one-second ticks for one uid and writes the remaining seconds into a
 * label. While the countdown runs, DeviceManager marks the uid's stream active. start replaces any
 * earlier timer. CountdownTimerImpl feeds ticks and the finish back through updateLabel and
 * onTimerFinished, and onTimerFinished reports uid and index to the callback. cancel and stop act
 * on the timer made by start.
 */
package com.ralvovo.dragon.adapter;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.ralvovo.command.DeviceManager;

public class CountdownController {
	/**
	 * Package-visible so CountdownTimerImpl can store the latest remaining time on every tick.
	 */
	long remainingMillis;
    private CountDownTimer timer;
    private long millisLeft;
    private TextView label;
    private CountdownCallback callback;
    private String uid;
    private int index = -1;
    
    public CountdownController(String uid) {
    	this.uid = uid;
    }

    /**
     * Each call cancels any previous timer and makes a new one.
     */
    public void start(long remaining, TextView label, CountdownCallback callback, int index) {
        // Cancelling first keeps a restarted countdown from running two timers into the same label
        // and callback.
        if (timer != null) {
            timer.cancel();
        }
        this.remainingMillis = remaining;
        this.millisLeft = remaining;
        this.label = label;
        this.callback = callback;
        this.index = index;

        timer = new CountdownTimerImpl(this, millisLeft, 1000);
        timer.start();

        // The stream is marked active once the timer starts, and marked inactive again only by
        // stop.
        DeviceManager.getInstance().setStreamActive(uid, true);
    }

    public void stop() {
        try {
            timer.cancel();
            DeviceManager.getInstance().setStreamActive(uid, false);
        } catch(Exception e) {
        }
    }

    public void cancel() {
        timer.cancel();
    }

    final void updateLabel(long remaining) {
        try {
            // Converts to whole seconds and pads single digits: 7500 ms gives 7 and the text
            // 00:07, and 42000 ms gives 00:42.
            long time = remaining / 1000;
            if(time < 10) {
                label.setText("00:0" + time);
            } else {
                label.setText("00:" + time);
            }     
        } catch(Exception e) {
        }
    }
    
    final void onTimerFinished() {
        try {
            label.setText("0:00");
            // The callback runs before the timer is cancelled.
            callback.onCountdownFinished(uid, index);
            timer.cancel();
        } catch(Exception e) {
        }
    }

}
