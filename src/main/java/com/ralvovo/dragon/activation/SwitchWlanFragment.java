/*
 * A wizard step that asks the user to join the device's access point. onNext opens the system
 * Wi-Fi settings unless the phone is already on the host's AP SSID; in that case it goes straight
 * to phone verify. On resume the same check runs when next is enabled, so coming back from
 * settings on the right network moves the wizard on.
 */
package com.ralvovo.dragon.activation;

import android.app.Activity;
import android.content.Intent;

import com.ralvovo.cndragon.R;
import com.ralvovo.util.WifiSwitcher;

public class SwitchWlanFragment extends StepFragment {

    @Override
    int getLayoutId() {
        // Flow type 1 uses the camera layout; any other flow type uses the sensor layout.
        return flowType == 1 ? R.layout.guide_switch_wlan_to_ipcam : R.layout.guide_switch_wlan_to_sensor;
    }

    @Override
    public void onNext() {
        if (!isConnectedToApSsid()) {
            Intent i = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            this.startActivity(i);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // open the phone verify page if we're connected and setup
        if (nextEnabled) {
            isConnectedToApSsid();
        }
    }

    /**
     * Has a side effect: on a match it opens phone verify before it returns true. It returns false
     * when there is no activity, SSID or host.
     */
    private boolean isConnectedToApSsid() {
        Activity a = getActivity();
        WifiSwitcher switcher = new WifiSwitcher(a, null);
        String ssid = switcher.getCurrentSsid();
        if (a != null && ssid != null && host != null && ssid.equals(host.getApSsid())) {
            host.openPhoneVerify();
            return true;
        } else {
            return false;
        }
    }
}
