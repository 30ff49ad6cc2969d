/*
 * Logs this wearable listener service's lifecycle and incoming messages, and forwards peer connect
 * and disconnect events to the app through MessageBroker. Every callback calls its superclass
 * method, and all except onDataChanged write a START/END block through one static logger that
 * every instance shares. Peer events post a BundleMessage holding the peer's node id under
 * EventType.PEER_ID.name(), tagged PEER_CONNECTED or PEER_DISCONNECTED, so a receiver tells the
 * two apart by the result code alone.
 */
package com.ralvovo.dragon.wearable.service;

import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.MessageEvent;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.WearableListenerService;
import com.ralvovo.dragon.util.BoxLogger;
import com.ralvovo.dragon.util.BundleMessage;
import com.ralvovo.dragon.util.MessageBroker;
import com.ralvovo.dragon.util.EventType;
import com.ralvovo.dragon.util.ResultCode;

public class DragonListenerService extends WearableListenerService {

    private static final String logTag = DragonListenerService.class.getSimpleName();

    /**
     * The level argument is kept as given; per-call levels below use setStackDepth(0).
     */
    private static BoxLogger logger = BoxLogger.getLogger(logTag, 3);


    @Override
    public void onMessageReceived(MessageEvent messageEvent) {
        super.onMessageReceived(messageEvent);

        // The request id and source node id are only logged; the message payload is not read and
        // nothing is sent to MessageBroker for incoming messages.
        int requestId = messageEvent.getRequestId();

        // setStackDepth(0) is applied to the shared static logger and returns it, so each chained
        // debug call writes through that same instance; the hashCode separates log lines from
        // different service instances.
        logger.setStackDepth(0).debug("START")
                .debug("<Node Service onMessageReceived> " + this.hashCode())
                .debug("RequestId    :" + requestId)
                .debug("SourceNodeId :" + messageEvent.getSourceNodeId()).debug("END");
    }


    @Override
    public void onDataChanged(DataEventBuffer dataEvent) {

        // Data item changes are left entirely to the superclass; no event in the buffer is read or
        // logged.
        super.onDataChanged(dataEvent);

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
    public void onCreate() {

        logger.setStackDepth(0)
                .debug("START")
                .debug("<Node Service onCreate> " + this.hashCode())
                .debug("END");


        super.onCreate();
    }

    @Override
    public void onPeerConnected(Node peer) {

        super.onPeerConnected(peer);

        logger.setStackDepth(0)
                .debug("START")
                .debug("<Node Service onPeerConnected> " + this.hashCode())
                .debug("Node Name  :" + peer.getDisplayName())
                .debug("Node Id    :" + peer.getId())
                .debug("END");


        // Notify listeners that a peer node has connected.
        BundleMessage message = MessageBroker.getInstance().obtainMessage();
        // obtainMessage gets a BundleMessage from the broker, and the node id string is its only
        // entry.
        message.put(EventType.PEER_ID.name(), peer.getId());
        MessageBroker.getInstance().sendMessage(ResultCode.PEER_CONNECTED, message);

    }

    @Override
    public void onPeerDisconnected(Node peer) {

        super.onPeerDisconnected(peer);

        logger.setStackDepth(0)
                .debug("START")
                .debug("<Node Service onPeerDisconnected> " + this.hashCode())
                .debug("Node Name  :" + peer.getDisplayName())
                .debug("Node Id    :" + peer.getId())
                .debug("END");

        // Notify listeners that a peer node has disconnected.
        BundleMessage message = MessageBroker.getInstance().obtainMessage();
        // Uses the same key as onPeerConnected, so receivers read the id the same way for both
        // events and branch only on PEER_DISCONNECTED.
        message.put(EventType.PEER_ID.name(), peer.getId());
        MessageBroker.getInstance().sendMessage(ResultCode.PEER_DISCONNECTED, message);
    }

}
