package com.ralvovo.codec;

import com.ralvovo.avcodecwrapper.iLBCWrapper;
import com.ralvovo.media.MediaConnectionManager;
import com.ralvovo.protocol.frame.DataFrame;

import java.util.concurrent.BlockingQueue;

public class IlbcDecoder extends AbstractDecoder {
	/**
	 * 960 is passed to the wrapper as a construction parameter.
	 */
	private iLBCWrapper codec = new iLBCWrapper(960);
    private byte[] buffer;
	
	public IlbcDecoder(MediaConnectionManager mediaConnectionManager){
		super("iLBC", mediaConnectionManager);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(codec != null) codec.destroyCodec();
		codec = null;
	    buffer = null;
	}
	
	@Override
	public boolean acceptPacket(DataFrame frame) {
		// Returning false here and in onPacketReceived is the decoder's choice for both hooks.
		return false;
	}

	@Override
	protected boolean decodePacket(DataFrame frame) {
		try {
			byte[] payload = frame.getPayload();
			int length = payload.length;
			// The output buffer is grown to ten times the input size (a 38-byte frame decodes to
			// 320 bytes) and reused across calls, so the payload set on the frame is overwritten
			// by the next decode.
			if (buffer == null || buffer.length < length * 10) {
				buffer = null;
				buffer = new byte[length * 10];
			}
			// A non-positive length or an exception leaves the frame unchanged and returns false.
			length = codec.decode(payload, 0, length, buffer, 0);
			if(length > 0) {
				frame.setPayload(buffer);
				frame.setPayloadLength(length);
			  	return true;
		      }
		} catch(Exception e) {
		}
		return false;
	}
	
	@Override
	public boolean onPacketReceived(DataFrame frame) {
		return false;
	}

	@Override
	protected void onBeforeExecute(Thread thread, BlockingQueue queue, Runnable runnable) {
	}

	@Override
	protected void onAfterExecute(BlockingQueue queue, Runnable runnable, Throwable t) {
	}
}
