/*
 * Turns downstream Netty events on P2P client channels into actions. A close request, or a
 * CONNECTED event with a null value, closes the channel through P2pWorker. A connect request runs
 * the native connect, and interest-op changes and writes go to P2pWorker. After a successful
 * connect the sink stores the native streams on the channel, completes the future, fires the bound
 * and connected events, and then starts a P2pWorker for that channel on the shared executor.
 */
package com.pellenor.p2p.netty;

import java.net.SocketAddress;
import java.util.concurrent.Executor;

import org.jboss.netty.channel.AbstractChannelSink;
import org.jboss.netty.channel.ChannelEvent;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelState;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.util.ThreadRenamingRunnable;
import org.jboss.netty.util.internal.DeadLockProofWorker;

class P2pClientSocketPipelineSink extends AbstractChannelSink {

    private final Executor workerExecutor;

    P2pClientSocketPipelineSink(Executor workerExecutor) {
        this.workerExecutor = workerExecutor;
    }

    @Override
    public void eventSunk(ChannelPipeline pipeline, ChannelEvent e) {
        // The cast requires every channel reaching this sink to be a P2pClientSocketChannel, which
        // is the only type the factory creates.
        P2pClientSocketChannel channel = (P2pClientSocketChannel) e.getChannel();
        ChannelFuture future = e.getFuture();
        if (e instanceof ChannelStateEvent) {
            ChannelStateEvent stateEvent = (ChannelStateEvent) e;
            ChannelState state = stateEvent.getState();
            Object value = stateEvent.getValue();
            switch (state) {
                case OPEN:
                    // Only OPEN with a value of false, which is a close request, is acted on;
                    // other states, such as BOUND, fall through the switch untouched.
                    if (Boolean.FALSE.equals(value)) {
                        P2pWorker.close(channel, future);
                    }
                    break;
                case CONNECTED:
                    // A non-null value is a connect request; a null value means disconnect, which
                    // here closes the whole channel.
                    if (value != null) {
                        connect(channel, future, (SocketAddress) value);
                    } else {
                        P2pWorker.close(channel, future);
                    }
                    break;
                case INTEREST_OPS:
                    P2pWorker.setInterestOps(channel, future, (Integer) value);
                    break;
            }

        } else if (e instanceof MessageEvent) {
            MessageEvent event = (MessageEvent) e;
            P2pWorker.write(channel, future, event.getMessage());
        }
    }

    private void connect(
            P2pClientSocketChannel channel, ChannelFuture future,
            SocketAddress remoteAddress) {

        // The bound state is read before connecting so that channelBound fires only when the
        // channel was not already bound.
        boolean bound = channel.isBound();
        boolean success = false;
        // CLOSE_ON_FAILURE makes the setFailure call in the catch block close the channel as well.
        future.addListener(ChannelFutureListener.CLOSE_ON_FAILURE);
        boolean connected = false;
        try {

            // The remoteAddress argument is not passed on; the native object connects using the
            // options set on it earlier through the config.
            channel.p2pSocket.connect();
            connected = true;

            // The streams are assigned before the future succeeds and the events fire, so
            // connected handlers and the worker find them set.
            channel.in = channel.p2pSocket.getInputStream();
            channel.out = channel.p2pSocket.getOutputStream();
            future.setSuccess();
            if (!bound) {
                Channels.fireChannelBound(channel, channel.getLocalAddress());
            }
            Channels.fireChannelConnected(channel, channel.getRemoteAddress());

            // start the worker thread
            DeadLockProofWorker.start(workerExecutor,
                    new ThreadRenamingRunnable(new P2pWorker(channel), "P2P I/O client worker (" + channel + ")"));

            success = true;
        } catch (Throwable e) {
            // Any throwable from the steps above, including a failure to start the worker, is
            // given to the future and reported upstream through exceptionCaught.
            future.setFailure(e);
            Channels.fireExceptionCaught(channel, e);
        } finally {
            // a failure after the native connect leaves an open connection behind
            if (!success && connected) {
                P2pWorker.close(channel, future);
            }
        }
    }
}
