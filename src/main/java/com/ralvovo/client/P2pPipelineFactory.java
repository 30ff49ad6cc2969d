/*
 * Builds each P2pClient channel's pipeline: P2pDecoder followed by a P2pHandler given the client's
 * listener and session id.
 */
package com.ralvovo.client;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;

class P2pPipelineFactory implements ChannelPipelineFactory {

	final P2pClient client;
	final P2pClient handlerClient;
	
	P2pPipelineFactory(P2pClient client, P2pClient handlerClient) {
		this.client = client;
		this.handlerClient = handlerClient;
	}
	
	@Override
	public ChannelPipeline getPipeline() {
		// Create a default pipeline implementation.
		ChannelPipeline pipeline = Channels.pipeline();
		
		pipeline.addLast("decoder", new P2pDecoder());
        // listener and sessionId are read at build time, so P2pClient.connect assigns them before
        // calling bootstrap.connect.
        pipeline.addLast("handler", new P2pHandler(client.listener, client.sessionId, this.handlerClient));

		return pipeline;
    }
}
