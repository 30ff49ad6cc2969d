/*
 * Callback for one batch of scan results; WifiScanReceiver passes null when a scan found nothing.
 */
package com.ralvovo.dragon.activation;

import java.util.List;

public interface ScanResultListener {
    void onScanResults(List results);
}
