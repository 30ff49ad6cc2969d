package com.ralvovo.dragon;

import android.app.Activity;
import android.util.Log;

/**
 * Screen-view report for analytics. The analytics service is a do-nothing stand-in here, so the
 * screen name is only logged.
 */
public class ActivityTracker
{
    private static final String TAG = ActivityTracker.class.getSimpleName();

    public static void track(Activity activity)
    {
        Log.i(TAG, "screen " + activity.getClass().getSimpleName());
    }
}
