/*
 * Encodes raw audio with G711Wrapper and wraps each result in a DataFrame with payload type 0
 * through buildPacket; the input-sized scratch buffer is reused across calls.
 */
package com.ralvovo.codec;

import com.ralvovo.avcodecwrapper.G711Wrapper;
import com.ralvovo.protocol.frame.DataFrame;

public class G711Encoder extends AudioEncoder
{
    private G711Wrapper encoder = new G711Wrapper();
    private byte[] encodedBuffer;
    
    public G711Encoder(String pt) {
    	super(pt);
    }
    
    protected void finalize() throws Throwable {
    	super.finalize();
    	encoder = null;
    	encodedBuffer = null;
    }

    public DataFrame encode(byte[] data, int offset, int len) {
    	DataFrame packet = null;
        try {
            if(encodedBuffer == null || encodedBuffer.length < len) {
                encodedBuffer = null;
                encodedBuffer = new byte[len];
            }
            int encLen = encoder.encode(data, offset, len, encodedBuffer);
            if(encLen > 0) {
            	// An exact-size copy so the packet does not share the reused scratch buffer.
            	byte[] enc = new byte[encLen];
            	System.arraycopy(encodedBuffer, 0, enc, 0, encLen);
            	packet = buildPacket(enc, encLen, getPayloadType());
            }
        } catch(Throwable ex) { }
        
        // Null on any error or on a non-positive encoder result.
        return packet;
    }
	
	public int getPayloadType()
	{
		return 0;
	}
	
}
