/*
 * Completion callback attached to each UDP write by SrConnection.send; it only prints the
 * cancelled, done and success flags of the finished write.
 */
package com.ralvovo.media;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;

class SrWriteListener implements ChannelFutureListener
{
   final SrConnection owner;

    SrWriteListener(SrConnection owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void operationComplete(ChannelFuture e)
    {
        System.out.println("udp write complete isCanceled=" + e.isCancelled() + " isDone=" + e.isDone() + " isSuccess=" + e.isSuccess());
    }
}
