package com.ralvovo.client;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

import com.ralvovo.protocol.frame.Packet;

/**
 * Turns buffered bytes into Packet objects. Returning null makes FrameDecoder wait for more bytes.
 */
public class CxDecoder extends FrameDecoder {
	
	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buf) {
		
		// wait for at least 20 bytes before decoding a packet
		if (buf.readableBytes() >= 20) {
			Packet p = new Packet();
				
			if (-1 != p.decode(buf)) {
				// the packet is returned whatever the check reports
				p.isValid();
				return p;
			}
			else {
				return null;
			}
		}
		else {
			// Fewer than 20 bytes are never enough for a packet.
			return null;
		}
	}
}
