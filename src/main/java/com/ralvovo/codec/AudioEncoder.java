/*
 * Base for audio encoders. The constructor parses a numeric string into payloadType, and
 * buildPacket fills a new DataFrame with fixed header values, a rising sequence number and the
 * current time.
 */
package com.ralvovo.codec;

import com.ralvovo.protocol.frame.DataFrame;

public abstract class AudioEncoder
{
	protected int payloadType;
	protected int frameSeq = 0;

    public AudioEncoder(String specialval) {
    	try {
    		// A string that is not a number leaves payloadType at 0.
    		payloadType = Integer.parseInt(specialval);
    	} catch (Exception e) {
    	}
    }

    protected DataFrame buildPacket(byte[] enc, int enclen, int pt)
    {
    	DataFrame packet = null;
    	try {
            packet = new DataFrame();
            packet.setVersion(2);
            packet.setFlag(0);
            packet.setMarker(1);
            packet.setHasExtension(1);
            packet.setPayloadType(pt);
            // Post-increment, so the first packet gets sequence 0.
            packet.setSequence(frameSeq++);
            packet.setTimestamp(System.currentTimeMillis());
            // The value parsed in the constructor becomes the session id, while the pt argument
            // sets the payload type.
            packet.setSessionId(payloadType);
            packet.setExtField(4);
            packet.setPayloadLength(enclen);
            packet.setPayload(enc);
		} catch(Exception ex) {
			ex.printStackTrace();
			packet = null;
		}
        
    	return packet;
    }
    
    public abstract DataFrame encode(byte[] data, int offset, int len);
    public abstract int getPayloadType();
}
