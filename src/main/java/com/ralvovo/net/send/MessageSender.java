/*
 * Serializes a packet into a growable Netty buffer and writes it to the channel, returning the
 * write's future so callers can observe when it completes.
 */
package com.ralvovo.net.send;

import com.ralvovo.protocol.frame.Packet;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;

public class MessageSender {

	public static ChannelFuture send(Channel channel, Packet packet) {
		ChannelBuffer buffer = ChannelBuffers.dynamicBuffer();
		buffer.writeBytes(packet.toBytes());
		return channel.write(buffer);
	}
}
