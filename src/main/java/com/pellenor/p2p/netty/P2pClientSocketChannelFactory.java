/*
 * Creates client P2P channels that all share one pipeline sink. That sink starts each connected
 * channel's I/O worker on the executor given to this factory.
 */
package com.pellenor.p2p.netty;

import java.util.concurrent.Executor;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.socket.ClientSocketChannelFactory;
import org.jboss.netty.channel.socket.SocketChannel;
import org.jboss.netty.util.internal.ExecutorUtil;

public class P2pClientSocketChannelFactory implements ClientSocketChannelFactory {
    private final Executor workerExecutor;
    final P2pClientSocketPipelineSink sink;

    public P2pClientSocketChannelFactory(Executor workerExecutor) {
        if (workerExecutor == null) {
            throw new NullPointerException("workerExecutor");
        }
        this.workerExecutor = workerExecutor;
        // A single sink per factory receives the downstream events of every channel this factory
        // creates.
        sink = new P2pClientSocketPipelineSink(workerExecutor);
    }

    @Override
    public SocketChannel newChannel(ChannelPipeline pipeline) {
        return new P2pClientSocketChannel(this, pipeline, sink);
    }

    @Override
    public void releaseExternalResources() {
        // Shuts down the executor passed to the constructor, which also runs the I/O workers of
        // every channel this factory created.
        ExecutorUtil.terminate(workerExecutor);
    }

    @Override
    public void shutdown() {

    }
}
