/*
 * Accumulates counts for one bridge from its data frames and splits them into windows of 20
 * counted frames, keeping the first and latest sequence numbers and wall-clock times of each
 * window; the reporter calls onPacket for every frame and then shouldReport to decide when to send
 * them.
 */
package com.ralvovo.media;

import com.ralvovo.protocol.frame.DataFrame;

/**
 * Keeps track of per-bridge stats (used for reporting).
 */
public class BridgeStats
{
    private long bridgeUid;
    private int frameBridgeId;
    private int packetCount;
    private int seq;
    private long startTime;
    private long reportTime;
    private int seqBase;
    private int startSeq;
    private int endSeq;
    private long sampleStartTime;
    private long sampleEndTime;
    
    /**
     * A bridgeId that Long.parseLong rejects leaves bridgeUid at 0, so only frames whose session
     * id is 0 are counted afterwards.
     */
    public BridgeStats(String bridgeId)
    {
        this.bridgeUid = 0;
        this.frameBridgeId = 0;
        
        this.packetCount = 0;
        this.seq = 0;
        this.startTime = 0;
        this.reportTime = 0;
        this.seqBase = -1;
        
        this.startSeq = 0;
        this.endSeq = 0;
        this.sampleStartTime = 0;
        this.sampleEndTime = 0;
        
        try {
            bridgeUid = Long.parseLong(bridgeId);
        } catch(Exception e) {
        }
    }
    
    public void onPacket(DataFrame modelframe)
    {
        // Frames for other sessions change nothing, so packetCount and therefore shouldReport stay
        // as they were.
        if (modelframe.getSessionId() == bridgeUid)
        {
            if(this.startTime == 0) {
                startTime = System.currentTimeMillis();
            }
            
            seq = modelframe.getSequence();
            // The bridge id is taken from the frame's ack-number field.
            frameBridgeId = modelframe.getAckNumber();
            packetCount++;
            this.endSeq = seq;
            this.sampleEndTime = System.currentTimeMillis();
            // start a new sample every 20 packets
            if(((packetCount-1)%20) == 0) {
                this.sampleStartTime = sampleEndTime;
                this.startSeq = endSeq;
            }
        }
    }
    public int getBridgeId() {
        return this.frameBridgeId;
    }
    public int getStartSeq(){
        return this.startSeq;
    }
    public int getEndSeq(){
        return this.endSeq;
    }
    public long getSampleStartTime() {
        return this.sampleStartTime;
    }
    public long getSampleEndTime() {
        return this.sampleEndTime;
    }
    /**
     * Windows start at packetCount 1, 21, 41 and this is true at 5, 25, 45, so a report spans a
     * window's first to fifth frame, for example the sequence of frame 21 to that of frame 25.
     */
    public boolean shouldReport() {
        return ((packetCount-1)%20) == 4;
    }
}
