/*
 * Forwards ActivationManager results to AddWifiDeviceActivity. Only REQUEST_ACTIVATION_ACK is
 * handled: the pending timeout is cancelled first, then the status code is posted to the handler
 * as message 10. Other actions are only logged.
 */
package com.ralvovo.dragon.activation;

import android.os.Message;
import android.util.Log;

import com.ralvovo.command.ActivationListener;

class WifiActivationListener implements ActivationListener {

    final AddWifiDeviceActivity activity;

    WifiActivationListener(AddWifiDeviceActivity ac) {
        activity = ac;
    }

    @Override
    public void onActivationResult(String action, int status, String opuVersion, String opuAddress) {
        Log.i(AddWifiDeviceActivity.TAG, "Desp:" + action + " code:" + status);
        if (action.equalsIgnoreCase("REQUEST_ACTIVATION_ACK")) {
            activity.cancelTimeout();
            Message msg = activity.handler.obtainMessage(10, Integer.valueOf(status));
            activity.handler.sendMessage(msg);
        }
    }
}
