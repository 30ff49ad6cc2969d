package com.ralvovo.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;

/**
 * Static helpers for the phone's network state and host name resolution.
 */
public class NetworkUtils {

    /**
     * Type of the active network (ConnectivityManager.TYPE_*), -1 when there is none. Sent to the
     * server as the NETWORK attribute.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            return -1;
        }
        return info.getType();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * True when a network is active and it is not Wi-Fi (mobile data).
     */
    public static boolean isNonWifi(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    /**
     * SSID of the current Wi-Fi connection without surrounding quotes, or null.
     */
    public static String getWifiSsid(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        if (info == null || info.getSSID() == null) {
            return null;
        }
        return info.getSSID().replace("\"", "");
    }

    public static boolean isConnectedTo(Context context, String ssid) {
        return isWifiConnected(context) && ssid != null && ssid.equals(getWifiSsid(context));
    }

    /**
     * The phone's own address on the Wi-Fi network, dotted.
     */
    public static String getNetworkAddress(Context context) {
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return intToIp(wm.getConnectionInfo().getIpAddress());
    }

    /**
     * Android keeps IPv4 addresses as little-endian ints: the lowest byte is the first part.
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
    }

    public static int calculateSignalLevel(int rssi, int numLevels) {
        return WifiManager.calculateSignalLevel(rssi, numLevels);
    }

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getNetworkOperatorName();
    }

    /**
     * Resolves through the platform resolver; null when the name cannot be resolved.
     */
    public static String resolveWithDefaultDns(String hostname) {
        try {
            return InetAddress.getByName(hostname).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resolves through dnsjava's own lookup as a second path beside the platform resolver. It uses
     * the resolvers the system is configured with, never a fixed public one; an address literal
     * is returned without any query.
     */
    public static String resolveWithGoogleDns(String hostname) {
        try {
            return org.xbill.DNS.Address.getByName(hostname).getHostAddress();
        } catch (Exception e) {
            return null;
        }
    }
}
