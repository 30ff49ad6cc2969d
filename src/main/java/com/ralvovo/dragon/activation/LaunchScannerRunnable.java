/*
 * Opens the ZXing CaptureActivity for the activation screen with request code 1, passing the
 * current activationType and a timeout extra to the scanner.
 */
package com.ralvovo.dragon.activation;

import android.content.Intent;

import com.google.zxing.client.android.CaptureActivity;

class LaunchScannerRunnable implements Runnable {
    final OGActivateActivity activity;

    LaunchScannerRunnable(OGActivateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            Intent qrCode = new Intent(activity, CaptureActivity.class);
            qrCode.putExtra("ACTIVATION_TYPE", activity.activationType);
            // The timeout goes in as a String extra, not an int.
            qrCode.putExtra("timeout", "30000");
            // Any failure to start the scanner is swallowed and the screen stays as it was.
            activity.startActivityForResult(qrCode, 1);
        } catch (Throwable t) {
        }
    }
}
