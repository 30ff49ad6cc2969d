package com.pellenor.p2p.netty;

import static org.jboss.netty.channel.Channels.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.ClosedChannelException;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;

/**
 * The I/O of one P2P channel, after netty's blocking (oio) worker: run() reads the native socket
 * and fires the received buffers upstream; the static methods carry out the sink's writes,
 * interest changes and closes.
 */
class P2pWorker implements Runnable {

    private final P2pSocketChannel channel;

    P2pWorker(P2pSocketChannel channel) {
        this.channel = channel;
    }

    public void run() {
        channel.workerThread = Thread.currentThread();
        final InputStream in = channel.getInputStream();
        // The native stream only supports read(byte[], int, int); each read is copied out of buf.
        final byte[] buf = new byte[16384];

        while (channel.isOpen()) {
            synchronized (channel.interestOpsLock) {
                while (!channel.isReadable()) {
                    try {
                        // setInterestOps() and close() interrupt the wait
                        channel.interestOpsLock.wait();
                    } catch (InterruptedException e) {
                        if (!channel.isOpen()) {
                            break;
                        }
                    }
                }
            }

            int readBytes;
            try {
                readBytes = in.read(buf, 0, buf.length);
                if (readBytes < 0) {
                    break;
                }
            } catch (Throwable t) {
                if (channel.isOpen()) {
                    fireExceptionCaught(channel, t);
                }
                break;
            }

            fireMessageReceived(channel, channel.getConfig().getBufferFactory().getBuffer(buf, 0, readBytes));
        }

        // From here on no channel operation interrupts this thread.
        channel.workerThread = null;

        close(channel, succeededFuture(channel));
    }

    static void write(P2pSocketChannel channel, ChannelFuture future, Object message) {
        OutputStream out = channel.getOutputStream();
        if (out == null) {
            Exception e = new ClosedChannelException();
            future.setFailure(e);
            fireExceptionCaught(channel, e);
            return;
        }

        try {
            ChannelBuffer a = (ChannelBuffer) message;
            int length = a.readableBytes();
            synchronized (out) {
                a.getBytes(a.readerIndex(), out, length);
            }
            fireWriteComplete(channel, length);
            future.setSuccess();
        } catch (Throwable t) {
            future.setFailure(t);
            fireExceptionCaught(channel, t);
        }
    }

    static void setInterestOps(P2pSocketChannel channel, ChannelFuture future, int interestOps) {
        // The user cannot change OP_WRITE.
        interestOps &= ~Channel.OP_WRITE;
        interestOps |= channel.getInterestOps() & Channel.OP_WRITE;

        try {
            boolean changed = channel.getInterestOps() != interestOps;
            future.setSuccess();
            if (changed) {
                synchronized (channel.interestOpsLock) {
                    channel.setInternalInterestOps(interestOps);
                    wakeWorker(channel);
                }
                fireChannelInterestChanged(channel);
            }
        } catch (Throwable t) {
            future.setFailure(t);
            fireExceptionCaught(channel, t);
        }
    }

    static void close(P2pSocketChannel channel, ChannelFuture future) {
        boolean connected = channel.isConnected();
        boolean bound = channel.isBound();
        try {
            channel.p2pSocket.close();
            if (channel.setClosed()) {
                future.setSuccess();
                if (connected) {
                    wakeWorker(channel);
                    fireChannelDisconnected(channel);
                }
                if (bound) {
                    fireChannelUnbound(channel);
                }
                fireChannelClosed(channel);
            } else {
                future.setSuccess();
            }
        } catch (Throwable t) {
            future.setFailure(t);
            fireExceptionCaught(channel, t);
        }
    }

    /**
     * Interrupts the worker thread unless it is the caller, so it notices the change.
     */
    private static void wakeWorker(P2pSocketChannel channel) {
        Thread workerThread = channel.workerThread;
        if (workerThread != null && Thread.currentThread() != workerThread) {
            workerThread.interrupt();
        }
    }
}
