/*
 * Shares one DatagramClient relay link among several peers and keeps paired maps between peer ids
 * and bridge ids, one pair for receiving and one for sending. connect3 records the mapping and
 * either opens the link or, once the channel exists, sends a RegisterBridge request at once;
 * otherwise the peer waits in pendingRegistrations until onConnected sends them all. The relay's
 * answers arrive as control frames and reach the MediaEventListener as connect or failure, data
 * frames are forwarded marked ready, and onFailure notifies the listener and empties every map.
 */
package com.ralvovo.media;

import com.ralvovo.client.ConnectionInfo;
import com.ralvovo.client.SessionListener;
import com.ralvovo.client.DatagramClient;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.MediaDirection;
import com.ralvovo.model.StreamConfig2;
import com.ralvovo.protocol.frame.ControlFrame;
import com.ralvovo.protocol.frame.DataFrame;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Represents a Server-Relayed connection
 */
public class SrConnection implements SessionListener
{
    private DatagramClient connection;
    private MediaEventListener listener;
    private String relayAddress;
    
    /**
     * Forward and reverse maps are kept in pairs for the receive and send directions. reportError
     * and onFailure expect the pairs to stay in sync.
     */
    public Map bridgeIdByPeerId; // used by app to receive messages from a node
    public Map peerIdByBridgeId;
    public Map sendBridgeIdByPeerId; // used for sending request media to a node
    public Map sendPeerIdByBridgeId;
    
    /**
     * Peer id to StreamConfig2 for registrations still waiting for the channel; onConnected sends
     * and clears them, and onFailure reports them as failures.
     */
    public Map pendingRegistrations;
    
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        close();
    }
    
    public SrConnection()
    {
        this.bridgeIdByPeerId = new ConcurrentHashMap();
        this.peerIdByBridgeId = new ConcurrentHashMap();
        this.sendBridgeIdByPeerId = new ConcurrentHashMap();
        this.sendPeerIdByBridgeId = new ConcurrentHashMap();
        this.pendingRegistrations = new ConcurrentHashMap();
    }
    
    public String getRelayAddress()
    {
        return this.relayAddress;
    }
    
    public void setRelayAddress(String addr)
    {
        this.relayAddress = addr;
    }
    
    public void clearPending(){
        this.pendingRegistrations.clear();
    }
    
    public void connect3(String mediaserverip, int port, String peerId, StreamConfig2 sc, MediaEventListener listener, boolean send) {
        try {
            int index = sc.getIndex();
            // Index 0 or 2 files the mapping for receiving, 3 lets the stream direction decide,
            // and any other value files it for sending.
            if(index == 0 || index == 2) {
            
                this.bridgeIdByPeerId.put(peerId, sc.getId());
                this.peerIdByBridgeId.put(sc.getId(), peerId);

            } else if (index == 3){
                registerMapping(sc.getDirection(), peerId, sc.getId());
            } else {
                this.sendBridgeIdByPeerId.put(peerId, sc.getId());
                this.sendPeerIdByBridgeId.put(sc.getId(), peerId);
            }
            
            // Only the first call opens the client; relayAddress and listener are fixed then, so
            // later calls with another host or listener change neither.
            if (this.connection == null) {
                this.relayAddress = mediaserverip+":"+port;
                this.listener = listener;
                this.connection = new DatagramClient(this.relayAddress, sc.isEnabled());
                // Queued before connect so onConnected finds the peer; the queue key is the peer
                // id, which sendRegisterBridge later parses as the number it sends.
                this.pendingRegistrations.put(peerId, sc);
                this.connection.connect(mediaserverip, port, this, send, null);
            } else {
                if(this.connection.getChannel() != null)
                {
                    System.out.println("C4miHBRSRConn::connect() : going to send RegisterBridge:"+peerId);
                    this.sendRegisterBridge(peerId);
                }
                else
                {
                    pendingRegistrations.put(peerId, sc);
                }
            }
        } catch (Exception e) {
        }
    }
    
    public void close() {
        try {
            clearPending();
            this.connection.stop();
            this.connection = null;
        } catch(Exception e) {
        }
    }
    public void send(org.jboss.netty.buffer.ChannelBuffer packet) {
        try {
            // Over UDP each write names the relay's remote address and gets an SrWriteListener
            // that logs its outcome; otherwise the channel's own peer is used.
            if (this.connection.isUdp()) {
                this.connection.getChannel().write( packet, this.connection.getRemoteAddress() ).addListener( new SrWriteListener(this) );
            } else {
                this.connection.getChannel().write(packet);
            }
        } catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    private void registerMapping(MediaDirection mediaDirection, String peerId, String bridgeId)
    {
       // SENDRECV and any other direction record nothing, so such a stream is in neither map pair.
       switch(mediaDirection) {
           case SENDONLY:
           this.sendBridgeIdByPeerId.put(peerId, bridgeId);
           this.sendPeerIdByBridgeId.put(bridgeId, peerId);
           break;
           case RECVONLY:
           this.bridgeIdByPeerId.put(peerId, bridgeId);
           this.peerIdByBridgeId.put(bridgeId, peerId);                    
           break;
           case SENDRECV:
           default:
       }
    }

    @Override
    
    public void onConnected(String id) {
        Iterator iter = pendingRegistrations.keySet().iterator();
        
        while(iter.hasNext()) {
            String peerId = (String) iter.next();
            System.out.println("C4miHBRSRConn::connected() going to sendRegisterBridge:"+peerId + " m_relaySvr=" + this.relayAddress);
            sendRegisterBridge(peerId);
        }
        pendingRegistrations.clear();
    }
    
    @Override
    public void onFailure(String id, boolean dueToException)
    {
        System.out.println("C4miHBRSRConn::disconnected() dueToErr="+dueToException + " srconn's relaysrver="+this.relayAddress);
        try {
            // Listener callbacks happen only for failures caused by an exception: one onDisconnect
            // per receive mapping with the bridge id first, one onFailure per queued config, then
            // a final onFailure with a null first argument. The maps are cleared in either case.
            if (dueToException) {
            Iterator iter = this.peerIdByBridgeId.keySet().iterator();
            while(iter.hasNext())
            {
              String bridgeId = (String) iter.next();
                String peerId = (String) this.peerIdByBridgeId.get(bridgeId);
                this.listener.onDisconnect(bridgeId, peerId, dueToException, ConnectType.TYPE_SR);
            }    
            
            iter = this.pendingRegistrations.values().iterator();
            
            while(iter.hasNext())
            {
                StreamConfig2 sc = (StreamConfig2)iter.next();
                this.listener.onFailure(sc.getId(), sc.getName(), ConnectType.TYPE_SR);
            }
            this.listener.onFailure(null, id, ConnectType.TYPE_SR);
            }            
            this.clearPending();
            this.peerIdByBridgeId.clear();
            this.bridgeIdByPeerId.clear();
            this.sendPeerIdByBridgeId.clear();
            this.sendBridgeIdByPeerId.clear();
        } catch(Exception e) {
        }
    }
    @Override
    public void onControlFrame(ControlFrame controlframe) {
        try {
            // The frame's timestamp is rendered as a decimal string and used as the bridge id;
            // that string is looked up as a key of bridgeIdByPeerId, then of sendBridgeIdByPeerId
            // if the first gives null.
            long ts = controlframe.getTimestamp();
            String bridgeId = Long.toString(ts);
            // connect3 keys this map by the bridge id, so the lookup gives the agent.
            String peerId = (String)bridgeIdByPeerId.get(bridgeId);
            
            System.out.println("HBRSRConn::registerReceived bId="+bridgeId);
            
            if (peerId == null){                
                peerId = (String)sendBridgeIdByPeerId.get(bridgeId);
            }
            
            if(!controlframe.isSuccess()) {
                // With no peer found, neither success nor failure reaches the listener; the
                // outcome is only printed.
                if (peerId != null)
                {
                    this.listener.onFailure(peerId, bridgeId, ConnectType.TYPE_SR);
                }
                System.out.println("REGISTER_ACK Fail bid="+bridgeId + " agentuid="+peerId);
            } else {
                if(peerId != null) {
                    this.listener.onConnect(peerId, bridgeId, ConnectType.TYPE_SR);
                }
                System.out.println("REGISTER_ACK success bid="+bridgeId + " agentuid="+peerId);
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataFrame(DataFrame modelframe) {
        // Relayed frames are marked ready before being passed on.
        modelframe.setReady(true);
        this.listener.onFrame(modelframe, ConnectType.TYPE_SR);
    }
    
    public void sendRegisterBridge(String bridgeId) {
        try {
            // Both the logged-in user and the argument must parse as int; a NumberFormatException
            // is swallowed and nothing is sent.
            final int appInst = Integer.parseInt(OGApplication.getInstance().getSessionState().loggedInUser);
            final int pId = Integer.parseInt(bridgeId);
            final org.jboss.netty.buffer.ChannelBuffer packet = ControlFrame.buildRequest(appInst, pId);
            
            System.out.println("RegisterBridge ---> MediaRS "+bridgeId);
            
            this.send(packet);
        } catch (Exception e) {
        }
    }

    @Override
    public void onConnectionInfo(ConnectionInfo ci) 
    {
        this.listener.onDeviceMessage(ci);
    }
}
