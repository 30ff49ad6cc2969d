package com.ralvovo.codec;

import com.ralvovo.protocol.frame.DataFrame;

/**
 * Tells the frames a decoder can restart from after a loss: an H.264 access unit whose first NAL
 * unit (after the four-byte 00 00 00 01 start code) is an IDR slice (type 5) or an SPS (type 7).
 */
public class LossDetector {
	/**
	 * One detector per decoder; the check needs nothing from the decoder itself.
	 */
	public LossDetector(H264Decoder decoder) {
	}

	public boolean isKeyFrame(DataFrame frame) {
		if (frame.getPayloadLength() <= 4) return false;
		int naluType = frame.getPayload()[4] & 0x1F;
		return naluType == 5 || naluType == 7;
	}
}
