// Stand-in for the Google Maps Android API (com.google.android.gms.maps, a Play services library that cannot be had here):
// keeps the camera place and the markers; draws no tiles.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap
{
    private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
    private LatLng cameraTarget;
    private float cameraZoom;
    private boolean myLocationEnabled;

    public void setMyLocationEnabled(boolean enabled)
    {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update)
    {
        cameraTarget = update.target;
        cameraZoom = update.zoom;
    }

    public void clear()
    {
        markers.clear();
    }

    public void addMarker(MarkerOptions options)
    {
        markers.add(options);
    }
}
