/*
 * Wizard step that lists nearby Wi-Fi networks for the user to pick. Its receiver is registered
 * from onStart to onStop. Each scan-results broadcast is turned into WifiItems by WifiScanReceiver
 * and passed to WifiScanListener, which fills the list and hides the progress bar. Scans start on
 * resume and whenever the page is selected, clearing the list first. Tapping a row stores the
 * choice with the host and advances the wizard.
 */
package com.ralvovo.dragon.activation;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvovo.cndragon.R;

/**
 * A fragment which prompts the user to select from the available Wi-Fi networks.
 *
 * A scanner receiver is registered to receive the Wi-Fi scanning results.
 */
public class SelectWifiFragment extends StepFragment {

    private static final IntentFilter SCAN_FILTER = new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);

    BroadcastReceiver scanReceiver;
    ScanResultListener scanListener;

    ProgressBar progressBar;
    ListView listView;
    ArrayAdapter adapter;
    WifiManager wifiManager;

    /**
     * Both helpers are created here so they exist before onStart registers the receiver.
     */
    public SelectWifiFragment() {
        super();
        scanReceiver = new WifiScanReceiver(this);
        scanListener = new WifiScanListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Activity a = getActivity();

        progressBar = (ProgressBar) a.findViewById(R.id.ap_list_in_progress);
        listView = (ListView) getActivity().findViewById(R.id.ap_list);
        adapter = new ArrayAdapter(a, R.layout.ap_list_item, R.id.ap_list_ssid);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new WifiItemClickListener(this));

        // flowType comes from the host's needsLoginRedirect in StepFragment.onAttach; only the
        // value 2 changes the title.
        if (flowType == 2) {
            TextView title = (TextView) a.findViewById(R.id.select_ap_title);
            title.setText(getString(R.string.connect_sensor_wifi));
        }

        // startScanning and WifiScanReceiver both read this field, so it must be set before either
        // runs.
        wifiManager = (WifiManager) a.getSystemService(Context.WIFI_SERVICE);
    }

    private void startScanning() {
        progressBar.setVisibility(View.VISIBLE);
        // Old rows are cleared so one scan's results are not mixed with the last; the progress bar
        // stays up until WifiScanListener hides it.
        adapter.clear();
        wifiManager.startScan();
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().registerReceiver(scanReceiver, SCAN_FILTER);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the register in onStart, so the receiver is registered only while the fragment
        // is started.
        getActivity().unregisterReceiver(scanReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        startScanning();
    }

    @Override
    int getLayoutId() {
        // Used by StepFragment.onCreateView when no nonzero "layoutId" argument is set.
        return R.layout.select_ap;
    }

    @Override
    public void onSelected() {
        //SCAN FOR AVAILABLE APs

        startScanning();

        if (host != null) {
            // Next stays hidden on this page, because tapping a row advances the wizard.
            host.setNextButton(R.string.next, View.INVISIBLE);
        }
    }

    private static int securityType(ScanResult r) {
        // The first match wins, checked in this order. Example: "[WPA2-PSK-CCMP][ESS]" contains
        // "PSK" and gives 2; "[ESS]" alone gives 0.
        if (r.capabilities.contains("WEP")) {
            return 1;
        } else if (r.capabilities.contains("PSK")) {
            return 2;
        } else if (r.capabilities.contains("EAP")) {
            return 3;
        }

        return 0;
    }

    static boolean hasSecurity(ScanResult r) {
        // Any of WEP, PSK or EAP counts as secured.
        return securityType(r) != 0;
    }
}
