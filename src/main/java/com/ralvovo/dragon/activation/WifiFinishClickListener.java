/*
 * Click handler for the Close button installed after a successful activation; it only finishes the
 * activity.
 */
package com.ralvovo.dragon.activation;

import android.view.View;

class WifiFinishClickListener implements View.OnClickListener {
    final AddWifiDeviceActivity activity;

    WifiFinishClickListener(AddWifiDeviceActivity ac) {
        activity = ac;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
