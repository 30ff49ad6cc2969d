/*
 * Reports the result once WifiSwitcher finishes returning the phone to its saved network. Both
 * outcomes count as a successful add, since this is reached only after the device replied; a
 * timeout just adds a note to switch networks by hand.
 */
package com.ralvovo.dragon.activation;

import android.util.Log;

import com.ralvovo.util.WifiSwitchListener;

class SwitchBackCallback implements WifiSwitchListener {

    final WifiDeviceActivator activator;

    SwitchBackCallback(WifiDeviceActivator ac) {
        activator = ac;
    }

    @Override
    public void onConnected(String ssid) {
        Log.d(WifiDeviceActivator.TAG, "WifiSwitchBackListner onConnected");
        activator.sendResult(true, "Add device successful");
    }

    @Override
    public void onTimeout() {
        Log.d(WifiDeviceActivator.TAG, "WifiSwitchBackListner onTimeout");
        activator.sendResult(true, "Add device successful (But switch back timeout. you may need to switch WiFi network manually)");
    }
}
