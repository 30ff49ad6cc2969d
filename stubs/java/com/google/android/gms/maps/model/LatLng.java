// Stand-in for the Google Maps Android API (com.google.android.gms.maps, a Play services library that cannot be had here):
// a latitude/longitude pair.
package com.google.android.gms.maps.model;

public final class LatLng
{
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude)
    {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
