/*
 * Handles each Wi-Fi scan broadcast for OGActivateActivity, reading and changing that activity's
 * scan state directly. ScanTask starts the scans whose results arrive here. The number of matching
 * BSSIDs collected so far decides whether it schedules another ScanTask, falls back to the Wi-Fi
 * prompt, or starts activation through the activity's opuClient.
 */
package com.ralvovo.dragon.activation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import java.util.List;

/**
 * Receives Wi-Fi scan broadcasts for OGActivateActivity and decides, from the BSSIDs seen under
 * the SSID "PELLENOR_C4MI", whether to rescan, give up, or start activation.
 */
class ScanReceiver extends BroadcastReceiver {

    final OGActivateActivity activity;

    ScanReceiver(OGActivateActivity ac) {
        activity = ac;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            List<ScanResult> results = activity.wifiManager.getScanResults();
            // Matching BSSIDs are appended; this method never clears scanResults, so the counts
            // below include entries from earlier scans.
            for (ScanResult r: results) {
                if (r.SSID.equals("PELLENOR_C4MI")) {
                    activity.scanResults.add(r.BSSID);
                }
            }

            for (String id : activity.scanResults) {
                activity.log("opu bssid=" + id);
            }
            activity.log("OPU(PELLENOR_C4MI) count=" + activity.scanResults.size());
            if (activity.scanResults.size() == 0) {
                // Counts 1 and 2 schedule a new scan one second later; the third empty result
                // gives up.
                activity.scanRetryCount++;
                if (activity.scanRetryCount < 3) {
                    activity.log("schedule next scan (count=" + activity.scanRetryCount + ")");
                    activity.pendingTask = new ScanTask(this);
                    activity.timer.schedule(activity.pendingTask, 1000);
                } else {
                    // Stop listening before resetting uiState and showing the prompt, so a later
                    // broadcast does not run this logic again.
                    activity.waitingScan = false;
                    activity.unregisterScanReceiver();
                    activity.uiState = 0;
                    activity.needsLoginRedirect();
                    activity.showWifiPrompt();
                }
            } else if (activity.scanResults.size() == 1) { // Found exactly one OPU access point
                activity.waitingScan = false;
                activity.unregisterScanReceiver();
                // With exactly one BSSID, that address is sent as the activation target, together
                // with the activity's activationType and opuUid.
                activity.busy = true;
                activity.opuClient.setListener(new ActivationListener(activity));
                activity.opuClient.requestActivation(activity.activationType, activity.scanResults.get(0), null, activity.opuUid);
            } else { // Multiple OPU access points found
                // Several matching BSSIDs are handled exactly like running out of retries.
                activity.waitingScan = false;
                activity.unregisterScanReceiver();
                activity.uiState = 0;
                activity.needsLoginRedirect();
                activity.showWifiPrompt();
            }
        } catch (Exception e) {
            // Any exception is only printed, and the remaining steps of this call are skipped.
            e.printStackTrace();
        }
    }
}
