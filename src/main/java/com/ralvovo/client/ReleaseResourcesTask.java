/*
 * Releases a bootstrap's external resources through the BaseClient reached via the close
 * listener's StopChannelTask, printing anything thrown.
 */
package com.ralvovo.client;

import org.jboss.netty.bootstrap.Bootstrap;

class ReleaseResourcesTask implements Runnable {

	final ChannelCloseListener listener;
	final Bootstrap resources;
	
	ReleaseResourcesTask(ChannelCloseListener listener, Bootstrap resources) {
		this.listener = listener;
		this.resources = resources;
	}
	
	@Override
	public void run() {
		try {
			listener.task.client.releaseResources(resources);
		}
		catch (Throwable t) {
			t.printStackTrace();
		}
	}
}
