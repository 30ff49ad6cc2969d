/*
 * Packages raw audio bytes unchanged into DataFrames with payload type 116.
 */
package com.ralvovo.codec;

import com.ralvovo.protocol.frame.DataFrame;

public class PassthroughCodec extends AudioEncoder {
	public PassthroughCodec(String sessionId){
		super(sessionId);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	@Override
	public int getPayloadType() {
		return 116;
	}

	@Override
	public DataFrame encode(byte[] buffer, int offset, int length) {
		DataFrame frame = null;
		try {
			// Copies the slice so the frame does not share the caller's buffer; an out-of-range
			// offset or length makes arraycopy throw, and null is returned.
			byte[] pcm = new byte[length];
			System.arraycopy(buffer, offset, pcm, 0, length);
			frame = buildPacket(pcm, pcm.length, getPayloadType());
		} catch (Throwable t) {
		}
		return frame;
	}
}
