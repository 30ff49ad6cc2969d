// Stand-in for the Baidu Map SDK (com.baidu.mapapi, a service that cannot be had here):
// makes marker icons.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory
{
    public static BitmapDescriptor fromResource(int resourceId)
    {
        return new BitmapDescriptor(resourceId);
    }
}
