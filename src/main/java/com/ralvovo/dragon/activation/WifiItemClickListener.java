/*
 * Stores the tapped network's SSID and security flag with the wizard host and advances to the next
 * page. Taps are ignored while the fragment has no host.
 */
package com.ralvovo.dragon.activation;

import android.view.View;
import android.widget.AdapterView;

class WifiItemClickListener implements AdapterView.OnItemClickListener {

    final SelectWifiFragment fragment;

    WifiItemClickListener(SelectWifiFragment frag) {
        fragment = frag;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (fragment.host != null) {
            WifiItem item = (WifiItem) fragment.adapter.getItem(position);
            fragment.host.setDeviceName(item.ssid);
            fragment.host.setRebootPending(item.secured);
            fragment.host.openPhoneVerify();
        }
    }
}
