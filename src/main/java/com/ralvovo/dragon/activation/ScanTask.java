/*
 * Timer task that asks the Wi-Fi manager for a new scan, whose broadcast then reaches
 * ScanReceiver; it does nothing while wifiManager is null.
 */
package com.ralvovo.dragon.activation;

import java.util.TimerTask;

class ScanTask extends TimerTask {

    final ScanReceiver receiver;

    ScanTask(ScanReceiver r) {
        receiver = r;
    }

    @Override
    public void run() {
        if (receiver.activity.wifiManager != null) {
            receiver.activity.wifiManager.startScan();
        }
    }
}
