/*
 * Builds the pipeline for each CxClient channel. Stages run in order: a 300-second read timeout on
 * the client's timer, an SSL handler in debug mode, CxDecoder, and a fresh CxHandler that is also
 * stored on the client so notifyError and disconnect can clear it.
 */
package com.ralvovo.client;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLEngine;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.ssl.SslHandler;

class CxPipelineFactory implements ChannelPipelineFactory {

	final CxClient client;
	final CxClient handlerClient;
	
	CxPipelineFactory(CxClient client, CxClient handlerClient ) {
		this.client = client;
		this.handlerClient = handlerClient;
	}
	
	/* (non-Javadoc)
	 * @see org.jboss.netty.channel.ChannelPipelineFactory#getPipeline()
	 */
	@Override
	public ChannelPipeline getPipeline() {
		// Create a default pipeline implementation.
		ChannelPipeline pipeline = Channels.pipeline();
		
		// Inactive timer
		pipeline.addLast("timeout", new org.jboss.netty.handler.timeout.ReadTimeoutHandler(client.timer, 300));
		
		// With SSL, readiness waits for the handshake. Without it, ready is set here so
		// channelConnected can notify right away.
		if (client.debug) {
			SSLContext context;
			SSLEngine engine;
	
			context = SslContextFactory.getClientContext();
			
			engine = context.createSSLEngine();
			engine.setUseClientMode(true);
	
			pipeline.addLast("ssl", (new SslHandler(engine)));
		}
		else {
			client.ready = true;
		}
		
		pipeline.addLast("decoder", new CxDecoder() );
		// Reads client.listener when the pipeline is built, so connect must assign the listener
		// before calling bootstrap.connect.
		client.handler = new CxHandler(client.listener, handlerClient);
        pipeline.addLast("handler", client.handler );
		return pipeline;
    }
}
