package com.ralvovo.client;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class DatagramConnectListener implements ChannelFutureListener {

	final DatagramClient client;

	DatagramConnectListener(DatagramClient client) {
		this.client = client;
	}

	@Override
	public void operationComplete(ChannelFuture future) {
		if (client.listener != null) {
			if (future.isSuccess()) {
				client.channel = future.getChannel();

				client.listener.onConnected(client.tag2);
			}
			else {
				client.listener.onFailure(client.tag2, true);
			}
		}
	}
}
