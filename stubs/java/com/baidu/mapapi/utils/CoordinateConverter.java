// Stand-in for the Baidu Map SDK (com.baidu.mapapi, a service that cannot be had here):
// converts a coordinate to Baidu's own system; this stand-in has no map of its own, so the point stays as it is.
package com.baidu.mapapi.utils;

import com.baidu.mapapi.model.LatLng;

public class CoordinateConverter
{
    public enum CoordType
    {
        GPS, COMMON
    }

    private LatLng coord;

    public CoordinateConverter from(CoordType type)
    {
        return this;
    }

    public CoordinateConverter coord(LatLng coord)
    {
        this.coord = coord;
        return this;
    }

    public LatLng convert()
    {
        return coord;
    }
}
