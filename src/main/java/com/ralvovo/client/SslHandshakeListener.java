/*
 * Finishes CxClient's SSL setup. On handshake success it stamps connectedTime, marks the client
 * ready and calls onConnected so the listener gets onReady. On failure it leaves ready false and
 * reports error 113 through notifyError.
 */
package com.ralvovo.client;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class SslHandshakeListener implements ChannelFutureListener {

	final CxConnectListener connectListener;
	
	SslHandshakeListener(CxConnectListener connectListener) {
		this.connectListener = connectListener;
	}
	
	@Override
	public void operationComplete(ChannelFuture handshakeFuture) {
		
        connectListener.client.log("handshake OpC "+(handshakeFuture).isSuccess()+" ("+System.currentTimeMillis() +")");
        connectListener.client.ready = false;
        
        if ((handshakeFuture).isSuccess())
        {
			connectListener.client.connectedTime = System.currentTimeMillis();
        	connectListener.client.log("handshake success");
        	// onConnected notifies only while ready is true, so this must precede the call.
        	connectListener.client.ready = true;
        	connectListener.client.onConnected();
        } 
        else 
        {
        	connectListener.client.log("handshake failed("+(handshakeFuture).getCause() +")");
        	connectListener.client.ready = false;
        	connectListener.client.notifyError(113);
        }
	}
}
