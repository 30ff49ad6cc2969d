// Stand-in for the Baidu Map SDK (com.baidu.mapapi, a service that cannot be had here):
// keeps the map status and the overlays; draws no tiles.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap
{
    private final List<MarkerOptions> overlays = new ArrayList<MarkerOptions>();
    private LatLng target;

    public void setMapStatus(MapStatusUpdate update)
    {
        target = update.target;
    }

    public void clear()
    {
        overlays.clear();
    }

    public void addOverlay(MarkerOptions options)
    {
        overlays.add(options);
    }

    public List<MarkerOptions> getOverlays()
    {
        return overlays;
    }
}
