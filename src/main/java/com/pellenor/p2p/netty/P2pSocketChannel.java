/*
 * A base Netty channel backed by a NativeP2P object. Its config forwards options to that object,
 * and its address, bound and connected queries read from it. Subclasses supply the input and
 * output streams. Writes are accepted only when they target the connected peer.
 */
package com.pellenor.p2p.netty;

import com.pellenor.p2p.NativeP2P;
import com.pellenor.p2p.P2PStatistic;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.SocketAddress;

import org.jboss.netty.channel.AbstractChannel;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFactory;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelSink;
import org.jboss.netty.channel.socket.SocketChannel;
import org.jboss.netty.channel.socket.SocketChannelConfig;

public abstract class P2pSocketChannel extends AbstractChannel implements SocketChannel {

    private final SocketChannelConfig config;
    final Object interestOpsLock = new Object();
    final NativeP2P p2pSocket;
    volatile Thread workerThread;
    private volatile InetSocketAddress localAddress;
    private volatile InetSocketAddress remoteAddress;

    P2pSocketChannel(Channel parent, ChannelFactory factory, ChannelPipeline pipeline, ChannelSink sink, NativeP2P socket) {
        super(parent, factory, pipeline, sink);
        p2pSocket = socket;
        // The config wraps the same NativeP2P instance, so options set through getConfig() land on
        // the object used for the connect and for I/O.
        config = new DefaultP2pSocketChannelConfig(socket);
    }

    @Override
    public SocketChannelConfig getConfig() {
        return config;
    }

    @Override
    public InetSocketAddress getLocalAddress() {
        // The volatile field is read once into a local. The first non-null address from the native
        // object is cached; if the lookup throws or returns null, the method returns null and
        // tries again on the next call.
        InetSocketAddress localAddress = this.localAddress;
        if (localAddress == null) {
            try {
                this.localAddress = localAddress = p2pSocket.getLocalSocketAddress();
            } catch (Throwable t) {
                // the address stays unknown
            }
        }
        return localAddress;
    }

    @Override
    public InetSocketAddress getRemoteAddress() {
        InetSocketAddress remoteAddress = this.remoteAddress;
        if (remoteAddress == null) {
            try {
                this.remoteAddress = remoteAddress = p2pSocket.getRemoteSocketAddress();
            } catch (Throwable t) {
                // the address stays unknown
            }
        }
        return remoteAddress;
    }

    public P2PStatistic getP2PStatistic() {
        return p2pSocket.getP2PStatistic();
    }

    @Override
    public boolean isBound() {
        // Both checks require the channel to be open, so after close they report false whatever
        // the native object says.
        return isOpen() && p2pSocket.isBound();
    }

    @Override
    public boolean isConnected() {
        return isOpen() && p2pSocket.isConnected();
    }

    @Override
    protected boolean setClosed() {
        return super.setClosed();
    }

    @Override
    protected void setInternalInterestOps(int interestOps) {
        super.setInternalInterestOps(interestOps);

    }

    @Override
    public ChannelFuture write(Object message, SocketAddress remoteAddress) {
        // A null target, or one equal to the current remote address, becomes an ordinary write to
        // the sink; any other target gets the unsupported-operation future. While the remote
        // address is still unknown, only a null target passes.
        if (remoteAddress == null || remoteAddress.equals(getRemoteAddress()))
            return super.write(message, null);
        else
            return getUnsupportedOperationFuture();

    }

    /**
     * Subclasses return the native streams; P2pClientSocketChannel returns null here until a
     * connect succeeds.
     */
    abstract InputStream getInputStream();

    abstract OutputStream getOutputStream();
}
