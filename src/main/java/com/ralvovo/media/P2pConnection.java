/*
 * Wraps one P2pClient link for one bridge: connect2 leases a UPnP port mapping and starts the
 * client with this object as its SessionListener, and the client's callbacks are relayed to a
 * MediaEventListener tagged TYPE_P2P. The connected flag follows onConnected and onFailure, and
 * onFailure hands the leased ports back to the pool.
 */
package com.ralvovo.media;

import android.util.Log;

import com.pellenor.p2p.NativeUPnPPool;
import com.pellenor.p2p.NativeUPnPPool$PortMapping;
import com.ralvovo.client.SessionListener;
import com.ralvovo.client.ConnectionInfo;
import com.ralvovo.client.P2pClient;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.frame.ControlFrame;
import com.ralvovo.protocol.frame.DataFrame;

/**
 * Represents a P2P session  
 */
public class P2pConnection implements SessionListener
{
    private static final String LOG_TAG = P2pConnection.class.getSimpleName();
    
    private String peerId;
    private String bridgeId;
    
    private P2pClient connection;
    private MediaEventListener listener;
    private NativeUPnPPool$PortMapping portMapping;
    
    private boolean connected = false;
    
    /**
     * disconnect also runs at garbage collection; its own catch absorbs the failure when the
     * client was already stopped.
     */
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        disconnect();
    }
    
    public String getBridgeId() {
        return bridgeId;
    }
    
    public void connect2(String nodePeerId, int port, String host, String peerId, String bridgeId, MediaEventListener listener) {
        try {
            this.peerId = peerId;
            this.bridgeId = bridgeId;
            this.listener = listener;
            this.connection = new P2pClient("p2p-"+bridgeId);
            // lease ports, retrying up to 4 times
            for (int i = 0; i < 4; ++i) {
                try {
                    Log.i(LOG_TAG, "connect() "+nodePeerId+" peerId:"+peerId+" bId:"+bridgeId+" tries:"+i);
                    portMapping = OGApplication.getInstance().getSessionState().getUpnpPool().lease_ports();
                    break;
                } catch(IllegalStateException e) {
                    // On the fourth IllegalStateException the exception goes to the outer catch,
                    // which reports it through onFailure; earlier failures wait 500 ms each, so
                    // giving up takes about 1.5 s of sleeping.
                    if(i == 3) {
                        throw e;
                    }
                    Thread.currentThread().sleep(500);
                }
            }
            connection.setPortMapping(portMapping);
            connection.connect(nodePeerId, port, host, peerId, bridgeId, this);
            
        } catch (Exception e) {
            // Any failure, including an interrupted sleep, ends here and reaches the listener as a
            // disconnect with dueToException true.
            e.printStackTrace();
            Log.i(LOG_TAG, "connect() "+nodePeerId+" peerId:"+peerId+" bId:"+bridgeId+" Fake p2p hbrDisconnected");
            onFailure(bridgeId, true);
        }
    }
    
    /**
     * A second call finds connection null and the resulting exception is swallowed, so repeated
     * calls have no further effect.
     */
    public void disconnect() {
        try {
            this.connection.stop();
            this.connection = null;
        } catch(Exception e) {
        }
    }
    
    /**
     * Write failures, including a connection already cleared by disconnect, are dropped without
     * notice.
     */
    public void send(org.jboss.netty.buffer.ChannelBuffer packet) {
        try {
            this.connection.getChannel().write(packet);
        } catch(Exception e) {
        }
    }
    
    public boolean isConnected() {
        return this.connected;
    }
    
    @Override
    public void onConnected(String id) {
        this.connected = true;
        listener.onConnect(peerId, id, ConnectType.TYPE_P2P);
    }

    @Override
    public void onFailure(String id, boolean dueToException) {
        this.connected = false;
        listener.onDisconnect(peerId, id, dueToException, ConnectType.TYPE_P2P);
        // portMapping stays null if leasing never succeeded, so nothing is handed back then.
        if(portMapping != null) {
            try {
                OGApplication.getInstance().getSessionState().getUpnpPool().return_ports(this.portMapping.iPort, this.portMapping.ePort);
            }catch(IllegalStateException e) {
            }
        }
    }
    @Override
    public void onControlFrame(ControlFrame controlframe) {
    }

    @Override
    public void onDataFrame(DataFrame modelframe) {
        // Frames from the P2P path are marked not ready, while SrConnection marks relayed frames
        // ready.
        modelframe.setReady(false);
        listener.onFrame(modelframe, ConnectType.TYPE_P2P);
    }

    @Override
    public void onConnectionInfo(ConnectionInfo ci) {
        listener.onDeviceMessage(ci);
    }
}
