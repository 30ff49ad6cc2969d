package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.EventType;

/**
 * Callback class for connection failed
 */
class ConnectionFailedListener implements com.google.android.gms.common.api.GoogleApiClient.OnConnectionFailedListener {
    final WearableCore manager;

    ConnectionFailedListener(WearableCore manager){
        this.manager = manager;
    }

    /**
     * Called when connecting to the Google API client fails.
     *
     * Logs the connection failed result and uninitializes the manager.
     *
     * @param result  Result of connection failure, includes error code and severity.
     */
    @Override
    public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
        // The log shows the error code and whether the result reports success.
        WearableCore.log.setStackDepth(0).debug("onConnectionFailed: ErrorCode     :" + result.getErrorCode() + "\n"
                + "isSuccess     :" + result.isSuccess() + "\n");
        // Every connection failure tears the manager down with the connection-failed bye event.
        manager.uninitialize(EventType.GEM_BYE_CONNECTED_FAILED);
    }
}
