// Stand-in for Google Analytics (com.google.android.gms.analytics.GoogleAnalytics, Google Play services),
// which is not available here. A plain do-nothing stand-in: nothing is recorded or sent.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics
{
    private static GoogleAnalytics instance;

    public static synchronized GoogleAnalytics getInstance(Context context)
    {
        if (instance == null)
            instance = new GoogleAnalytics();
        return instance;
    }

    /** The configuration id is an R.xml tracker file; it is not read. */
    public Tracker newTracker(int configResId)
    {
        return new Tracker();
    }

    public void enableAutoActivityReports(Application application)
    {
    }
}
