/*
 * Abstract media channel that a manager asks, per agent, whether it is active, relayed or direct,
 * and which bridge and session ids apply; the manager also connects and sends packets through it.
 * connectRelay, connectP2P and sendPacket do nothing unless a subclass overrides them. The
 * listener and type given at construction are kept for subclasses.
 */
package com.ralvovo.media;

import com.ralvovo.model.StreamConfig2;

public abstract class ConnectionStrategy {
	
	protected MediaEventListener listener;
	protected int type;
	
	public abstract boolean isActive(String agentUid);
	
	public abstract String resolveBridgeId(String agentUid, boolean isCloud);
	
	public abstract String resolveSessionId(String agentUid, boolean isCloud);
	
	public abstract boolean isRelayed(String agentUid);

	public abstract boolean isDirect(String agentUid);
	
	public void connectRelay(final String serverIp, final int serverPort, final String devId, final String tranId, boolean enableDtls, StreamConfig2 sm) {};
	
	public void connectP2P(final String serverIp, final int serverPort, final String userId, final String devId, final String tranId, StreamConfig2 sm){};
	
	public void sendPacket(String agentId, org.jboss.netty.buffer.ChannelBuffer pktBuffer){};
	
	public abstract void close();
		
	public abstract void reportError(String agentId);
	
	public ConnectionStrategy(MediaEventListener listener, int type) {
		this.listener = listener;
		this.type = type;
	}

}
