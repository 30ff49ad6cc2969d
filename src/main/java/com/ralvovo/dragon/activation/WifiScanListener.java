/*
 * Adds a scan's WifiItems to the network list and hides the progress bar; a null list, meaning no
 * results, only hides the bar.
 */
package com.ralvovo.dragon.activation;

import android.view.View;

import java.util.List;

class WifiScanListener implements ScanResultListener {

    final SelectWifiFragment fragment;

    WifiScanListener(SelectWifiFragment frag) {
        fragment = frag;
    }

    @Override
    public void onScanResults(List results) {
        if (results != null) {
            fragment.adapter.addAll(results);
        }
        fragment.progressBar.setVisibility(View.GONE);
    }
}
