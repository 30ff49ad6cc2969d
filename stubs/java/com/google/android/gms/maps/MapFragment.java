// Stand-in for the Google Maps Android API (com.google.android.gms.maps, a Play services library that cannot be had here):
// the fragment that holds a map; shows an empty view.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment
{
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new View(getActivity());
    }

    public final GoogleMap getMap()
    {
        return map;
    }
}
