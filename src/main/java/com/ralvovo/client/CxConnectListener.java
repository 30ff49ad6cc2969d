/*
 * Handles completion of CxClient's TCP connect. On success it stores the channel on the client. In
 * debug mode it then starts the SSL handshake and leaves readiness to SslHandshakeListener;
 * otherwise it stamps connectedTime. On failure it maps the cause's exact class to a numeric code
 * and reports it through CxClient.notifyError. Nothing happens once the client's listener has been
 * cleared by disconnect or notifyError.
 */
package com.ralvovo.client;

import java.net.BindException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.NoRouteToHostException;
import java.net.PortUnreachableException;
import java.net.ProtocolException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ConnectTimeoutException;
import org.jboss.netty.handler.ssl.SslHandler;

class CxConnectListener implements ChannelFutureListener {

	final CxClient client;
	
	CxConnectListener(CxClient client) {
		this.client = client;
	}
	
	@Override
	public void operationComplete(ChannelFuture future) {
		
    	// A null listener means disconnect or notifyError already ran, so even a successful
    	// channel is not stored.
    	if (client.listener != null) {
    		if( (future).isSuccess())
    		{
    			client.channel = future.getChannel(); 				
    			
    	    	if (client.debug) {
    	    		
    	    	    // CxPipelineFactory adds an "ssl" handler only in debug mode, so this lookup
    	    	    // mirrors that branch. A null result skips the handshake.
    	    	    final SslHandler   sslHandler  = (SslHandler)(future.getChannel().getPipeline().get("ssl"));
    	
    				if (sslHandler != null) {
    					log("start handshake (" + System.currentTimeMillis() + ") " + sslHandler.getEngine());
    	
    					ChannelFuture handshakeFuture = sslHandler.handshake();
    	
    					handshakeFuture.addListener(new SslHandshakeListener(this));
    				}
    	    	}
    	    	else {
        			// CxPipelineFactory already set ready for non-SSL pipelines, so readiness
        			// reaches the listener through CxHandler.channelConnected calling onConnected.
        			client.connectedTime = System.currentTimeMillis();
    				client.log("non-SSL future completed");
    	    	}
    		}
    		else
    		{		
    			// Stamped on failure as well, so connectedTime marks when the attempt ended, not
    			// only a successful connect.
    			client.connectedTime = System.currentTimeMillis();
    	
    			int failCode = 100;
    			Throwable e = (future).getCause();
    	
    			log("start() A 1");
    			if(e != null)
    			{
    				// Compared by exact class, not instanceof. A ConnectException gives 102 rather
    				// than the SocketException code 107, an unlisted class keeps 100, and a null
    				// cause also keeps 100.
    				final Class eClazz = e.getClass();
    	
    				if(eClazz == BindException.class)
    				{
    					failCode = 101;
    				}
    				else if (eClazz == ConnectException.class)
    				{
    					failCode = 102;
    				}
    				else if (eClazz == MalformedURLException.class)
    				{
    					failCode = 103;
    				}
    				else if (eClazz == NoRouteToHostException.class)
    				{
    					failCode = 104;
    				}
    				else if (eClazz == PortUnreachableException.class)
    				{
    					failCode = 105;
    				}
    				else if (eClazz == ProtocolException.class)
    				{
    					failCode = 106;
    				}
    				else if (eClazz == SocketException.class)
    				{
    					failCode = 107;
    				}
    				else if (eClazz == SocketTimeoutException.class || eClazz == ConnectTimeoutException.class)
    				{
    					failCode = 108;
    				}
    				else if (eClazz == UnknownHostException.class)
    				{
    					failCode = 109;
    				}
    				else if (eClazz == UnknownServiceException.class)
    				{
    					failCode = 110;
    				}
    				else if (eClazz == URISyntaxException.class)
    				{
    					failCode = 111;
    				}
    				e.printStackTrace();
    				log("start() A 2 errCode="+failCode);
    			}
    	        
    			client.notifyError(failCode);
    		}
    	}
       
	}

	private void log(String s) {
		client.log(s);
	}
}
