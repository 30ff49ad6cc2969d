/*
 * Runs a one-second loop on the manager's message handler while autoSent is false and the state is
 * CONNECTED, asking the sensor data manager for its list on the early ticks.
 */
package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.dragon.util.Utils;

/**
 * While connected, asks the sensor data manager for updates every second, up to ten times.
 */
class HeartbeatTask implements Runnable {
    final WearableCore manager;

    HeartbeatTask(WearableCore manager){
        this.manager =manager;
    }

    @Override
    public void run() {
            if (!manager.autoSent) {
                if (manager.connectionState == ConnectionState.CONNECTED) {
                    if (Utils.isPresent(manager.sensorDataManager)) {
                        manager.videogramCount++;
                        // videogramCount is incremented before the check, so counts 1 through 9
                        // send a request; from 10 on the loop keeps ticking without requesting.
                        if (manager.videogramCount < 10)
                            manager.sensorDataManager.requestIpdList();
                    }
                    Utils.postDelayedSafely(manager.messageHandler, manager.videogramTask, 1000);
                } else {
                    Utils.postSafely(manager.messageHandler, manager.disconnectTask);
                }
            } else
                manager.videogramCount = 0;
    }
}
