// Stand-in for the Google Maps Android API (com.google.android.gms.maps, a Play services library that cannot be had here):
// where to move the camera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate
{
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom)
    {
        this.target = target;
        this.zoom = zoom;
    }
}
