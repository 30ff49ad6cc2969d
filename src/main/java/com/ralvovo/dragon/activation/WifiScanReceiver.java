/*
 * Turns each scan-results broadcast into WifiItems for SelectWifiFragment. Each item keeps the
 * SSID and whether the capabilities show WEP, PSK or EAP. A null or empty result list is passed on
 * as null, and the fragment's listener does the display.
 */
package com.ralvovo.dragon.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

class WifiScanReceiver extends BroadcastReceiver {

    final SelectWifiFragment fragment;

    WifiScanReceiver(SelectWifiFragment frag) {
        fragment = frag;
    }

    @Override
    public void onReceive(Context c, Intent intent) {

        Log.d("SelectWifiFragment", "scanReceiver received!");

        List<ScanResult> results = fragment.wifiManager.getScanResults();
        List<WifiItem> items = null;
        if (results != null && results.size() > 0) {
            items = new ArrayList<WifiItem>();
            for (ScanResult r : results) {
                items.add(new WifiItem(r.SSID, SelectWifiFragment.hasSecurity(r)));
            }
        }

        fragment.scanListener.onScanResults(items);
    }
}
