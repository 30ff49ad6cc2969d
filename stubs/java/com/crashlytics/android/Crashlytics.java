// Stand-in for Crashlytics (com.crashlytics.android.Crashlytics), the crash-report service, which is not
// available here. A plain do-nothing stand-in: nothing is collected or sent.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics
{
    public static void start(Context context)
    {
    }

    public static void setString(String key, String value)
    {
    }
}
