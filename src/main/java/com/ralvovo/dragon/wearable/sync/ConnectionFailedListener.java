package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.EventType;

/**
 * Callback class for connection failed
 */
class ConnectionFailedListener implements com.google.android.gms.common.api.i {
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
    public void a(com.google.android.gms.common.a result) {
        // The log shows the error code from c() and the result of b() from the failed result.
        WearableCore.log.block(0).line("onConnectionFailed: ErrorCode     :" + result.c() + "\n"
                + "isSuccess     :" + result.b() + "\n");
        // Every connection failure tears the manager down with the connection-failed bye event.
        manager.uninitialize(EventType.GEM_BYE_CONNECTED_FAILED);
    }
}
