package com.ralvovo.dragon.activation;

/**
 * One access point row of SelectWifiFragment: the SSID and whether it needs a key.
 */
class WifiItem {
    final String ssid;
    final boolean secured;

    WifiItem(String ssid, boolean secured) {
        this.ssid = ssid;
        this.secured = secured;
    }

    /**
     * The list rows show this text.
     */
    @Override
    public String toString() {
        return ssid;
    }
}
