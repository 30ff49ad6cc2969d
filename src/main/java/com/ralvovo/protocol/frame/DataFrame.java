package com.ralvovo.protocol.frame;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class DataFrame {
    
    private int version;
    private int flag;
    private int hasExtension;
    private int marker;
    private int payloadType;
    
    private int sequence;
    private long timestamp;
    private int sessionId;
    
    private int extField;
    private int subType = 0;
    
    private int priority;
    
    private long lastActivity;
    private int ackNumber;
    
    private int payloadLength;
    private byte[] payload = null;

    private String state = "decoding";
    private boolean ready = false;
    private int[] pendingIndexes = null;
    private boolean dirty = false;
    private int rangeStart = 0, rangeEnd = 0;
    
    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        pendingIndexes = null;
    }
    
    public void setVersion(int v) {
        version = v;
    }
    
    public void setFlag(int f) {
        flag = f;
    }
    
    public boolean getFlag() {
        return flag != 0;
    }
    
    public void setHasExtension(int e) {
        hasExtension = e;
    }
    
    public int getMarker() {
        return marker;
    }
    
    public void setMarker(int m) {
        marker = m;
    }
    
    public int getPayloadType() {
        return payloadType;
    }
    
    public void setPayloadType(int pt) {
        payloadType = pt;
    }
    
    public int getSequence() {
        return sequence;
    }
    
    public void setSequence(int seq) {
        sequence = seq;
    }
    
    public void setExtField(int ef) {
        extField = ef;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public void setTimestamp(long ts) {
        timestamp = ts;
    }
    
    public int getSessionId() {
        return sessionId;
    }
    
    public void setSessionId(int sid) {
        sessionId = sid;
    }
    
    public int getPriority() {
        return priority;
    }
    
    public void setPriority(int p) {
        priority = p;
    }
    
    public byte[] getPayload() {
        return payload;
    }
    
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
    
    public int getPayloadLength() {
        return payloadLength;
    }
    
    public void setPayloadLength(int length) {
        payloadLength = length;
    }
    
    public int getAckNumber() {
        return ackNumber;
    }
    
    public void setAckNumber(int n) {
        ackNumber = n;
    }
    
    public synchronized void setState(String state) {
        this.state = state;
    }
    
    public synchronized String getState() {
        return state;
    }
    
    /**
     * decode the data from network
     *
     * @param buffer
     * @return true->successful decoded false->it is not a valid packet or not enough data exists
     */
    public boolean decode(ChannelBuffer buffer) {
        boolean ret = false;
        
        buffer.markReaderIndex();
        
        try {
            int first = buffer.readByte();
            version = (first >> 6) & 0x03;
            flag = (first & 0x20);
            hasExtension = (first >> 4) & 0x01;
            
            if (hasExtension != 0) {
                int second = buffer.readByte();
                marker = (second >> 7) & 0x01;
                payloadType = (second & 0x7F);
                
                sequence = buffer.readShort();
                timestamp = buffer.readUnsignedInt();
                sessionId = buffer.readInt();
                
                if (hasExtension != 0) {
                    extField = buffer.readUnsignedShort();
                    buffer.readUnsignedShort();//ext length
                    subType = buffer.readByte();
                    payloadLength = buffer.readUnsignedShort();
                    
                    // reserved byte
                    buffer.readByte();
                }
                
                
                if (payloadLength != 0) {
                    if (buffer.readableBytes() < payloadLength) {
                        buffer.resetReaderIndex();
                        return ret;
                    }
                    
                    payload = new byte[payloadLength];
                    buffer.readBytes(payload);
                } else {
                    buffer.readBytes(20 + payloadLength);
                }
                
                lastActivity = System.currentTimeMillis();
                
                ret = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            buffer.resetReaderIndex();
        }
        
        return ret;
    }
    
    public ChannelBuffer toBuffer() {
        return toBufferAt(0);
    }
    
    public ChannelBuffer toBufferAt(int offset) {
        ChannelBuffer ret = null;
        try {
            if (payloadLength > 0) {
                int paddingLength = flag;
                int payloadLen = payloadLength;
                
                ChannelBuffer buffer = ChannelBuffers.buffer(payloadLen + 20 + paddingLength);
                
                byte first = (byte) 0x80;
                if (paddingLength > 0) {
                    first |= 0x20;
                }
                
                if (hasExtension == 1) {
                    first |= 0x10;
                }
                
                buffer.writeByte(first);
                
                byte second = (byte) payloadType;
                if (marker == 1) {
                    second |= 0x80;
                }
                
                buffer.writeByte(second);
                
                buffer.writeShort((int) sequence);
                buffer.writeInt((int) timestamp);
                buffer.writeInt((int) sessionId);
                
                if (hasExtension == 1) {
                    buffer.writeShort(extField);
                    buffer.writeShort(1); //ext length
                    buffer.writeByte(subType);
                    
                    buffer.writeShort(payloadLength);
                    buffer.writeByte(0);
                }
                
                buffer.ensureWritableBytes(payloadLen);
                buffer.writeBytes(payload, offset, payloadLen);
                
                ret = buffer;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }
    
    public boolean isReady() {
        return this.ready;
    }
    
    public int getRangeStart() {
        return this.rangeStart;
    }
    
    public int getRangeEnd() {
        return this.rangeEnd;
    }
    
    public void setRange(int start, int end) {
        this.rangeStart = start;
        this.rangeEnd = end;
    }

    // give a user friendly string for print
    public String toString() {
        return "s:" + sessionId + " l:" + payloadLength + " seq:" + sequence + " ts:" + timestamp + " pt:" + payloadType + " m:" + marker;
    }
}
