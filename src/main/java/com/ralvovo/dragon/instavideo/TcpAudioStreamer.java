package com.ralvovo.dragon.instavideo;

import android.util.Log;

import com.ralvovo.command.CommandSender;
import com.ralvovo.media.VideoConnMgr;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.util.ByteUtils;

import java.util.ArrayList;

/**
 * Sends each packet over TCP to the listed agents instead of writing it to a socket directly.
 */
public class TcpAudioStreamer extends net.ixvaza.streaming.f.i {
    private static final String TAG = TcpAudioStreamer.class.getSimpleName();

    private VideoConnMgr tcpSender;

    protected ArrayList outputAgentUids;

    protected int packetCounter = 0;

    public TcpAudioStreamer() {

        this.tcpSender = CommandSender.getInstance().getVideoConnMgr();
    }

    /**
     * The list itself is also used as the lock in a(), so replacing it while a send runs locks the
     * old list.
     */
    public synchronized void setOutputAgentUids(ArrayList paramArrayList) {
        this.outputAgentUids = paramArrayList;
    }

    @Override
    protected void a() {
        if ((this.outputAgentUids != null) && (!this.outputAgentUids.isEmpty())) {
            synchronized (this.outputAgentUids) {
                // Padding is the top bit of the second header byte, e.g. 0xA0 gives 1.
                int padding = (this.d[g][1] & 0x80) >> 7;
                // The header value at offset 4 is divided by 1000; it is not passed on, since
                // buildPacket stamps wall-clock time.
                long ts = ByteUtils.readUnsignedInt(this.d[g], 4) / 1000L;
                // payload follows the 12-byte header
                int size = this.c[g].getLength() - 12;
                byte[] arrayOfByte = new byte[size];
                System.arraycopy(this.d[g], 12, arrayOfByte, 0, size);

                // buildPacket returns null if any field fails, such as a non-numeric session
                // count.
                DataFrame localDataFrame = buildPacket(padding, ts, arrayOfByte, size);
                this.tcpSender.sendToAnyAgent(this.outputAgentUids, localDataFrame);
                return;
            }
        }
        Log.d(TAG, "empty mOutputAgentUids, abort sendTCP");
    }

    /**
     * Builds a media frame with fixed version, channel, payload type and media type; the sequence
     * grows by one per call.
     */
    protected DataFrame buildPacket(int padding, long ts, byte[] frame, int size) {
        DataFrame localDataFrame;
        try {
            localDataFrame = new DataFrame();
            localDataFrame.setVersion(2);
            localDataFrame.setExtension(0);
            localDataFrame.setPadding(padding);
            localDataFrame.setChannel(1);
            localDataFrame.setPayloadType(100);
            localDataFrame.setSequence(this.packetCounter++);
            localDataFrame.setTimestamp(System.currentTimeMillis());
            localDataFrame.setSessionCount(Integer.parseInt(OGApplication.getInstance().getSessionState().sessionCount));
            localDataFrame.setMediaType(4);
            localDataFrame.setPayloadLength(size);
            localDataFrame.setPayload(frame);
        } catch (Exception localException) {
            localException.printStackTrace();
            localDataFrame = null;
        }

        return localDataFrame;
    }

    @Override
    protected int b() {
        return 1;
    }

    @Override
    protected int c() {
        return 32768;
    }
}
