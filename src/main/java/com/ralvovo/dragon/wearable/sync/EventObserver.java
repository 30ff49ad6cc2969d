/*
 * Handles Observable notifications that carry protocol Packets for a WearableCore. It logs each
 * packet, then, only while the wear side is available, maps the packet's token to owner actions.
 * These include resending arm state, reposting the videogram task, pushing full device lists,
 * forwarding snapshots and clearing pending snapshot keys. Unknown tokens are ignored, and any
 * exception is logged together with the packet fields.
 */
package com.ralvovo.dragon.wearable.sync;

import android.util.Pair;

import com.ralvovo.dragon.util.EventType;
import com.ralvovo.dragon.util.Utils;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

class EventObserver
        implements Observer {

    final WearableCore owner;

    EventObserver(WearableCore wearablecore) {
        super();
        owner = wearablecore;
    }

    @Override
    public void update(Observable observable, Object obj) {
        try {
            Packet packet = (Packet) obj;

            // A null token makes the equals checks below throw, and the catch block logs that.
            final String token = packet.getToken();

            WearableCore.log.setStackDepth(0).debug("START")
                    .debug("<Observer>")
                    .debug("FromStr    :" + packet.getReceiverIdText())
                    .debug("From       :" + packet.getReceiverId())
                    .debug("GroupName  :" + packet.getToken())
                    .debug("ToStr      :" + packet.getSenderIdText())
                    .debug("KeyValue   :" + packet.getTokenHolder().getPairs())
                    .debug("loginStatus:" + String.valueOf(owner.connectionState))
                    .debug("END");

            if (owner.isWearAvailable()) {
                // Each of these fourteen tokens leads to the same two sends, in this order,
                // whatever the packet's pairs contain.
                if (token.equals("ARM_ON") ||
                        token.equals("ARM_OFF") ||
                        token.equals("ARMSTAY_ON") ||
                        token.equals("ARM_OFF_BY") ||
                        token.equals("ARM_ON_BY") ||
                        token.equals("ARMSTAY_ON_BY") ||
                        token.equals("ARMING_SCHEDULE") ||
                        token.equals("SET_ARM_OFF") ||
                        token.equals("SET_ARM_ON") ||
                        token.equals("SET_ARM_ON_ACK_BY") ||
                        token.equals("SET_ARM_ON_ACK") ||
                        token.equals("SET_ARM_OFF_ACK") ||
                        token.equals("SET_ARMSTAY_ON_ACK_BY") ||
                        token.equals("SET_ARMSTAY_ON_ACK")) {
                    owner.sendArmStatus();
                    owner.sendArmButton();
                } else if (token.equals("CONNECT_STATUS")) {
                    // Resetting autoSent and reposting videogramTask replaces any copy already
                    // queued on messageHandler.
                    owner.autoSent = false;
                    Utils.postSafely(owner.messageHandler, owner.videogramTask);
                } else if (token.equals("RENAME_DEVICE")) {
                    owner.autoSent = false;
                    Utils.postSafely(owner.messageHandler, owner.videogramTask);
                } else if (token.equals("IPDLIST")) {
                    // GEM_HELLO_LOGINED goes out first only when not yet CONNECTED. autoSent is
                    // then set and the arm devices are reloaded ahead of the sends below.
                    if (owner.connectionState != ConnectionState.CONNECTED) {
                        owner.sendMessageText(EventType.GEM_HELLO_LOGINED, owner.getNodeId(), "");
                    }
                    owner.autoSent = true;
                    owner.armDevices = owner.loadArmDevices();
                    owner.sendOpuList();
                    owner.sendArmStatus();
                    owner.sendArmButton();
                    owner.sendAutoStatus();
                    owner.sendVideogramEvents();
                    owner.uploadAutomationSensorData();
                } else if (token.equals("OPU_EVENT_LIST")) {
                    if (Utils.isPresent(owner.opuManager)) {
                        // The status is sent only when no device cache exists or it differs from
                        // the manager's event groups. getVideogramDevices runs either way, even
                        // without an opuManager.
                        if (!Utils.isPresent(owner.videogramDevices) || !owner.videogramDevices.equals(owner.opuManager.getEventGroups())) {
                            owner.sendVideogramStatus();
                        }
                    }
                    owner.getVideogramDevices();
                } else if (token.equals("SENSORDATAPARAM")) {
                    owner.sendAutoDeviceList();
                } else if (token.equals("SNAPSHOT_LIST")) {
                    String dt = null;
                    String duid = null;
                    String thumbnail = null;
                    // logs collects distinct (DUID, thumbnail) pairs. Pair equality compares both
                    // values, so the same DUID with another thumbnail is kept twice.
                    ArrayList<Pair<String, String>> logs = new ArrayList<>();
                    // EVENT_ID must come before DUID for each entry, because sendSnapshot uses the
                    // latest dt seen so far.
                    for (int i = 0; i < packet.getTokenHolder().getPairs().size(); i++) {
                        KeyValueItem kvi = (KeyValueItem) packet.getTokenHolder().getPairs().get(i);

                        switch (kvi.getKey()) {
                            case "EVENT_ID":
                                dt = kvi.getValue();
                                break;
                            case "DUID":
                                // the thumbnail follows its DUID entry
                                thumbnail = ((KeyValueItem) packet.getTokenHolder().getPairs().get(i + 1)).getValue();
                                duid = kvi.getValue();
                                owner.sendSnapshot(dt, duid, false);
                                Pair<String, String> update = new Pair<>(duid, thumbnail);
                                if (!logs.contains(update)) {
                                    logs.add(update);
                                }
                                break;
                        }
                    }

                    // Only the last EVENT_ID seen is stored, together with all collected pairs. No
                    // EVENT_ID, or one that isPresent rejects such as "0", skips the store.
                    if (Utils.isPresent(dt)) {
                        String dateTime = dt;
                        owner.videogramStore.setAllEventSnapShot(dateTime, logs);
                    }

                } else if (token.equals("VIEW_SNAPSHOT_ACK")) {
                    String dt = null;
                    String duid = null;

                    // When a key repeats, the last value wins.
                    for (Object item : packet.getTokenHolder().getPairs()) {
                        KeyValueItem kvi = (KeyValueItem) item;
                        if (kvi.getKey().equals("EVENT_ID")) {
                            dt = kvi.getValue();
                        }
                        if (kvi.getKey().equals("DUID")) {
                            duid = kvi.getValue();
                        }
                        if (kvi.getKey().equals(ProtocolKeys.STANDARD_DATETIME)) {
                            kvi.getValue().substring(0, kvi.getValue().length() - 3);
                        }
                    }

                    // The pending key is eventId-ipcamId, as WearMessageListener records it.
                    String key = dt + "-" + duid;
                    // A missing EVENT_ID or DUID puts the text null into the key; sendSnapshot
                    // runs whether or not the key was pending.
                    if(owner.pendingSensors.contains(key)) {
                        owner.pendingSensors.remove(key);
                    }
                    owner.sendSnapshot(dt, duid, false);

                } else if (token.equals("DEL_EVENT_ACK")) {
                    // no action for deleted events
                }
            } else {
                // Packets arriving while the wear side is unavailable are only logged.
                WearableCore.log.logMessage("isWearAvailable:" + owner.isWearAvailable());
            }
        } catch (Exception e) {
            // The catch logs the exception, then repeats the packet dump without the connection
            // state.
            WearableCore.log.logError(e,"eventListener");

            Packet packet = (Packet) obj;

            WearableCore.log.setStackDepth(0).debug("START")
                    .debug("<Observer>")
                    .debug("FromStr    :" + packet.getReceiverIdText())
                    .debug("From       :" + packet.getReceiverId())
                    .debug("GroupName  :" + packet.getToken())
                    .debug("ToStr      :" + packet.getSenderIdText())
                    .debug("KeyValue   :" + packet.getTokenHolder().getPairs())
                    .debug("END");
        }
    }
}
