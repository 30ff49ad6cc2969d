/*
 * Tracks the visible wifi networks and saved wifi configs reported by one agent, identified by
 * uid, and tells observers when either list changes. handle maps each incoming token to a
 * MessageType. List packets are parsed into Identified entries and then broadcast, and
 * acknowledgements trigger fresh list requests through WifiApCommands. Replies whose AGENT_UID
 * differs from the stored uid are dropped for the add acknowledgement and both list types, so
 * setUid decides which agent's data is kept.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.model.Identified;
import com.ralvovo.protocol.command.MessageType;
import com.ralvovo.protocol.field.KeyValueCollection;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class WifiListManager extends Observable implements CommandHandler {
    private static WifiListManager instance;
    /**
     * Filled by parseWifiList with one Identified per network: id is the SSID and name the
     * STRENGTH value.
     */
    private ArrayList wifiList = new ArrayList();
    /**
     * Filled by parseConfigList: id holds SSID, detail STATUS, extra SELECTED and type CONFIG_ID.
     */
    private ArrayList configList = new ArrayList();
    private String uid;

    public static WifiListManager getInstance() {
        if (instance == null) {
            instance = new WifiListManager();
        }
        return instance;
    }

    /**
     * Returns the live list, which the next accepted WIFI_LIST packet clears and refills.
     */
    public ArrayList getWifiList() {
        return wifiList;
    }

    public ArrayList getConfigList() {
        return configList;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * StringUtils.equals treats two nulls as equal. With no uid set, packets lacking AGENT_UID are
     * still accepted, while a null on one side only does not match.
     */
    private boolean matchesUid(Packet packet) {
        String agent = packet.getAttribute("AGENT_UID");
        return org.apache.commons.lang.StringUtils.equals(uid, agent);
    }

    public void clearLists() {
        wifiList.clear();
        configList.clear();
    }

    public void handle(Packet packet) {
        try {
            String grp = packet.getToken();
            if (grp != null && grp.length() != 0) {
                MessageType msgType;
                // If fromName throws, msgType stays UNKNOWN, which matches no case and is ignored.
                msgType = MessageType.UNKNOWN;
                try {
                    msgType = MessageType.fromName(grp);
                } catch (Exception ex1) {

                } //end try
                switch (msgType) {
                    case WIFI_CONFIG_ADD_ACK:
                        // Observers hear of the addition first, then both lists are requested for
                        // the agent named in the packet.
                        if (matchesUid(packet)) {
                            Identified.verbose = true;
                            notifyChanged(packet);
                            requestLists(packet);
                        }
                        break;
                    case WIFI_CONFIG_SELECT_ACK:
                    // These acknowledgements skip the uid check. They refresh only the config
                    // list, for the stored uid rather than the packet's agent.
                    case WIFI_CONFIG_REM_ACK:
                        requestConfigList();
                        Identified.verbose = true;
                        break;
                    case WIFI_LIST:
                        if (matchesUid(packet)) {
                            // Parsing finishes before notifyChanged, so observers read the
                            // refreshed list.
                            parseWifiList(packet);
                            notifyChanged(packet);
                        }
                        break;
                    case WIFI_CONFIG_LIST:
                        if (matchesUid(packet)) {
                            parseConfigList(packet);
                            notifyChanged(packet);
                        }
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void requestLists(Packet packet) {
        try {
            String opuUid = packet.getAttribute("AGENT_UID");
            WifiApCommands.getInstance().requestWifiList(opuUid);
            WifiApCommands.getInstance().requestWifiConfigList(opuUid);
        } catch (Exception e) {
        }
    }

    private void requestConfigList() {
        try {
            WifiApCommands.getInstance().requestWifiConfigList(uid);
        } catch (Exception e) {

        }
    }

    /**
     * Entries arrive as ordered key pairs: SSID starts an entry and STRENGTH completes and appends
     * it. For SSID=a, STRENGTH=70, SSID=b, STRENGTH=40 the list ends as (a, 70) and (b, 40). A
     * STRENGTH before any SSID dereferences null, and the exception is printed with the list
     * keeping the entries built so far.
     */
    private synchronized void parseWifiList(Packet packet) {
        try {
            wifiList.clear();

            KeyValueCollection col = packet.getTokenHolder();
            List items = col.getPairs();

            Identified pair = null;

            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                KeyValueItem k = (KeyValueItem) iterator.next();
                String key = k.getKey();
                String val = k.getValue();
                Log.i("wifi list", "key=" + key + " / " + val);

                if (key.equals("SSID")) {
                    pair = new Identified(false);
                    pair.setId(val);
                } else if (key.equals("STRENGTH")) {
                    pair.setName(val);
                    wifiList.add(pair);
                }
            }
            Identified.verbose = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * STATUS and SELECTED set fields on the entry from the latest SSID, and CONFIG_ID completes
     * and appends it. Any of these three before the first SSID dereferences null and ends parsing
     * with the entries built so far.
     */
    private synchronized void parseConfigList(Packet packet) {
        try {
            configList.clear();

            KeyValueCollection col = packet.getTokenHolder();
            List items = col.getPairs();

            Identified pair = null;

            Iterator iterator = items.iterator();
            while (iterator.hasNext()) {
                KeyValueItem k = (KeyValueItem) iterator.next();
                String key = k.getKey();
                String val = k.getValue();

                if (key.equals("SSID")) {
                    pair = new Identified(true);
                    pair.setId(val);
                } else if (key.equals("STATUS")) {
                    pair.setDetail(val);
                } else if (key.equals("SELECTED")) {
                    pair.setExtra(val);
                } else if (key.equals("CONFIG_ID")) {
                    pair.setType(val);

                    configList.add(pair);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observable notifies only when the changed flag is set, hence setChanged first. Observers
     * receive the packet itself.
     */
    public void notifyChanged(Packet packet) {
        setChanged();
        notifyObservers(packet);
    }
}
