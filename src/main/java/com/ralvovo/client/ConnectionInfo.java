/*
 * Plain data holder describing one peer connection attempt: peer and session ids, protocol and
 * traversal labels, a success flag, the channel's P2PStatistic and the elapsed time.
 * P2pClient.createInfo fills it, and P2pConnectListener passes it to the listener.
 */
package com.ralvovo.client;

import com.pellenor.p2p.P2PStatistic;

public class ConnectionInfo {
	String peerId;
	String sessionId;
	String protocol;
	String traversal;
	/**
	 * Set from the connect outcome: true on success, false on failure.
	 */
	boolean direct;
	P2PStatistic statistic;
	/**
	 * Milliseconds from P2pClient.connect recording startTime to the connect future completing.
	 */
	long timeSpent;
	
	public ConnectionInfo() {}

	public String getPeerId() {
		return this.peerId;
	}

	public void setPeerId(String peerId) {
		this.peerId = peerId;
	}

	public String getSessionId() {
		return this.sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getProtocol() {
		return this.protocol;
	}

	public void setProtocol(String protocol) {
		this.protocol = protocol;
	}

	public String getTraversal() {
		return this.traversal;
	}

	public void setTraversal(String traversal) {
		this.traversal = traversal;
	}

	public boolean isDirect() {
		return this.direct;
	}

	public void setDirect(boolean direct) {
		this.direct = direct;
	}

	public P2PStatistic getStatistic() {
		return this.statistic;
	}

	public void setStatistic(P2PStatistic statistic) {
		this.statistic = statistic;
	}

	public long getTimeSpent() {
		return this.timeSpent;
	}

	public void setTimeSpent(long timeSpent) {
		this.timeSpent = timeSpent;
	}	
}
