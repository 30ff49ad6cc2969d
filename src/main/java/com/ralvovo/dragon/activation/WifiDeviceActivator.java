/*
 * Starts sending a DeviceConfig to a Wi-Fi device once the phone is joined to that device's access
 * point. activate fills in the device time zone and IP address, then runs SendCommandTask in the
 * background. Results come back through sendResult as handler messages, so the caller gets the
 * outcome on the handler's thread.
 */
package com.ralvovo.dragon.activation;

import android.content.Context;
import android.net.DhcpInfo;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ralvovo.model.BooleanStringPair;
import com.ralvovo.model.DeviceConfig;
import com.ralvovo.util.NetworkUtils;
import com.ralvovo.util.WifiSwitcher;

import java.util.TimeZone;

public class WifiDeviceActivator {

    final static String TAG = "WifiDeviceActivator";

    DeviceConfig deviceInfo;
    final WifiSwitcher wifiSwitcher;
    private final Handler handler;
    private final Context context;
    /**
     * True by default, in which case SendCommandTask skips switching back to the saved network.
     */
    boolean autoSwitchBack = true;

    public WifiDeviceActivator(Context ctx, Handler h, WifiSwitcher wifiSwitcher) {
        context = ctx;
        handler = h;
        this.wifiSwitcher = wifiSwitcher;
    }

    public boolean activate(DeviceConfig info) {
        boolean ret = true;
        // The phone must already be on the AP named in deviceInfo.device, which setSerialNumber
        // derives; otherwise nothing is sent and false is returned.
        deviceInfo = info;

        //check if already connected
        if (deviceInfo.device.equals(wifiSwitcher.getCurrentSsid())) {
            //use local time as device timezone
            deviceInfo.firmwareVersion = TimeZone.getDefault().getID();

            //use gateway as device ip address
            DhcpInfo dhcp = wifiSwitcher.getDhcpInfo();
            // On the device's own network, the DHCP gateway address is taken as the device's IP.
            String deviceIp = NetworkUtils.intToIp(dhcp.gateway);
            Log.d(TAG, "Device ip is " + deviceIp);
            deviceInfo.hardwareVersion = deviceIp;

            //send command in background thread
            new SendCommandTask(this).execute();
        } else { //not connected

            Log.i(TAG, "Not connected to device");
            ret = false;
        }
        return ret;
    }


    final void sendResult(boolean success, String msg) {
        // Posts message what 1 carrying the flag and text, so the background task can call this
        // and the handler still receives the result on its own thread.
        Message m = handler.obtainMessage(1);
        m.obj = new BooleanStringPair(success, msg);
        handler.sendMessage(m);
    }
}
