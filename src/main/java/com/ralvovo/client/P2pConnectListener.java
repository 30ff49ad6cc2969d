/*
 * Completes P2pClient's connect by measuring the time since connect. On success it stores the
 * channel, then calls onConnected followed by onConnectionInfo. On failure it calls onFailure
 * followed by onConnectionInfo. A cleared listener suppresses both.
 */
package com.ralvovo.client;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class P2pConnectListener implements ChannelFutureListener {

	final P2pClient client;
	
	P2pConnectListener(P2pClient client) {
		this.client = client;
	}
	
	@Override
	public void operationComplete(ChannelFuture future) {
		long timeSpent = System.currentTimeMillis() - client.startTime;
		
		if (client.listener != null) {
			if( (future).isSuccess()) {
    			client.channel = future.getChannel(); 

				ConnectionInfo info = client.createInfo(client.channel, true, timeSpent);
				
				client.listener.onConnected(client.sessionId);
				client.listener.onConnectionInfo(info);
            }
            else {
            	// createInfo casts this failed future's channel to P2pSocketChannel too, so
            	// statistics accompany failures as well.
            	ConnectionInfo info = client.createInfo(future.getChannel(), false, timeSpent);
            	
            	client.listener.onFailure(client.sessionId, true);
            	client.listener.onConnectionInfo(info);
			}
        }
	}
}
