// Stand-in for the Baidu Map SDK (com.baidu.mapapi, a service that cannot be had here):
// a marker icon.
package com.baidu.mapapi.map;

public class BitmapDescriptor
{
    final int resourceId;

    BitmapDescriptor(int resourceId)
    {
        this.resourceId = resourceId;
    }

    public void recycle()
    {
    }
}
