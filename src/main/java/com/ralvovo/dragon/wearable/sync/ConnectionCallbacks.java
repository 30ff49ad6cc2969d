package com.ralvovo.dragon.wearable.sync;

import android.os.Bundle;

import com.ralvovo.dragon.util.Utils;

/**
 * Callback class for connection event when Wear connected
 */
class ConnectionCallbacks implements com.google.android.gms.common.api.GoogleApiClient.ConnectionCallbacks {
   final WearableCore manager;
    ConnectionCallbacks(WearableCore manager){
        this.manager = manager;
    }
    @Override
    public void onConnected(Bundle bundle) {
        WearableCore.log.debug("onConnected: " + bundle);
        // Wear listeners are registered before the sensor task is posted, so the task's work is
        // not missed.
        manager.registerWearListeners();
        Utils.postSafely(manager.messageHandler, manager.sensorTask);
    }

    /**
     * Called when the connection to the Google API client is suspended. Reconnects to the Wear.
     * @param cause The reason for the disconnection. Defined by constants
     */
    @Override
    public void onConnectionSuspended(int cause) {
        WearableCore.log.debug("onConnectionSuspended: " + cause);
        // A suspended connection always triggers a reconnect, whatever the cause.
        manager.reconnectWear();
    }
}
