// Stand-in for the C2DM client library's C2DMessaging (com.google.android.c2dm),
// a retired Google push service that is not available here. getRegistrationId(Context): this
// device never registers, so it returns what an unregistered device has, an empty id.
package com.google.android.c2dm;

import android.content.Context;

public class C2DMessaging
{
    public static String getRegistrationId(Context context)
    {
        return "";
    }
}
