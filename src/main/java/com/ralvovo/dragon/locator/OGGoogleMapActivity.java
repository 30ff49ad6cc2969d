/*
 * Map screen backed by Google Maps. The starting point is set in the constructor. onCreate builds
 * a LocatorController, whose constructor sets the layout through needsLoginRedirect. It then gets
 * the map from the fragment and moves the camera to the starting point at zoom 3. When the
 * controller delivers a profile, openLogin parses latitude and longitude from its nickname and
 * avatar strings. It clears the map, zooms to that point at level 13 and adds a marker whose
 * snippet is the profile's phone field formatted as a time.
 */
package com.ralvovo.dragon.locator;

import android.os.Bundle;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;

public class OGGoogleMapActivity extends BaseActivity
        implements LocatorView {
    private LocatorController controller;
    private GoogleMap map;
    private LatLng location;

    public OGGoogleMapActivity() {
        location = new LatLng(39.5, -98.35);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        controller = new LocatorController(this, this);
        initMap();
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

    private void initMap() {
        // Map may be null if the map is unavailable; then openPhoneVerify leaves the camera as is.
        if (map != null) return;
        // Runs after setContentView in the controller's constructor, so the map fragment exists by
        // now.
        map = ((com.google.android.gms.maps.MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();
        if (map != null) {
            enableMyLocation();
        }
    }

    private void enableMyLocation() {
        // Shows the device's own position on the map; the Maps API requires location permission
        // for this call.
        map.setMyLocationEnabled(true);
    }

    @Override
    public void needsLoginRedirect() {
        setContentView(R.layout.googlemap);
    }

    public void openPhoneVerify() {
        if (map == null) return;
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, 3);
        map.moveCamera(update);
    }

    @Override
    public void openLogin() {
        String lat = controller.sensorData.getNickname();
        String lng = controller.sensorData.getAvatar();
        Double nLat = 0.0;
        Double nLng = 0.0;

        if (org.apache.commons.lang.StringUtils.isEmpty(lat)) return;
        if (org.apache.commons.lang.StringUtils.isEmpty(lng)) return;

        // Non-numeric text makes Double.valueOf throw, and the method returns without touching the
        // map.
        try {
            nLat = Double.valueOf(lat);
            nLng = Double.valueOf(lng);
            // location is updated before the null-map check, so it keeps the last parsed point
            // even when nothing is drawn.
            location = new LatLng(nLat, nLng);
        } catch (Exception e) {
            return;
        }

        if (map == null) return;
        map.clear();
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(location, 13);
        map.moveCamera(update);
        // The phone field goes through formatTime, so it is read as yyMMdd-HHmmss; a string that
        // does not parse gives an empty snippet.
        MarkerOptions mo = new MarkerOptions().position(location).title(getString(R.string.last_updated)).snippet(controller.formatTime(controller.sensorData.getPhone()));
        map.addMarker(mo);
    }
}
