// Stand-in for libstreaming's rtp.RtpSocket (see net.ixvaza.streaming.Session). The packetizer
// fills a buffer and calls commit(length); the fork lets subclasses send the packet themselves
// (sendPacket) and choose the buffer count and size.
package net.ixvaza.streaming.rtp;

import java.net.DatagramPacket;

public abstract class RtpSocket
{
    protected byte[][] mBuffers;
    protected DatagramPacket[] mPackets;
    protected int mBufferOut;

    public RtpSocket()
    {
        mBuffers = new byte[getBufferCount()][];
        mPackets = new DatagramPacket[getBufferCount()];
        for (int i = 0; i < mBuffers.length; i++)
        {
            mBuffers[i] = new byte[getMaxPacketSize()];
            mBuffers[i][0] = (byte) 0x80; // RTP version 2
            mPackets[i] = new DatagramPacket(mBuffers[i], 1);
        }
    }

    /** The buffer the packetizer writes next. */
    public byte[] requestBuffer()
    {
        return mBuffers[mBufferOut];
    }

    /** Sends the current buffer's first length bytes and moves to the next buffer. */
    public void commit(int length)
    {
        mPackets[mBufferOut].setLength(length);
        sendPacket();
        mBufferOut = (mBufferOut + 1) % mBuffers.length;
    }

    protected abstract void sendPacket();

    protected abstract int getBufferCount();

    protected abstract int getMaxPacketSize();
}
