/*
 * Callback contract for device events: the connection outcome per peer link, device updates and
 * info tagged with an EventType, and received codes.
 */
package com.ralvovo.dragon.callback;

import com.ralvovo.dragon.util.EventType;

public interface DeviceCallback {
    /**
     * connectSucceeded carries the outcome as a flag, with result and msg passed alongside as
     * strings.
     */
    void onConnectResult(String peerLinkId, String result, String msg, boolean connectSucceeded);

    void onDeviceUpdate(String peerLinkId, EventType eventType);

    void onDeviceInfo(String peerLinkId, EventType eventType);

    void onCodeReceived(String code);
}
