/*
 * Encodes a slice of audio bytes through an iLBC wrapper and wraps the result in a DataFrame with
 * payload type 102.
 */
package com.ralvovo.codec;

import com.ralvovo.avcodecwrapper.iLBCWrapper;
import com.ralvovo.protocol.frame.DataFrame;

public class IlbcEncoder extends AudioEncoder {
	private iLBCWrapper codec = new iLBCWrapper(960);
    private byte[] buffer;
	
	public IlbcEncoder(String sessionId){
		super(sessionId);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		if(codec != null) codec.destroyCodec();
		codec = null;
	    buffer = null;
	}
	
	@Override
	public DataFrame encode(byte[] buffer, int offset, int length) {
		try {
			// The scratch buffer grows to at least the input length and is reused between calls.
			if (this.buffer == null || this.buffer.length < length) {
				this.buffer = null;
				this.buffer = new byte[length];
			}
			length = codec.encode(buffer, offset, length, this.buffer, 0);
			if(length > 0) {
				// Encoded bytes are copied out because the next call overwrites the scratch
				// buffer.
				byte[] target = new byte[length];
				System.arraycopy(this.buffer, 0, target, 0, length);
				return buildPacket(target, target.length, getPayloadType());
			}
	    } catch(Throwable t) {
	      // Any failure, like a non-positive encoded length, returns null.
	      return null;
	    }
		return null;
	}

	@Override
	public int getPayloadType() {
		return 102;
	}
}
