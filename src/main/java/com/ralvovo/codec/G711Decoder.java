/*
 * Decodes G.711 payloads to PCM with G711Wrapper, reusing an output buffer twice the input size.
 * It uses the base constructor without settings, so pb and sync pacing stay off. Its executor
 * hooks do nothing and its acceptance methods return false.
 */
package com.ralvovo.codec;

import com.ralvovo.avcodecwrapper.G711Wrapper;
import com.ralvovo.media.MediaConnectionManager;
import com.ralvovo.protocol.frame.DataFrame;

import java.util.concurrent.BlockingQueue;

public class G711Decoder extends AbstractDecoder
{
    private G711Wrapper decoder = new G711Wrapper();
    private byte[] pcmBuffer;

    public G711Decoder(MediaConnectionManager audio) {
    	super("G711", audio);
    }

    protected void finalize() throws Throwable {
    	super.finalize();
        decoder = null;
        pcmBuffer = null;
    }
    
    protected void onBeforeExecute(Thread t, BlockingQueue queue, Runnable r) {}
    protected void onAfterExecute(BlockingQueue queue, Runnable r, Throwable t) {}
    
    @Override
    protected boolean decodePacket(DataFrame packet) {
        boolean ret = false;
        try {
            byte[] data = packet.getPayload();
            int len = data.length;
            // Example: 160 input bytes need a 320-byte buffer; the buffer only grows.
            if(pcmBuffer == null || pcmBuffer.length < len * 2)
            {
                pcmBuffer = null;
                pcmBuffer = new byte[len * 2];
            }
            int decLen = decoder.decode(data, 0, len, pcmBuffer);
            if(decLen > 0)
            {
                packet.setPayload(pcmBuffer);
                // The buffer can be longer than the output, so decLen gives the valid bytes.
                packet.setPayloadLength(decLen);
                ret = true;
            }
        } catch(Throwable ex) {
        }
        // Errors leave the result false, so DecodeTask drops the packet.
        return ret;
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
