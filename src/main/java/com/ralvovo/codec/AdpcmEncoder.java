/*
 * Encodes raw audio with AdpcmWrapper's G.726 routine, using the bit rate and packing given at
 * construction. Each result is wrapped in a DataFrame with payload type 117 through
 * AudioEncoder.buildPacket.
 */
package com.ralvovo.codec;

import com.ralvovo.avcodecwrapper.AdpcmWrapper;
import com.ralvovo.protocol.frame.DataFrame;

public class AdpcmEncoder extends AudioEncoder
{
    private AdpcmWrapper encoder = new AdpcmWrapper();
    private byte[] encodedBuffer;
    private int bitRate;
    private int packing;
    
    public AdpcmEncoder(String payloadTypestr, int bitRate, int packing)
    {
    	super(payloadTypestr);
    	this.bitRate = bitRate;
    	this.packing = packing;
    }
    
    protected void finalize() throws Throwable
    {
    	super.finalize();
    	encoder = null;
    	encodedBuffer = null;
    }

    public DataFrame encode(byte[] data, int offset, int len)
    {
    	DataFrame packet = null;
        try {
            // The scratch buffer is sized to the input length and reused across calls.
            if(encodedBuffer == null || encodedBuffer.length < len)
            {
                encodedBuffer = null;
                encodedBuffer = new byte[len];
            }
            
            // offset is passed on; encoding starts at data[offset].
            int encLen = encoder.encodeG726(bitRate, packing, data, offset, len, encodedBuffer);
            if(encLen > 0)
            {
            	// An exact-size copy keeps the packet apart from the scratch buffer, which the
            	// next call overwrites.
            	byte[] enc = new byte[encLen];
            	System.arraycopy(encodedBuffer, 0, enc, 0, encLen);
               	packet = buildPacket(enc, encLen, getPayloadType());
            }
        } catch(Throwable ex) { }
        return packet;
    }
	
	public int getPayloadType()
	{
		return 117;
	}		
	
}
