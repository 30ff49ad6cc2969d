/*
 * A client bootstrap whose connect() builds a pipeline from the configured factory and creates a
 * channel. It then applies the bootstrap options, which reach the native P2P object through the
 * channel config, and starts a connect.
 */
package com.pellenor.p2p.netty;

import java.net.InetSocketAddress;

import org.jboss.netty.bootstrap.Bootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineException;

public class P2pClientBootstrap extends Bootstrap {

    public P2pClientBootstrap() {
        super();
    }

    public P2pClientBootstrap(ChannelFactory channelFactory) {
        super(channelFactory);
    }

    public ChannelFuture connect() {
        ChannelPipeline pipeline;
        try {
            pipeline = getPipelineFactory().getPipeline();
        } catch (Exception e) {
            throw new ChannelPipelineException("Failed to initialize a pipeline.", e);
        }


        Channel ch = getFactory().newChannel(pipeline);
        boolean success = false;
        try {
            // If applying the options throws, for example on an unparsable port, the finally block
            // closes the new channel before the exception propagates.
            ch.getConfig().setOptions(getOptions());
            success = true;
        } finally {
            if (!success) {
                ch.close();
            }
        }

        // The sink only requires this address to be non-null; the peer is described by options
        // such as peerId set above.
        return ch.connect(new InetSocketAddress(0));
    }

}
