// Stand-in for the Google Maps Android API (com.google.android.gms.maps, a Play services library that cannot be had here):
// the place and texts of a marker.
package com.google.android.gms.maps.model;

public final class MarkerOptions
{
    private LatLng position;
    private String title;
    private String snippet;

    public MarkerOptions position(LatLng position)
    {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title)
    {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet)
    {
        this.snippet = snippet;
        return this;
    }
}
