package com.ralvovo.client;

import android.util.Log;

import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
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
class P2pHandler extends SimpleChannelUpstreamHandler implements ChannelFutureListener {

	private final String tag = "P2pHandler";

	private final SessionListener listener;
	private final String sessionId;
	private final BaseClient client;

	P2pHandler(SessionListener listener, String sessionId, BaseClient client) {
		this.listener = listener;
		this.sessionId = sessionId;
		this.client = client;
	}

	@Override
	public void channelBound(ChannelHandlerContext ctx, ChannelStateEvent e) throws Exception {
		// Once bound, the end of the session is reported from the close future (operationComplete);
		// a connect that fails before is reported by the connect listener.
		e.getChannel().getCloseFuture().addListener(this);
		super.channelBound(ctx, e);
	}

	/**
	 * The channel closed. The close future completes in the closing thread, before the stop
	 * releases the I/O threads; the closed event would come later on an I/O thread that may be
	 * gone by then.
	 */
	@Override
	public void operationComplete(ChannelFuture future) {
		// stop() drops the client's channel before closing it, so a channel still held means the
		// session ended by itself.
		if (listener != null) {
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
