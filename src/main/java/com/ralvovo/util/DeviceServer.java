/*
 * Holds one device server's host and TCP/UDP ports as text, and converts it to and from the
 * one-line form that RelengConfig stores for device entries.
 */
package com.ralvovo.util;

import android.util.Log;

/**
 * Device server entry; toString() and parse() share the "host,TCP=port,UDP=port" format
 * used by RelengConfig.
 */
public class DeviceServer {

    public String host;
    public String tcpPort;
    public String udpPort;

    public DeviceServer(){
    }

    public DeviceServer(String host, String tcpPort, String udpPort){
        this.host = host;
        this.tcpPort = tcpPort;
        this.udpPort = udpPort;
    }

    @Override
    public String toString(){
        // For example host h, tcp 1, udp 2 gives "h,TCP=1,UDP=2"; a null field prints as "null".
        return host + "," + "TCP=" + tcpPort + "," + "UDP=" + udpPort;
    }

    public static DeviceServer parse(String entry){

        DeviceServer deviceServer = null;

        try {
            deviceServer = new DeviceServer();

            // Fewer than three comma parts, a part without "=", or a null entry throws and yields
            // null. An empty port, as in "h,TCP=,UDP=2", also yields null because split drops the
            // trailing empty string. Ports aren't checked to be numbers.
            String[] entries = entry.split(",");

            deviceServer.host = entries[0];

            String[] tcp = entries[1].split("=");
            deviceServer.tcpPort = tcp[1];

            String[] udp = entries[2].split("=");
            deviceServer.udpPort = udp[1];

        }catch(Exception e){
            Log.i("RelengProperties","Invalid device server: " +entry);
            deviceServer = null;
        }

        return deviceServer;
    }
}
