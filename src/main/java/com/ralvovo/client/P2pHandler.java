package com.ralvovo.client;

import android.util.Log;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;

import com.ralvovo.protocol.frame.ControlFrame;
import com.ralvovo.protocol.frame.DataFrame;

/**
 * Hands the decoded frames of a media session to its listener and reports the end of the
 * session.
 */
class P2pHandler extends SimpleChannelUpstreamHandler {

	private final String tag = "P2pHandler";

	private final SessionListener listener;
	private final String sessionId;
	private final BaseClient client;

	/**
	 * Whether the channel got as far as bound; a connect that fails before is reported by the
	 * connect listener.
	 */
	private boolean bound = false;

	P2pHandler(SessionListener listener, String sessionId, BaseClient client) {
		this.listener = listener;
		this.sessionId = sessionId;
		this.client = client;
	}

	@Override
	public void channelBound(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		bound = true;
		super.channelBound(ctx, e);
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		super.channelClosed(ctx, e);

		Log.d(tag, "channelClosed() sessionId=" + sessionId);
		// stop() drops the client's channel before closing it, so a channel still held means the
		// session ended by itself.
		if (bound && listener != null) {
			listener.onFailure(sessionId, client.getChannel() != null);
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) throws Exception {
		Log.d(tag, "exceptionCaught() sessionId=" + sessionId + " " + e.getCause());
		e.getChannel().close();
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) throws Exception {
		if (listener == null) {
			return;
		}
		if (e.getMessage() instanceof ControlFrame) {
			listener.onControlFrame((ControlFrame) e.getMessage());
		}
		else if (e.getMessage() instanceof DataFrame) {
			listener.onDataFrame((DataFrame) e.getMessage());
		}
	}
}
