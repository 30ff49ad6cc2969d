// Stand-in for com.google.android.gms.wearable.Wearable (Google Play services), which is not
// available here: the entry point to the wearable APIs.
package com.google.android.gms.wearable;

import com.google.android.gms.common.api.Api;

public class Wearable
{
    public static final Api API = new Api("Wearable.API");
    public static final DataApi DataApi = new DataApi();
    public static final MessageApi MessageApi = new MessageApi();
    public static final NodeApi NodeApi = new NodeApi();
}
