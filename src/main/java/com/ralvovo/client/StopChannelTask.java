/*
 * Closes a channel off the caller's thread. A ChannelCloseListener is registered on the close
 * future so resource release follows the close. A null channel does nothing, and its bootstrap is
 * then not released.
 */
package com.ralvovo.client;

import org.jboss.netty.bootstrap.Bootstrap;
import org.jboss.netty.channel.Channel;

class StopChannelTask implements Runnable {

	final BaseClient client;
	final Channel channel;
	final Bootstrap resources;
	
	StopChannelTask(BaseClient client, Channel channel, Bootstrap resources) {
		this.client = client;
		this.channel = channel;
		this.resources = resources;
	}
	
	@Override
	public void run() {
       	try {
       		if (channel != null) {
				// Registered before close() so the release step is attached to this close.
				channel.getCloseFuture().addListener(new ChannelCloseListener(this));
				channel.close();
			}
        } catch(Exception e) {
        	e.printStackTrace();
        }
    }
}
