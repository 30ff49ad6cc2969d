// Stand-in for the Google Maps Android API (com.google.android.gms.maps, a Play services library that cannot be had here):
// builds camera updates.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory
{
    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom)
    {
        return new CameraUpdate(latLng, zoom);
    }
}
