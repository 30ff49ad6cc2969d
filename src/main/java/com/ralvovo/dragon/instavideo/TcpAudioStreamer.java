/*
 * Takes packets built by the RtpSocket base class, strips their 12-byte header and resends the
 * payload as a DataFrame. The frames go through the video connection manager to a list of agent
 * uids. The list is set from outside through setOutputAgentUids, and each send locks on whichever
 * list is current at that moment. The class reports one buffer and a maximum packet size of 32768
 * bytes to the base class.
 */
package com.ralvovo.dragon.instavideo;

import android.util.Log;

import com.ralvovo.command.CommandSender;
import com.ralvovo.media.VideoConnMgr;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.util.ByteUtils;

import java.util.ArrayList;

public class TcpAudioStreamer extends net.ixvaza.streaming.rtp.RtpSocket {
    private static final String TAG = TcpAudioStreamer.class.getSimpleName();

    /**
     * Taken from the command sender singleton once, at construction, and used for every send.
     */
    private VideoConnMgr tcpSender;

    protected ArrayList outputAgentUids;

    /**
     * Incremented when a frame's sequence is set, so a frame that later fails in buildPacket still
     * uses up a number.
     */
    protected int packetCounter = 0;

    public TcpAudioStreamer() {

        this.tcpSender = CommandSender.getInstance().getVideoManager();
    }

    /**
     * The list itself is also used as the lock in sendPacket(), so replacing it while a send runs locks the
     * old list.
     */
    public synchronized void setOutputAgentUids(ArrayList paramArrayList) {
        this.outputAgentUids = paramArrayList;
    }

    @Override
    protected void sendPacket() {
        // With no list or an empty one, nothing is sent and only a debug line is logged.
        if ((this.outputAgentUids != null) && (!this.outputAgentUids.isEmpty())) {
            synchronized (this.outputAgentUids) {
                // Bit 7 of header byte 1, the RTP marker bit, becomes 0 or 1. For example, byte
                // 0xE0 & 0x80 gives 0x80, and shifting right by 7 gives 1. The result is passed as
                // the frame's marker.
                int padding = (this.mBuffers[mBufferOut][1] & 0x80) >> 7;
                // Header bytes 4 to 7 hold the RTP timestamp, read as unsigned and divided by
                // 1000; for example, 90000 becomes 90.
                long ts = ByteUtils.readUnsignedInt(this.mBuffers[mBufferOut], 4) / 1000L;
                // payload follows the 12-byte header
                int size = this.mPackets[mBufferOut].getLength() - 12;
                byte[] arrayOfByte = new byte[size];
                System.arraycopy(this.mBuffers[mBufferOut], 12, arrayOfByte, 0, size);

                // buildPacket returns null if any field fails, such as a non-numeric user uid.
                DataFrame localDataFrame = buildPacket(padding, ts, arrayOfByte, size);
                this.tcpSender.sendToAnyAgent(this.outputAgentUids, localDataFrame);
                return;
            }
        }
        Log.d(TAG, "empty mOutputAgentUids, abort sendTCP");
    }

    /**
     * Fills a DataFrame with fixed values (version 2, flag 0, extension set, payload type 100,
     * extension field 4). It adds the marker bit, the next sequence number and the current
     * wall-clock time in milliseconds. It also sets the logged-in user's uid parsed as an int for
     * the session id, and the payload with its length. Any exception along the way is printed and
     * the method returns null.
     */
    protected DataFrame buildPacket(int padding, long ts, byte[] frame, int size) {
        DataFrame localDataFrame;
        try {
            localDataFrame = new DataFrame();
            localDataFrame.setVersion(2);
            localDataFrame.setFlag(0);
            localDataFrame.setMarker(padding);
            localDataFrame.setHasExtension(1);
            localDataFrame.setPayloadType(100);
            localDataFrame.setSequence(this.packetCounter++);
            localDataFrame.setTimestamp(System.currentTimeMillis());
            localDataFrame.setSessionId(Integer.parseInt(OGApplication.getInstance().getSessionState().loggedInUser));
            localDataFrame.setExtField(4);
            localDataFrame.setPayloadLength(size);
            localDataFrame.setPayload(frame);
        } catch (Exception localException) {
            localException.printStackTrace();
            localDataFrame = null;
        }

        return localDataFrame;
    }

    @Override
    protected int getBufferCount() {
        return 1;
    }

    @Override
    protected int getMaxPacketSize() {
        return 32768;
    }
}
