/*
 * Runnable for one packet: it runs decodePacket and, on success, passes the packet to the media
 * manager, either directly or after deliverPacket's clock-skew wait.
 */
package com.ralvovo.codec;

import com.ralvovo.media.AudioConnMgr;
import com.ralvovo.protocol.frame.DataFrame;

class DecodeTask implements Runnable
{
	final AbstractDecoder decoder;
	private DataFrame packet;

	public DecodeTask(AbstractDecoder decoder, DataFrame packet) {
		this.decoder = decoder;
		this.packet = packet;
	}

	public DataFrame getPacket() {
		return packet;
	}

	public void run()
	{
        // A failed decode drops the packet with no notification.
        if (decoder.decodePacket(packet)){
        	// audio: remember the position for getPlaybackTime()
        	if (decoder.mediaManager instanceof AudioConnMgr ){
        		// getPlaybackTime reads this timestamp as milliseconds.
        		decoder.accumulatedMs = packet.getTimestamp();
    			decoder.segmentStartMs = System.currentTimeMillis();
        	}
        	/*Timestamp with avSync*/
        	if (decoder.avSyncEnabled){
        		decoder.deliverPacket(packet);
        	} else {
        		decoder.mediaManager.notifyPacket(packet);
        	}    		
        }
	}
}
