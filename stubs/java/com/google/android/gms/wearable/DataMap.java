// Stand-in for com.google.android.gms.wearable.DataMap (Google Play services): the key/value
// content of a data item.
package com.google.android.gms.wearable;

import java.util.HashMap;

public class DataMap
{
    private final HashMap<String, Object> values = new HashMap<String, Object>();

    public void putString(String key, String value)
    {
        values.put(key, value);
    }

    public void putByteArray(String key, byte[] value)
    {
        values.put(key, value);
    }

    @Override
    public String toString()
    {
        return values.keySet().toString();
    }
}
