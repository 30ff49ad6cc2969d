package com.ralvovo.protocol.frame;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

public class ControlFrame {
    
    private byte version;
    private byte command;
    private long timestamp;
    private boolean success;
    
    public ControlFrame() {
    
    }
    
    /**
     *  @return
     *  true -> parsed successfully;
     *  false -> not enough data or it is not a control frame
     */
    public boolean parse(ChannelBuffer buffer) {
        buffer.markReaderIndex();
        boolean ret = false;
        
        try {
            version = buffer.readByte();
            command = buffer.readByte();
            
            if (command == 0x01 || command == 0x03) {
                timestamp = buffer.readInt();
                int result = buffer.readByte();
                success = (result == 0);
                ret = true;
            } else {
                buffer.resetReaderIndex();
            }
        } catch (Exception e) {
            buffer.resetReaderIndex();
        }
        
        return ret;
    }
    
    public static ChannelBuffer buildRequest(int appId, int burIndex) {
        ChannelBuffer buffer = ChannelBuffers.dynamicBuffer(10);
        buffer.writeByte(0x78);
        buffer.writeByte(0x00); //request command
        buffer.writeInt(appId);
        buffer.writeInt(burIndex);
        return buffer;
    }
    
    public static ChannelBuffer buildResponse(int appId, int burIndex) {
        ChannelBuffer buffer = ChannelBuffers.dynamicBuffer(10);
        buffer.writeByte(0x78);
        buffer.writeByte(0x02); //response command
        buffer.writeInt(appId);
        buffer.writeInt(burIndex);
        return buffer;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public boolean isSuccess() {
        return success;
    }
}
