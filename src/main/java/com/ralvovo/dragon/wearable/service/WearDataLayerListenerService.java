/*
 * Receives Wear data-layer callbacks as a WearableListenerService and relays peer changes to the
 * rest of the app. Service creation and each incoming message make sure a process-wide
 * WearableCore has been obtained and initialized. Peer connect and disconnect events are posted to
 * MessageBroker with the node id stored under EventType.PEER_ID's name, tagged PEER_CONNECTED or
 * PEER_DISCONNECTED. Incoming messages are only logged after that check; their payload isn't read
 * here.
 */
package com.ralvovo.dragon.wearable.service;

import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.ralvovo.dragon.util.BoxLogger;
import com.ralvovo.dragon.util.BundleMessage;
import com.ralvovo.dragon.util.EventType;
import com.ralvovo.dragon.util.MessageBroker;
import com.ralvovo.dragon.util.ResultCode;
import com.ralvovo.dragon.util.Utils;
import com.ralvovo.dragon.wearable.sync.WearableCore;

public class WearDataLayerListenerService extends WearableListenerService {

    private static final String TAG = WearDataLayerListenerService.class.getSimpleName();
    private static BoxLogger logger = BoxLogger.getLogger(TAG, 3);

    /**
     * Static, so one instance is shared by every instance of this service and is kept after
     * onDestroy, which doesn't clear it.
     */
    private static WearableCore wearConnection;

    /**
     * The first call only obtains the instance; initialize() runs on a later call if the existing
     * instance reports itself uninitialized. The application context is passed because the
     * instance sits in a static field that outlives this service.
     */
    private void initWearConnection() {
        if (!Utils.isPresent(wearConnection)) {
            wearConnection = WearableCore.getInstance(this.getApplicationContext());
        }else if(!wearConnection.isInitialized()){
            wearConnection.initialize();
        }
    }

    @Override
    public void onCreate() {
        logger.setStackDepth(0)
                .debug("START")
                .debug("<Node Service onCreate> " + this.hashCode())
                .debug("END");

        super.onCreate();
        // Runs on every service creation; after the first, it only re-initializes an existing
        // instance that reports itself uninitialized.
        initWearConnection();
    }

    @Override
    public void onDestroy() {
        logger.setStackDepth(0)
                .debug("START")
                .debug("<Node Service onDestroy> " + this.hashCode())
                .debug("END");

        super.onDestroy();
    }

    @Override
    public void onPeerConnected(Node node) {
        super.onPeerConnected(node);
        logger.setStackDepth(0)
                .debug("START")
                .debug("<Node Service onPeerConnected> " + this.hashCode())
                .debug("Node Name  :" + node.getDisplayName())
                .debug("Node Id    :" + node.getId())
                .debug("END");

        // Only the node id goes into the message, not the display name logged above.
        BundleMessage bundleMessage = MessageBroker.getInstance().obtainMessage();
        bundleMessage.put(EventType.PEER_ID.name(),node.getId());

        MessageBroker.getInstance().sendMessage(ResultCode.PEER_CONNECTED,bundleMessage);
    }

    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        // Depends on onCreate having set wearConnection; here it only retries initialization of an
        // instance that isn't initialized yet.
        if (!wearConnection.isInitialized()){
            initWearConnection();
        }

        super.onMessageReceived(messageEvent);

        // The request id and source node are used for logging only.
        final int requestId = messageEvent.getRequestId();

        logger.setStackDepth(0)
                .debug("START")
                .debug("<Node Service onMessageReceived> " + this.hashCode())
                .debug("RequestId    :" + requestId)
                .debug("SourceNodeId :" + messageEvent.getSourceNodeId())
                .debug("END");
    }

    @Override
    public void onPeerDisconnected(Node node) {
        super.onPeerDisconnected(node);
        logger.setStackDepth(0)
                .debug("START")
                .debug("<Node Service onPeerDisconnected> " + this.hashCode())
                .debug("Node Name  :" + node.getDisplayName())
                .debug("Node Id    :" + node.getId())
                .debug("END");

        // Uses the same key as the connect event, so receivers can match a disconnect to its
        // earlier connect by node id.
        BundleMessage bundleMessage = MessageBroker.getInstance().obtainMessage();
        bundleMessage.put(EventType.PEER_ID.name(),node.getId());

        MessageBroker.getInstance().sendMessage(ResultCode.PEER_DISCONNECTED,bundleMessage);
    }
}
