/*
 * Builds and sends wifi control packets addressed to one agent: adding, selecting and removing
 * saved wifi configs, and asking for the visible network list or the saved config list. Each
 * method creates a session packet with the CONTROL category and PUSH_TO_ONE_IMMED command, sets a
 * token naming the request and the target AGENT_UID, and hands it to CommandSender. Nothing is
 * returned to the caller. WifiListManager.handle processes the acknowledgement and list packets
 * and itself calls requestWifiList and requestWifiConfigList.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

public class WifiApCommands {
    private static WifiApCommands instance;
    private final String tag = "C4miWifiApCmd";

    /**
     * The public constructor allows instances besides the one from getInstance. The class holds
     * only a constant tag, so every instance behaves the same.
     */
    public WifiApCommands() {
    }

    public static WifiApCommands getInstance() {
        if (instance == null) {
            instance = new WifiApCommands();
        }
        return instance;
    }

    /**
     * This command is to set the access point wifi config to the client.
     */
    public void addWifiConfig(String opuUid, String ssid, String pass, String configId) {
        // Exceptions from building or sending are swallowed without logging, so a failed add gives
        // the caller no signal.
        try {
            Packet cmd = SessionManager.createSessionRecord(1, MessageCategory.CONTROL, CommandType.PUSH_TO_ONE_IMMED);
            cmd.setToken("WIFI_CONFIG_ADD");
            cmd.setAttribute("AGENT_UID", opuUid);
            cmd.setAttribute("SSID", ssid);
            cmd.setAttribute("KEY", pass);

            if (configId != null) {
                cmd.setAttribute("CONFIG_ID", configId); // optional
            }
            CommandSender.getInstance().sendPacket(cmd);
        } catch (Exception e) {
        }
    }

    /**
     * Tells the agent whether a saved wifi config is selected.
     */
    public void selectWifiConfig(String deviceUid, String configId, String value) {
        try {
            Packet cmd = SessionManager.createSessionRecord(1, MessageCategory.CONTROL, CommandType.PUSH_TO_ONE_IMMED);
            cmd.setToken("WIFI_CONFIG_SELECT");
            cmd.setAttribute("AGENT_UID", deviceUid);
            cmd.setAttribute("CONFIG_ID", configId);
            // value is passed unchanged as SELECTED. When a WIFI_CONFIG_SELECT_ACK arrives,
            // WifiListManager requests the config list again.
            cmd.setAttribute("SELECTED", value);
            CommandSender.getInstance().sendPacket(cmd);
            System.out.println("--------- send wifi config select " + deviceUid + "," + configId + "," + value);
        } catch (Exception e) {
        }
    }

    /**
     * Removes a saved config by id. As with selection, a WIFI_CONFIG_REM_ACK makes WifiListManager
     * refresh the config list.
     */
    public void removeWifiConfig(String deviceUid, String configId) {
        try {
            Packet cmd = SessionManager.createSessionRecord(1, MessageCategory.CONTROL, CommandType.PUSH_TO_ONE_IMMED);
            cmd.setToken("WIFI_CONFIG_REM");
            cmd.setAttribute("AGENT_UID", deviceUid);
            cmd.setAttribute("CONFIG_ID", configId);
            CommandSender.getInstance().sendPacket(cmd);
        } catch (Exception e) {

        }
    }

    /**
     * Logs only after a successful send. Failures are swallowed silently.
     */
    public void requestWifiList(String deviceUid) {
        try {
            Packet cmd = SessionManager.createSessionRecord(1, MessageCategory.CONTROL, CommandType.PUSH_TO_ONE_IMMED);
            cmd.setToken("GET_WIFI_LIST");
            cmd.setAttribute("AGENT_UID", deviceUid);
            CommandSender.getInstance().sendPacket(cmd);
            Log.i(tag, "send wifi list---->" + deviceUid);
        } catch (Exception e) {

        }
    }

    /**
     * Asks the agent for its saved wifi configs.
     */
    public void requestWifiConfigList(String deviceUid) {
        try {
            Packet cmd = SessionManager.createSessionRecord(1, MessageCategory.CONTROL, CommandType.PUSH_TO_ONE_IMMED);
            cmd.setToken("GET_WIFI_CONFIG_LIST");
            cmd.setAttribute("AGENT_UID", deviceUid);
            // WifiListManager parses the WIFI_CONFIG_LIST reply only when its AGENT_UID matches
            // the uid stored there.
            CommandSender.getInstance().sendPacket(cmd);
        } catch (Exception e) {

        }
    }
}
