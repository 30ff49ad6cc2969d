/*
 * Dialog listener that shows the Wi-Fi connection message when the phone is not on Wi-Fi.
 * Otherwise it passes the current SSID to the activity's checkWifiSsid.
 */
package com.ralvovo.dragon.activation;

import android.content.DialogInterface;

import com.ralvovo.util.NetworkUtils;

class WifiConnectionClickListener implements DialogInterface.OnClickListener {
    final OGActivateActivity activity;

    WifiConnectionClickListener(OGActivateActivity paramOGActivateActivity) {
        this.activity = paramOGActivateActivity;
    }

    public void onClick(DialogInterface dialog, int arg1) {
        if( !NetworkUtils.isWifiConnected(this.activity)) {
            activity.showWifiConnectionMessage();
            return;
        }
        String ssid = NetworkUtils.getWifiSsid(activity);
        activity.checkWifiSsid(ssid);
    }
}
