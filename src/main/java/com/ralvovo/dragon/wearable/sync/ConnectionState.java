/*
 * Lists the three states the sync code compares connectionState against.
 */
package com.ralvovo.dragon.wearable.sync;

public enum ConnectionState {
    CONNECTED,
    CONNECTING,
    DISCONNECTED
}
