/*
 * Keeps one backoff timer per string key in static maps, each paired with a started HandlerThread
 * and a Handler on that thread's looper. nextDelay steps an attempt counter through powers of two
 * and wraps at the limit computeStep yields.
 */
package com.ralvovo.dragon.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;

import java.util.HashMap;

public class BackoffTimer implements Runnable {
    // One timer per key, each posted on its own handler thread.
    private static HashMap getTimer = new HashMap();
    private static HashMap handlerThreads = new HashMap();
    private static HashMap handlers = new HashMap();

    private int minDelay;
    private int maxDelay;
    private int currentDelay;
    private int maxStep;
    private int attempt;

    /**
     * Only the first call for a key creates and posts the timer; later calls return the stored
     * instance, and exceptions are only logged.
     */
    public static BackoffTimer newTimer(String key) {
        try {
            if (getTimer.get(key) == null) {
                getTimer.put(key, new BackoffTimer());
                handlerThreads.put(key, new HandlerThread(key));
                ((HandlerThread) handlerThreads.get(key)).start();
                handlers.put(key, new Handler(((HandlerThread) handlerThreads.get(key)).getLooper()));
                ((Handler) handlers.get(key)).post((BackoffTimer) getTimer.get(key));
            }
        } catch (Exception e) {
            Log.e(key, "T4Timer newTimer Exception :"+e);
        }
        return (BackoffTimer) getTimer.get(key);
    }

    @Override
    public void run() {
    }

    public int getMinDelay() {
        return minDelay;
    }

    public int getMaxDelay() {
        return maxDelay;
    }

    /**
     * With calc true the delay is 2^minDelay capped at maxDelay, so minDelay 3 and maxDelay 5 give
     * 8, capped to 5; both bounds zero force zero.
     */
    private int computeDelay(boolean calc) {
        if (getMaxDelay() == 0 && getMinDelay() == 0) {
            currentDelay = 0;
        } else if (calc) {
            currentDelay = (int) Math.pow(2, getMinDelay());

            if (currentDelay > getMaxDelay()) {
                currentDelay = getMaxDelay();
            }
        }

        return currentDelay;
    }

    /**
     * With calc true, maxStep is the largest k with 2^k <= delay, so delay 5 gives 2; a zero delay
     * forces five.
     */
    private int computeStep(boolean calc) {
        int delay = computeDelay(false);

        if (delay != 0) {
            if (calc) {
                int current = 0;

                while (powerOfTwo(current) <= delay) {
                    current++;
                }

                if ((current - 1) >= 0) {
                    maxStep = (current - 1);
                } else {
                    maxStep = 0;
                }
            }
        } else {
            maxStep = 5;
        }

        return maxStep;
    }

    public int powerOfTwo(int n) {
        return (int) Math.pow(2, n);
    }

    /**
     * With a limit of five, successive calls return 2000, 4000, 8000, 16000 and 32000, then wrap
     * to 1000.
     */
    public long nextDelay() {
        if ((attempt + 1) > computeStep(false)) {
            attempt = 0;
        } else {
            attempt++;
        }

        return powerOfTwo(attempt) * 1000;
    }


}
