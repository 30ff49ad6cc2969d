// Stand-in for com.google.android.gms.wearable.PutDataRequest (Google Play services): a data item
// to store under a path.
package com.google.android.gms.wearable;

public class PutDataRequest
{
    private final String path;
    private final DataMap dataMap;

    PutDataRequest(String path, DataMap dataMap)
    {
        this.path = path;
        this.dataMap = dataMap;
    }

    @Override
    public String toString()
    {
        return "PutDataRequest[" + path + " " + dataMap + "]";
    }
}
