package com.ralvovo.client;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.handler.codec.frame.FrameDecoder;

import com.ralvovo.protocol.frame.ControlFrame;
import com.ralvovo.protocol.frame.DataFrame;

/**
 * Cuts the media stream into frames: a register answer (ControlFrame) or an RTP frame
 * (DataFrame). Returns null until a whole frame is there.
 */
class P2pDecoder extends FrameDecoder {

	@Override
	protected Object decode(ChannelHandlerContext ctx, Channel channel, ChannelBuffer buf) {
		ControlFrame control = new ControlFrame();
		if (control.parse(buf)) {
			return control;
		}

		// an RTP frame has a 20-byte header
		if (buf.readableBytes() < 20) {
			return null;
		}

		DataFrame data = new DataFrame();
		if (data.decode(buf)) {
			return data;
		}
		return null;
	}
}
