/*
 * Codes that MessageBroker sends as ordinals; fromOrdinal maps an ordinal back and gives null
 * outside 0 to 15, so reordering the constants changes what a received code means.
 */
package com.ralvovo.dragon.util;

public enum ResultCode {
    ACTION,
    APP,
    BROKEN,
    BUSY,
    BUTTON_DISABLE,
    BUTTON_ENABLE,
    CACULATE_KEYBOARD,
    CANCEL,
    RESTART,
    PENDING,
    DISCONNECT,
    ARM_CHANGED,
    KEEPALIVE,
    PEER_CONNECTED,
    PEER_DISCONNECTED,
    PEER_CREATE;

    public static ResultCode fromOrdinal(int ordinal) {
        for (ResultCode tx : values()) {
            if (ordinal == tx.ordinal()) {
                return tx;
            }
        }
        return null;
    }
}
