package com.ralvovo.dragon.wearable.service;

import com.google.android.gms.wearable.e;
import com.google.android.gms.wearable.m;
import com.google.android.gms.wearable.n;
import com.google.android.gms.wearable.v;
import com.ralvovo.dragon.util.BundleMessage;
import com.ralvovo.dragon.util.DebugLog;
import com.ralvovo.dragon.util.MessageBroker;
import com.ralvovo.dragon.util.MessageKey;
import com.ralvovo.dragon.util.ResultCode;

/**
 * Wearable listener service that logs message and lifecycle events and forwards peer connect and
 * disconnect to the app's MessageBroker.
 */
public class DragonListenerService extends v {

    private static final String logTag = DragonListenerService.class.getSimpleName();

    /**
     * The level argument is kept as given; per-call levels below use withLevel(0).
     */
    private static DebugLog logger = DebugLog.create(logTag, 3);


    @Override
    public void a(m messageEvent) {
        // The superclass handler runs first; this override adds only logging and sends nothing on.
        super.a(messageEvent);

        int requestId = messageEvent.a();

        logger.withLevel(0).d("START")
                .d("<Node Service onMessageReceived> " + this.hashCode())
                .d("RequestId    :" + requestId)
                .d("SourceNodeId :" + messageEvent.d()).d("END");
    }


    /**
     * Only defers to the superclass; no data event reaches the broker.
     */
    @Override
    public void a(com.google.android.gms.wearable.e dataEvent) {

        super.a(dataEvent);

    }

    @Override
    public void onDestroy() {

        logger.withLevel(0)
                .d("START")
                .d("<Node Service onDestroy> " + this.hashCode())
                .d("END");

        super.onDestroy();
    }

    @Override
    public void onCreate() {

        logger.withLevel(0)
                .d("START")
                .d("<Node Service onCreate> " + this.hashCode())
                .d("END");


        super.onCreate();
    }

    @Override
    public void a(n peer) {

        super.a(peer);

        logger.withLevel(0)
                .d("START")
                .d("<Node Service onPeerConnected> " + this.hashCode())
                .d("Node Name  :" + peer.b())
                .d("Node Id    :" + peer.a())
                .d("END");


        // Notify listeners that a peer node has connected.
        BundleMessage message = MessageBroker.getInstance().obtainMessage();
        // The peer id is stored under the PEER_ID enum name, so listeners must read it with that
        // same key.
        message.put(MessageKey.PEER_ID.name(), peer.a());
        // Listeners tell connect from disconnect by the result code, since both messages carry the
        // same payload shape.
        MessageBroker.getInstance().sendMessage(ResultCode.PEER_CONNECTED, message);

    }

    @Override
    public void b(n peer) {

        super.b(peer);

        logger.withLevel(0)
                .d("START")
                .d("<Node Service onPeerDisconnected> " + this.hashCode())
                .d("Node Name  :" + peer.b())
                .d("Node Id    :" + peer.a())
                .d("END");

        // Notify listeners that a peer node has disconnected.
        BundleMessage message = MessageBroker.getInstance().obtainMessage();
        // Same key as on connect, so one listener can handle both codes with one lookup.
        message.put(MessageKey.PEER_ID.name(), peer.a());
        MessageBroker.getInstance().sendMessage(ResultCode.PEER_DISCONNECTED, message);
    }

}
