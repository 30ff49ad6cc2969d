/*
 * Receives messages from the Wear and turns each into an action on the shared manager. Each
 * message updates the manager's current node. It is dropped when its derived timestamp lies within
 * a second of the last accepted one; otherwise it marks the Wear available and is logged. The path
 * becomes an event type that picks the handler: device and status paths answer with lists or
 * states, arm buttons request an arm state, and GEM_HELLO, GEM_HELLOBACK, GEM_KEEPALIVE and
 * GEM_BYE start, refresh or end the session.
 */
package com.ralvovo.dragon.wearable.sync;

import android.os.Build;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.util.EventType;
import com.ralvovo.dragon.util.Utils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback class for message received from Wear
 */
class WearMessageListener implements com.google.android.gms.wearable.MessageApi.MessageListener {
    final WearableCore manager;

    WearMessageListener(WearableCore manager) {
        this.manager = manager;
    }

    /**
     * Dispatches the callHandler to initial message from Wear.
     * Initial message type:
     * GEM_HELLO / GEM_HELLOBACK / GEM_KEEPALIVE / GEM_BYE / GEM_OPULIST /
     * <p></p>
     * Messages type from Wear after initializing:
     * AUTO_DEVICE_LIST / ARM_STATUS / ARM_BUTTON / AUTO_STATUS / AUTO_DEVICE / VIDEOGRAM_STATUS
     *
     * @param _messageEvent Message received from the remote node.
     */
    @Override
    public void onMessageReceived(final com.google.android.gms.wearable.MessageEvent _messageEvent) {
        // data stays empty when the message has no payload, so every handler below gets a non-null
        // string.
        String data = "";
        int requestId = _messageEvent.getRequestId();
        EventType type;
        if (Utils.isPresent(_messageEvent)) {
            // The node is looked up before the duplicate check, so even a dropped message replaces
            // manager.node.
            manager.node = manager.findNodeById(_messageEvent.getSourceNodeId());
        }
        // The key is requestId * 1000 plus the current time: id 2 at 50,000 ms gives 52,000, and a
        // repeat at 50,400 gives 52,400, within 1000, so it is skipped; id 3 at 50,000 gives
        // 53,000, exactly 1000 away, and passes. The product is computed in int, so ids above
        // 2,147,483 wrap.
        if (Math.abs(manager.timestamp - (requestId * 1000 + System.currentTimeMillis())) >= 1000) {
                    manager.timestamp = requestId * 1000 + System.currentTimeMillis();
                    manager.isWearAvailable();

                    manager.setWearAvailable(true);

                    if (Utils.isPresent(_messageEvent.getData()))
                        data = new String(_messageEvent.getData());
                    type = EventType.fromName(_messageEvent.getPath());
                    WearableCore.log.setStackDepth(0).debug("START")
                            .debug("<Node Message> " + hashCode())
                            .debug("Path         :" + type)
                            .debug("RequestIexced    :" + requestId)
                            .debug("Data     :" + data)
                            .debug("SourceNodeId :" + (Utils.isPresent(manager.node) ? manager.node.getDisplayName() + " (" + _messageEvent.getSourceNodeId() + ")" : _messageEvent.getSourceNodeId()))
                            .debug("END");

                    // Unknown paths give no type and are ignored after logging.
                    if (Utils.isPresent(type)) {
                        switch (type) {
                            // Each device-control path carries a JSON action, and the current
                            // device list is sent back whether or not the JSON parses.
                            case AUTO_DEVICE_SWITCH:
                            case AUTO_DEVICE_SWITCH_IPCAM:
                            case AUTO_DEVICE_CURTAIN:
                            case AUTO_DEVICE_DIMMER:
                            case AUTO_DEVICE_DOOR_LOCK:
                            case AUTO_DEVICE_DOOR_OPENER:
                            case AUTO_DEVICE_UNKNOWN:
                                try {
                                    JSONObject jsonObject = new JSONObject(data);
                                    manager.handleAutoAction(jsonObject);
                                } catch (JSONException e) {
                                    WearableCore.log.logError(e, "wearMessageListener");
                                }
                                manager.sendAutoDeviceList();
                                break;
                            case AUTO_DEVICE_LIST:
                                manager.sendAutoDeviceList();
                                break;
                            case VIDEOGRAM_DEVICE_LIST:
                                manager.sendVideogramDeviceList();
                                break;
                            case VIDEOGRAM_EVENT_MESSAGE:
                                // The payload is expected as eventId-ipcamId with an optional
                                // third part for the time. A payload with no dash is skipped.
                                if (Utils.isPresent(data.split("-")) && data.split("-").length >= 2) {
                                    // Example: "17-4-1200" gives eventId 17, ipcamId 4, eventTime
                                    // 1200 and key "17-4"; "17-4" alone leaves eventTime empty, as
                                    // does any payload with four or more parts.
                                    String eventId = data.split("-")[0];
                                    String ipcamId = data.split("-")[1];
                                    String eventTime = data.split("-").length == 3 ? data.split("-")[2] : "";
                                    String key = eventId + "-" + ipcamId;
                                    WearableCore.log.setStackDepth(0).debug("VIDEOGRAM_EVENT_MESSAGE:eventId:" + eventId + "  ipcamId:" + ipcamId + "  eventTime:" + eventTime + "  key:" + key);
                                    // pendingSensors records each event-camera key, so a repeated
                                    // event message sends its snapshot only once; this listener
                                    // never removes keys.
                                    if (!manager.pendingSensors.contains(key)) {
                                        manager.sendSnapshot(eventId, ipcamId, true);
                                        manager.pendingSensors.add(key);
                                    }
                                }
                                break;
                            case VIDEOGRAM_STATUS:
                                manager.sendVideogramStatus();
                                break;
                            case ARM_STATUS:
                                manager.sendArmStatus();
                                break;
                            case ARM_BUTTON:
                                manager.sendArmButton();
                                break;
                            // The three arm buttons request states 0, 1 and 2 for armed, stay and
                            // disarmed; the payload is the device id, looked up among the loaded
                            // arm devices.
                            case ARM_BUTTON_ARMED:
                                manager.requestArmStatus(0, manager.findOpuById(manager.loadArmDevices(), data));
                                break;
                            case ARM_BUTTON_STAY:
                                manager.requestArmStatus(1, manager.findOpuById(manager.loadArmDevices(), data));
                                break;
                            case ARM_BUTTON_DISARMED:
                                manager.requestArmStatus(2, manager.findOpuById(manager.loadArmDevices(), data));
                                break;
                            case AUTO_STATUS:
                                manager.sendAutoStatus();
                                break;
                            // The list request is handed to autoTask on the message handler
                            // instead of being answered here.
                            case GEM_OPULIST:
                                Utils.postSafely(manager.messageHandler, manager.autoTask);
                                break;
                            case GEM_HELLO:
                                // Locale.toLanguageTag needs API 21, so newer devices send the
                                // configuration locale as a tag, and older ones send
                                // language-country built by hand, such as en-US.
                                if (Build.VERSION.SDK_INT > 20) {
                                    WearableCore.log.debug("System Locale:" + Locale.getDefault().getLanguage() + " | " + Locale.getDefault().getCountry() + " | " + Locale.getDefault().getDisplayCountry() + " | " + Locale.getDefault().getDisplayLanguage() + " | " + Locale.getDefault().getDisplayName() + " | " + manager.context.getResources().getConfiguration().locale.toLanguageTag());
                                    manager.sendMessageText(EventType.GEM_HELLOBACK, manager.getNodeId(), manager.context.getResources().getConfiguration().locale.toLanguageTag());
                                } else {
                                    WearableCore.log.debug("System Locale:" + Locale.getDefault().getLanguage() + " | " + Locale.getDefault().getCountry() + " | " + Locale.getDefault().getDisplayCountry() + " | " + Locale.getDefault().getDisplayLanguage() + " | " + Locale.getDefault().getDisplayName());
                                    manager.sendMessageText(EventType.GEM_HELLOBACK, manager.getNodeId(), Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
                                }
                                // GEM_HELLO records the sender as nodeId and clears
                                // wearAppInstalled, so the fall-through below always runs the full
                                // reset.
                                manager.nodeId = _messageEvent.getSourceNodeId();
                                manager.wearAppInstalled = false;
                                // falls through to GEM_HELLOBACK
                            case GEM_HELLOBACK:
                                WearableCore.log.debug("isWearApp:" + manager.wearAppInstalled + " isInit:" + manager.isInitialized() + " ogaDeviceCommand:" + Utils.isPresent(manager.sensorDataManager));
                                // Both handshake paths post the disconnect task; the reset runs
                                // only while the Wear app is not yet marked installed, so a
                                // GEM_HELLOBACK after setup only logs, posts the task and keeps
                                // the flag set.
                                Utils.postSafely(manager.messageHandler, manager.disconnectTask);
                                if (manager.wearAppInstalled == false) {
                                    // Reset order: state from the event, initial data to the Wear,
                                    // observers, then autoSent cleared before videogramTask is
                                    // posted and sensorTask removed from the handler.
                                    manager.resetState(_messageEvent);
                                    manager.sendInitialData();
                                    manager.registerObservers();
                                    manager.autoSent = false;
                                    Utils.postSafely(manager.messageHandler, manager.videogramTask);
                                    Utils.removeSafely(manager.messageHandler, manager.sensorTask);
                                }
                                manager.wearAppInstalled = true;
                                break;
                            case GEM_KEEPALIVE:
                                manager.initialize();
                                break;
                            case GEM_BYE:
                                // GEM_BYE clears the install flag so the next hello runs the full
                                // reset, marks the app's wear state disconnected only when no
                                // activity is running, and uninitializes with GEM_BYEBACK.
                                manager.wearAppInstalled = false;
                                OGApplication.getInstance();
                                if (OGApplication.hasRunningActivities() == false)
                                    OGApplication.getInstance().getWearState().setConnected(false);
                                manager.uninitialize(EventType.GEM_BYEBACK);
                                break;
                            default:
                                break;
                        }
                    }
        }
    }
}
