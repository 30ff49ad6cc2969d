/*
 * Reacts to CommandListener callbacks for a WearableCore. An error uninitializes the core and
 * schedules its reconnectTask three seconds later, and success posts its disconnectTask. Each
 * timeout callback logs node and manager state, then either schedules or cancels a five-second
 * nodeTask. The message, notice and status callbacks only log.
 */
package com.ralvovo.dragon.wearable.sync;

import com.ralvovo.command.CommandListener;
import com.ralvovo.dragon.util.EventType;
import com.ralvovo.dragon.util.Utils;

class ConnectionListener
    implements CommandListener
{

    final WearableCore owner;

    ConnectionListener(WearableCore wearablecore)
    {
        super();
        owner = wearablecore;
    }

    @Override
    public void onError(int errno)
    {
        WearableCore.log.logMessage("C4miConnectionListener onDisconnected");
        owner.uninitialize(EventType.GEM_BYE_DISCONNECTED);
        // postDelayedSafely drops any reconnect already queued, so repeated errors restart the
        // three-second wait instead of stacking.
        Utils.postDelayedSafely(owner.messageHandler, owner.reconnectTask, 3000L);
    }

    @Override
    public void onMessage(String topic, String message)
    {
        WearableCore.log.logMessage("C4miConnectionListener onAudioErr");
    }

    @Override
    public void onNotice(String topic, String message)
    {
        WearableCore.log.logMessage("C4miConnectionListener onVideoErr");
    }

    @Override
    public void onStatus(String typeOfData, int status)
    {
        WearableCore.log.logMessage("C4miConnectionListener onConnectedExt");

    }

    @Override
    public void onSuccess()
    {
        WearableCore.log.logMessage("C4miConnectionListener onConnected");
        Utils.postSafely(owner.messageHandler, owner.disconnectTask);
    }

    @Override
    public void onTimeout(long keepAlive)
    {
        // The listeners line combines the checks with non-short-circuit &, so every check runs and
        // it reads true only when all eight managers are present.
        WearableCore.log.setStackDepth(0).debug("START")
                .debug(new StringBuilder().append("C4miConnectionListener onKeepAliveAck - ").append(System.currentTimeMillis()).toString())
                .debug(new StringBuilder().append("Node Size   :").append((Utils.isPresent(owner.connectedNodes)) ? owner.connectedNodes.size() : 0).toString())
                .debug("Node        :" + owner.getNodeNames())
                .debug("listeners   :" + (Utils.isPresent(owner.app) &
                        Utils.isPresent(owner.opuManager) &
                        Utils.isPresent(owner.armManager) &
                        Utils.isPresent(owner.sessionManager) &
                        Utils.isPresent(owner.autoManager) &
                        Utils.isPresent(owner.videogramManager) &
                        Utils.isPresent(owner.sensorDataManager) &
                        Utils.isPresent(owner.settingsManager)))
                .debug("END");
        // && binds tighter than ||, so this fires when the core is initialized without the wear
        // app, when there is no node list, or when the list is empty. isPresent of the boxed size
        // is false for zero.
        if (owner.isInitialized() && !owner.wearAppInstalled || !Utils.isPresent(owner.connectedNodes) || !Utils.isPresent(owner.connectedNodes.size()))
        {
            owner.pendingEvent = EventType.GEM_BYE_WEAR_UNAVAILABLE;
            Utils.postDelayedSafely(owner.messageHandler, owner.nodeTask, 5000L);
        } else {
            // Clearing pendingEvent and removing the queued nodeTask undoes the branch above once
            // nodes are back.
            owner.pendingEvent = null;
            Utils.removeSafely(owner.messageHandler, owner.nodeTask);
        }
    }
}
