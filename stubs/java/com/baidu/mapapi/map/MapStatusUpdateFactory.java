// Stand-in for the Baidu Map SDK (com.baidu.mapapi, a service that cannot be had here):
// builds map status updates.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdateFactory
{
    public static MapStatusUpdate newLatLngZoom(LatLng latLng, float zoom)
    {
        return new MapStatusUpdate(latLng, zoom);
    }
}
