/*
 * Keeps one SrConnection per relay, keyed by host and port joined with a colon, and answers
 * lookups by scanning every connection's maps. connectRelay reuses or creates the connection for a
 * key and records it as the last used, and sendPacket always writes to that last connection.
 * reportError removes a bridge's receive mapping and closes a connection left with none. All
 * access to relayConnections runs under its monitor.
 */
package com.ralvovo.media;

import com.ralvovo.model.StreamConfig2;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Manages server-relayed connections
 */
public class SrConnectionManager extends ConnectionStrategy
{
    /**
     * Key of the relay most recently passed to connectRelay; it stays set after that relay is
     * removed, and sendPacket then finds nothing and drops the packet. Before any connectRelay it
     * is null, ConcurrentHashMap.get throws and the catch drops the packet.
     */
    private String lastRelayKey;
    private Map relayConnections;
    
    public SrConnectionManager(MediaEventListener listener, int direction) {
        super(listener, direction);
        this.relayConnections = new ConcurrentHashMap();
        this.lastRelayKey = null;
    }
    
    @Override
    public void connectRelay(String mediaserverip, int port, String nodePeerId, String peerId,
            boolean exists, StreamConfig2 sc) {
        synchronized (relayConnections) {
            try {
                // Example: host "relay" and port 4000 give the key "relay:4000", so two streams on
                // the same relay share one SrConnection and one client.
                String key = mediaserverip+":"+port;
                if (!relayConnections.containsKey(key)) {
                    final SrConnection conn = new SrConnection();
                    conn.setRelayAddress(key);
                    relayConnections.put(key, conn);
                    conn.connect3(mediaserverip, port, peerId, sc, listener, false);
                } else {
                    SrConnection conn = (SrConnection)relayConnections.get(key);
                    conn.connect3(mediaserverip, port, peerId, sc, listener, false);
                }
                lastRelayKey = key;
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void reportError(String bridgeId) {
        // disconnects the session of the given bridgeId
        synchronized (relayConnections) {
            try {
                Iterator iter = relayConnections.values().iterator();
                while(iter.hasNext()) {
                    SrConnection conn = (SrConnection) iter.next();
                    // Only the receive pair is examined and cleaned; send mappings for the bridge
                    // stay in place.
                    if(conn.peerIdByBridgeId.containsKey(bridgeId)) {
                        String key = conn.getRelayAddress();
                        String peerId = (String) conn.peerIdByBridgeId.get(bridgeId);
                        conn.peerIdByBridgeId.remove(bridgeId);
                        if (conn.bridgeIdByPeerId.containsKey(peerId)) {
                            conn.bridgeIdByPeerId.remove(peerId);
                        }
                        
                        // Removing from the ConcurrentHashMap while iterating its values does not
                        // throw; the loop carries on, so a bridge id present on several relays is
                        // removed from each.
                        if (conn.peerIdByBridgeId.size() == 0) {
                            // no more sessions so destroy this connection
                            conn.close();
                            relayConnections.remove(key);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void close() {
        synchronized (relayConnections) {
            try {
                Iterator it = relayConnections.values().iterator();
                while(it.hasNext()) {
                    SrConnection conn = (SrConnection) it.next();
                    conn.close();
                }
                relayConnections.clear();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public boolean isActive(String id) {
        // True when id is a key of some receive peerIdByBridgeId map, so id is treated as a bridge
        // id.
        return resolveBridgeId(id, true) != null;
    }
    
    @Override
    public boolean isDirect(String id) {
        return false;
    }
    
    @Override
    public boolean isRelayed(String id) {
        // True when id is a key of some receive bridgeIdByPeerId map.
        return resolveSessionId(id, true) != null;
    }

    @Override
    public String resolveBridgeId(String id, boolean receive) {
        synchronized(relayConnections) {
            String bridgeId = null;
            Iterator iter = relayConnections.values().iterator();  
            while(iter.hasNext()) {
                SrConnection conn = (SrConnection) iter.next();
                // The first connection holding id wins; with receive false the send-side map is
                // searched instead.
                if (receive) {
                    if(conn.peerIdByBridgeId.containsKey(id)) {
                        bridgeId = (String) conn.peerIdByBridgeId.get(id);
                        break;
                    }
                } else {
                    if(conn.sendPeerIdByBridgeId.containsKey(id)) {
                        bridgeId = (String) conn.sendPeerIdByBridgeId.get(id);
                        break;
                    }
                }
            }
            return bridgeId;
        }
    }

    @Override
    public String resolveSessionId(String id, boolean receive) {
        synchronized (relayConnections) {
            String bridgeId = null;
            Iterator iter = relayConnections.values().iterator();  
            while(iter.hasNext()) {
                SrConnection conn = (SrConnection) iter.next();
                // Mirrors resolveBridgeId but searches the bridgeIdByPeerId maps, again stopping
                // at the first connection that has id.
                if (receive) {
                    if(conn.bridgeIdByPeerId.containsKey(id)) {
                        bridgeId = (String) conn.bridgeIdByPeerId.get(id);
                        break;
                    }
                } else {
                    if(conn.sendBridgeIdByPeerId.containsKey(id)) {
                        bridgeId = (String) conn.sendBridgeIdByPeerId.get(id);
                        break;
                    }    
                }
            }
            return bridgeId;
        }
    }

    @Override
    public void sendPacket(String bridgeId, org.jboss.netty.buffer.ChannelBuffer packet) {
        synchronized(relayConnections) {
            try {
                // bridgeId plays no part in choosing the relay.
                SrConnection conn = (SrConnection) relayConnections.get(lastRelayKey);
                if (conn != null) {
                    conn.send(packet);
                }
            } catch (Exception e) {
            }
        }
    }    
}
