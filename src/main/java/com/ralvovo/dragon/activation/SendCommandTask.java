/*
 * Background task that sends the DeviceConfig prepared by WifiDeviceActivator to the device over
 * UDP and waits for one reply. The target host is the IP address that activate stored in
 * hardwareVersion. Each path reports through activator.sendResult, either directly or through
 * SwitchBackCallback after returning to the saved network.
 */
package com.ralvovo.dragon.activation;

import android.os.AsyncTask;
import android.util.Log;

import com.ralvovo.model.CameraConfigWriter;
import com.ralvovo.util.HexDump;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class SendCommandTask extends AsyncTask<Void, Integer, Void> {
    final WifiDeviceActivator activator;

    public SendCommandTask(WifiDeviceActivator activator) {
        this.activator = activator;
    }


    @Override
    protected Void doInBackground(Void... params) {
        Log.d(WifiDeviceActivator.TAG, "Sending add device command to " + activator.deviceInfo.hardwareVersion);
        //build the config
        CameraConfigWriter ccw = new CameraConfigWriter();
        ccw.writeConfig(activator.deviceInfo);

        DatagramSocket sock = null;

        try {
            //send command
            byte[] buffer = ccw.toBytes();
            HexDump.dump(buffer);
            InetAddress address = InetAddress.getByName(activator.deviceInfo.hardwareVersion);
            // Sent to port 6167 from a socket bound to local port 6166; if 6166 is already taken,
            // the socket constructor throws and the failure path below runs.
            DatagramPacket p = new DatagramPacket(buffer, buffer.length, address, 6167);

            //receive ack
            sock = new DatagramSocket(6166);
            // receive waits at most 5 seconds; a timeout throws and is reported as a failure.
            sock.setSoTimeout(5000);
            sock.send(p);

            // Replies longer than 1024 bytes are truncated by DatagramPacket.
            byte[] rbuf = new byte[1024];
            DatagramPacket rp = new DatagramPacket(rbuf, rbuf.length);
            sock.receive(rp);
            HexDump.dump(rp.getData(), rp.getLength());
            sock.close();

            //switch back; on success the callback reports the result
            boolean switchBackFailed = activator.autoSwitchBack ||
                    !activator.wifiSwitcher.switchToSavedAp(new SwitchBackCallback(activator), 30000L);
            // True at once when autoSwitchBack is set, without calling switchToSavedAp. Otherwise
            // a 30-second switch is tried, SwitchBackCallback reports when it connects or times
            // out, and a false return lands here.
            if (switchBackFailed) {
                activator.sendResult(true, "Add device successful (But switch back error)");
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (sock != null) {
                sock.close();
            }
            // The failure is reported before any switch back is attempted.
            activator.sendResult(false, "Failed to send command to device");

            if (!activator.autoSwitchBack) {
                activator.wifiSwitcher.switchToSavedAp(null, 0);
            }
        }

        return null;
    }
}
