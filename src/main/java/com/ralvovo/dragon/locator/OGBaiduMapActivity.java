/*
 * Map screen backed by the Baidu map SDK. onCreate builds a LocatorController, whose constructor
 * calls needsLoginRedirect to initialise the SDK and set the layout. Only after that is the map
 * fragment looked up and the view centred on a fixed starting point at zoom 4. When the controller
 * delivers a profile, openLogin reads latitude and longitude from its nickname and avatar strings.
 * It converts them to Baidu coordinates and replaces any earlier marker.
 */
package com.ralvovo.dragon.locator;

import android.os.Bundle;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.SupportMapFragment;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.baidu.mapapi.utils.CoordinateConverter.CoordType;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;

public class OGBaiduMapActivity extends BaseActivity
        implements LocatorView {
    private LocatorController controller;
    private BaiduMap baiduMap;
    private LatLng location;
    private BitmapDescriptor markerIcon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the fragment lookup below, because the constructor triggers
        // needsLoginRedirect, which sets the content view holding the map fragment.
        controller = new LocatorController(this, this);

        markerIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding);
        baiduMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.bmapView)).getBaiduMap();
        // A fixed starting point, converted the same way as received locations so that all points
        // are in the same coordinate system.
        location = new LatLng(39.5, -98.35);
        location = convertToBaiduCoord(location);
        openPhoneVerify();
    }

    @Override
    protected void onResume() {
        super.onResume();
        controller.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        controller.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Frees the marker icon bitmap created in onCreate.
        markerIcon.recycle();
    }

    /**
     * Converts from the COMMON coordinate type to the map's own coordinates; both the starting
     * point and each received location pass through here.
     */
    private LatLng convertToBaiduCoord(LatLng oldCoord) {
        CoordinateConverter converter = new CoordinateConverter();
        converter.from(CoordType.COMMON);
        converter.coord(oldCoord);
        return converter.convert();
    }

    @Override
    public void needsLoginRedirect() {
        // The SDK is initialised before setContentView because the inflated layout contains the
        // Baidu map fragment.
        SDKInitializer.initialize(getApplicationContext());
        setContentView(R.layout.baidumap);
    }

    public void openPhoneVerify() {
        // Zoom 4 shows a wide area around the starting point. This runs once in onCreate, before
        // any location arrives.
        MapStatusUpdate u = MapStatusUpdateFactory
                .newLatLngZoom(location, 4);
        baiduMap.setMapStatus(u);
    }

    @Override
    public void openLogin() {
        // Latitude is read from the nickname field and longitude from the avatar field.
        String lat = controller.sensorData.getNickname();
        String lng = controller.sensorData.getAvatar();
        Double nLat = 0.0;
        Double nLng = 0.0;

        // A null or empty value for either one leaves the map unchanged.
        if (org.apache.commons.lang.StringUtils.isEmpty(lat)) return;
        if (org.apache.commons.lang.StringUtils.isEmpty(lng)) return;

        // Text that is not a number, such as "abc", makes Double.valueOf throw, and the method
        // returns with the map unchanged.
        try {
            nLat = Double.valueOf(lat);
            nLng = Double.valueOf(lng);
            location = new LatLng(nLat, nLng);
            location = convertToBaiduCoord(location);
        } catch (Exception e) {
            return;
        }

        // Earlier markers are removed so only the newest location shows; unlike the Google map
        // screen, the view is not moved.
        baiduMap.clear();
        // zIndex 9 draws this marker above overlays with lower z-index values.
        MarkerOptions options = new MarkerOptions().position(location).icon(markerIcon).title(getString(R.string.last_updated)).zIndex(9);
        baiduMap.addOverlay(options);
    }
}
