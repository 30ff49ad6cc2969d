/*
 * Last stage of CxClient's pipeline. It forwards each decoded Packet to the CxListener and turns
 * channel events into client calls. channelConnected asks the client to signal readiness.
 * channelClosed releases the client's bootstrap and reports error 0. exceptionCaught reports 113
 * for an SSLException or 100 otherwise, then stops the client. clear() drops both references, so
 * after a terminal event later callbacks reach nobody.
 */
package com.ralvovo.client;

import android.util.Log;

import javax.net.ssl.SSLException;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

import com.ralvovo.protocol.frame.Packet;

public class CxHandler extends SimpleChannelUpstreamHandler {

	private final String tag = "CxHandler";
	
	/**
	 * The client listener.
	 */
	private CxListener listener;
	
	/**
	 * The client.
	 */
	private CxClient client;

	/**
	 * Instantiates a new CxHandler connection.
	 *
	 * @param listener the listener
	 */
	public CxHandler(CxListener listener, CxClient client) {
		this.listener = listener;
		this.client = client;
	}
	
	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelClosed(ctx, e);
		
		log("CxHandler::channelClosed() str:"+e.toString()+" this:"+this+" m_client:"+client);

		// CxClient.destroy releases external resources only if the client still holds a bootstrap;
		// after doStop it holds null and nothing is released here.
		if (client != null) {
            client.destroy();
		}

		if (listener != null) {
			listener.onError(0);
		}
				
		clear();
	}
	
	@Override
	public void channelConnected(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelConnected(ctx, e);
		
		log("channelConnected() " + e.toString()+" this:"+this+" m_client:"+client);
		if (client != null) {
			client.onConnected();
		}
	}
	
	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		super.exceptionCaught(ctx, e);
		
		log("CxHandler::exceptionCaught() str:"+e.toString()+ ":: e.getClass="+e.getCause().getClass().getName()+" this:"+this+" m_client:"+client);

		if (client != null) {
			if (e != null) {
				// Exact class match: subclasses of SSLException are reported as 100, not 113.
				if (e.getCause().getClass() == SSLException.class) {
					if (listener != null) {
						listener.onError(113);
					}
				}
				else {
					if (listener != null) {
						listener.onError(100);
					}
				}
			}
			// doStop calls notifyError(0), so a listener CxClient still holds may also get
			// onError(0) after this handler's code.
			client.stop();
    		clear();
		}
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		super.messageReceived(ctx, e);
		
		if (listener != null) {
			// The cast relies on CxDecoder, the previous stage, emitting Packet objects.
			listener.onData((Packet) e.getMessage());
		}
	}
	
	/**
	 * Clear.
	 */
	public void clear() {
		listener = null;
		client = null;
	}

	/**
	 * Log.
	 *
	 * @param s the s
	 */
	private void log(String s) {
		Log.d(tag, s);
	}
}
