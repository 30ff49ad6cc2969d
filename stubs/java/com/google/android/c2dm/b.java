// Stand-in for the C2DM client library's C2DMessaging (com.google.android.c2dm, shrunk to the name b),
// a retired Google push service that is not available here. b.a(Context) is getRegistrationId: this
// device never registers, so it returns what an unregistered device has, an empty id.
package com.google.android.c2dm;

import android.content.Context;

public class b
{
    public static String a(Context context)
    {
        return "";
    }
}
