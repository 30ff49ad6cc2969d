// Stand-in for the Baidu Map SDK (com.baidu.mapapi, a service that cannot be had here):
// the support-library fragment that holds a map; shows an empty view.
package com.baidu.mapapi.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment
{
    private final BaiduMap map = new BaiduMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return new View(getActivity());
    }

    public BaiduMap getBaiduMap()
    {
        return map;
    }
}
