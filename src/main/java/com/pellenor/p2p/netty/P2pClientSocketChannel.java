/*
 * A client-side P2pSocketChannel that owns a fresh NativeP2P and exposes the streams the pipeline
 * sink assigns after a successful connect.
 */
package com.pellenor.p2p.netty;

import com.pellenor.p2p.NativeP2P;

import java.io.InputStream;
import java.io.OutputStream;

import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelSink;
import org.jboss.netty.channel.Channels;

class P2pClientSocketChannel extends P2pSocketChannel {

    /**
     * Both fields stay null until P2pClientSocketPipelineSink.connect assigns them; they are
     * volatile because other threads read them.
     */
    volatile InputStream in;
    volatile OutputStream out;

    P2pClientSocketChannel(ChannelFactory factory,
                           ChannelPipeline pipeline,
                           ChannelSink sink) {
        super(null, factory, pipeline, sink, new NativeP2P());
        // The open event fires inside the constructor, so handlers see channelOpen before
        // newChannel returns.
        Channels.fireChannelOpen(this);
    }

    @Override
    InputStream getInputStream() {
        return in;
    }

    @Override
    OutputStream getOutputStream() {
        return out;
    }

}
