/*
 * Runs when a stopped channel's close future completes. If the StopChannelTask carried a
 * bootstrap, it releases its resources on a separate thread.
 */
package com.ralvovo.client;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class ChannelCloseListener implements ChannelFutureListener {

	final StopChannelTask task;
	
	ChannelCloseListener(StopChannelTask task) {
		this.task = task;
	}
	
	@Override
	public void operationComplete(ChannelFuture arg0)  {
		if (task.resources != null) {
			(new Thread(new ReleaseResourcesTask(this, task.resources))).start();
		}
	}
}
