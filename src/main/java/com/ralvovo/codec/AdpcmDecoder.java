/*
 * Decodes G.726 payloads to PCM with AdpcmWrapper, using the bit rate and packing given at
 * construction and reusing one output buffer. It uses the base constructor without settings, so pb
 * and sync pacing stay off, and both acceptance methods return false.
 */
package com.ralvovo.codec;

import com.ralvovo.avcodecwrapper.AdpcmWrapper;
import com.ralvovo.media.MediaConnectionManager;
import com.ralvovo.protocol.frame.DataFrame;

import java.util.concurrent.BlockingQueue;

public class AdpcmDecoder extends AbstractDecoder
{
    private AdpcmWrapper decoder = new AdpcmWrapper();
    private byte[] pcmBuffer;
    private int bitRate;
    private int packing;

    public AdpcmDecoder(MediaConnectionManager audio, int bitRate, int packing)
    {
    	super("G711", audio);
    	this.bitRate = bitRate;
    	this.packing = packing;
    }

    protected void finalize() throws Throwable {
    	super.finalize();
        decoder = null;
        pcmBuffer = null;
    }
    
    protected void onBeforeExecute(Thread t, BlockingQueue queue, Runnable r) {}
    protected void onAfterExecute(BlockingQueue queue, Runnable r, Throwable t) {}

    protected boolean decodePacket(DataFrame packet) {
        try {
            byte[] data = packet.getPayload();
            
            int len = data.length;
            // The buffer is eight times the input length and only ever grows; e.g. a 160-byte
            // payload needs 1280 bytes.
            if(pcmBuffer == null || pcmBuffer.length < len * 8) {
                pcmBuffer = null;
                pcmBuffer = new byte[len * 8];
            }
            int decLen = decoder.decodeG726(bitRate, packing, data, 0, len, pcmBuffer);
            if(decLen > 0) {
                packet.setPayload(pcmBuffer);
                // The buffer can be longer than the output, so decLen, not the array length, marks
                // the valid bytes.
                packet.setPayloadLength(decLen);
                return true;
            }
        } catch(Throwable ex) { }
        
        return false;
    }

	@Override
	public boolean onPacketReceived(DataFrame packet) {
		return false;
	}

	@Override
	public boolean acceptPacket(DataFrame packet) {
		return false;
	}
	
}
