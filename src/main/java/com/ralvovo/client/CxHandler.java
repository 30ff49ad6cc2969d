package com.ralvovo.client;

import android.util.Log;

import javax.net.ssl.SSLException;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.X;
import org.jboss.netty.channel.ad;
import org.jboss.netty.channel.ag;
import org.jboss.netty.channel.y;

import com.ralvovo.protocol.frame.Packet;

public class CxHandler extends ag {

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
	public void a(ChannelHandlerContext ctx, y e) {
		super.a(ctx, e);
		
		log("CxHandler::channelClosed() str:"+e.toString()+" this:"+this+" m_client:"+client);

		if (client != null) {
            client.destroy();
		}

		if (listener != null) {
			listener.onError(0);
		}
				
		clear();
	}
	
	@Override
	public void b(ChannelHandlerContext ctx, y e) {
		super.b(ctx, e);
		
		log("channelConnected() " + e.toString()+" this:"+this+" m_client:"+client);
		if (client != null) {
			client.onConnected();
		}
	}
	
	@Override
	public void a(ChannelHandlerContext ctx, X e) {
		super.a(ctx, e);
		
		log("CxHandler::exceptionCaught() str:"+e.toString()+ ":: e.getClass="+e.c().getClass().getName()+" this:"+this+" m_client:"+client);

		if (client != null) {
			if (e != null) {
				if (e.c().getClass() == SSLException.class) {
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
			client.stop();
    		clear();
		}
	}

	@Override
	public void a(ChannelHandlerContext ctx, ad e) {
		super.a(ctx, e);
		
		if (listener != null) {
			listener.onData((Packet) e.c());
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
