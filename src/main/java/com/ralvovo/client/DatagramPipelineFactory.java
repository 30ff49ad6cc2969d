package com.ralvovo.client;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

/**
 * The relay connection carries the same frames as the P2P one, so it uses the same decoder and
 * handler.
 */
class DatagramPipelineFactory implements ChannelPipelineFactory {

	final DatagramClient client;
	final DatagramClient handlerClient;

	DatagramPipelineFactory(DatagramClient client, DatagramClient handlerClient) {
		this.client = client;
		this.handlerClient = handlerClient;
	}

	@Override
	public ChannelPipeline getPipeline() {
		ChannelPipeline pipeline = Channels.pipeline();

		pipeline.addLast("decoder", new P2pDecoder());
		pipeline.addLast("handler", new P2pHandler(client.listener, client.tag2, this.handlerClient));

		return pipeline;
	}
}
