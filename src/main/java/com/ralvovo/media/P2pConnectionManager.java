/*
 * Tracks P2P links with two maps, peer id to P2pConnection and bridge id to peer id, and fills
 * both before a new thread runs P2pConnectTask, so isActive is true as soon as a connect starts
 * while isDirect waits until the link reports it is connected. reportError and close disconnect
 * links and clear their map entries; P2pConnectTask also removes them if connect2 throws.
 */
package com.ralvovo.media;

import com.ralvovo.model.StreamConfig2;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages P2P connections
 */
public class P2pConnectionManager extends ConnectionStrategy
{
    Map connectionsByPeerId;
    Map peerIdByBridgeId;
    
    public P2pConnectionManager(MediaEventListener listener, int direction) {
        super(listener, direction);
        this.connectionsByPeerId = new ConcurrentHashMap();
        this.peerIdByBridgeId = new ConcurrentHashMap();
    }
    
    @Override
    public void connectP2P(String nodePeerId, int port, String mediaserverip, String peerId,
            String bridgeId, StreamConfig2 sc) {
        try {
            // A peer id already in the map is ignored, so a second connect for the same peer
            // starts no thread even if its bridge id differs.
            if(!connectionsByPeerId.containsKey(peerId)) {
                final P2pConnection conn = new P2pConnection();
                connectionsByPeerId.put(peerId, conn);
                peerIdByBridgeId.put(bridgeId, peerId);
                
                final P2pConnectTask connectTask = new P2pConnectTask(this, conn, nodePeerId, port, mediaserverip, peerId, bridgeId);
                Thread t = new Thread(connectTask);
                t.start();
            }
        } catch (Exception e) {
        }
    }
    
    @Override
    public void reportError(String peerId) {
        // disconnects the session of the given peerId
        try {
            if(connectionsByPeerId.containsKey(peerId)) {
                P2pConnection conn = (P2pConnection) connectionsByPeerId.get(peerId);
                // The bridge id is read from the connection before disconnecting so its reverse
                // entry can be removed as well.
                String bridgeId = conn.getBridgeId();
                conn.disconnect();
                connectionsByPeerId.remove(peerId);
                peerIdByBridgeId.remove(bridgeId);
            }
        } catch (Exception e) {
        }
    }
    
    @Override
    public void close() {
        Iterator it = connectionsByPeerId.values().iterator();
        while(it.hasNext()) {
            P2pConnection conn = (P2pConnection) it.next();
            conn.disconnect();
        }
        connectionsByPeerId.clear();
        peerIdByBridgeId.clear();
    }
    
    @Override
    public boolean isActive(String peerId) {
        return connectionsByPeerId.containsKey(peerId);
    }
    
    @Override
    public boolean isRelayed(String bridgeId) {
        // True when the bridge id has a peer in this manager, meaning a P2P link was started for
        // it.
        return resolveSessionId(bridgeId, true) != null;
    }
    
    @Override
    public boolean isDirect(String peerId) {
        P2pConnection conn = (P2pConnection) connectionsByPeerId.get(peerId);
        if(conn != null) {
            return conn.isConnected();
        } else {
            return false;
        }
    }

    @Override
    public String resolveBridgeId(String peerId, boolean receive) {
        // The receive flag has no effect here; both directions use the same connection.
        if(connectionsByPeerId.containsKey(peerId)) {
            P2pConnection conn = (P2pConnection) connectionsByPeerId.get(peerId);
            return conn.getBridgeId();
        } else {
            return null;
        }
    }

    @Override
    public String resolveSessionId(String bridgeId, boolean receive) {
        if (peerIdByBridgeId.containsKey(bridgeId)) {
            return (String) peerIdByBridgeId.get(bridgeId);
        } else {
            return null;
        }
    }
    
    @Override
    public void sendPacket(String id, org.jboss.netty.buffer.ChannelBuffer packet) {
        try {
            // id is a peer id; packets for an unknown peer are dropped.
            P2pConnection conn = (P2pConnection) connectionsByPeerId.get(id);
            if (conn != null) {
                conn.send(packet);
            }
        } catch (Exception e) {
        }
    }  
}
