package com.ralvovo.protocol.frame;

import org.jboss.netty.b.e;
import org.jboss.netty.b.g;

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
    public boolean parse(e buffer) {
        buffer.g();
        boolean ret = false;
        
        try {
            version = buffer.i();
            command = buffer.i();
            
            if (command == 0x01 || command == 0x03) {
                timestamp = buffer.l();
                int result = buffer.i();
                success = (result == 0);
                ret = true;
            } else {
                buffer.h();
            }
        } catch (Exception e) {
            buffer.h();
        }
        
        return ret;
    }
    
    public static e buildRequest(int appId, int burIndex) {
        e buffer = g.b(10);
        buffer.i(0x78);
        buffer.i(0x00); //request command
        buffer.k(appId);
        buffer.k(burIndex);
        return buffer;
    }
    
    public static e buildResponse(int appId, int burIndex) {
        e buffer = g.b(10);
        buffer.i(0x78);
        buffer.i(0x02); //response command
        buffer.k(appId);
        buffer.k(burIndex);
        return buffer;
    }
    
    public long getTimestamp() {
        return timestamp;
    }
    
    public boolean isSuccess() {
        return success;
    }
}
