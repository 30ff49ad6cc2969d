/*
 * Holds one agent's media session for BridgeStateTracker: state, bridge id, creation time, active
 * flag and last-ack time, where only the agent id and creation time never change.
 */
package com.ralvovo.media;

public class SessionEntry {

	private String agentId;
	// 0: waiting for START_MEDIA_ACK, 1: connecting, 2: connected
	private int 	state;
	private String 	bridgeId;
	private long	timestamp;
	private boolean active;
	private long	lastAck;
	
	/**
	 * Every entry starts active, and its creation time drives the 27000 ms START_MEDIA_ACK
	 * timeout.
	 */
	SessionEntry(String auid,int st) {
		this.agentId = auid;
		state 				= st;
		timestamp			= System.currentTimeMillis();
		active = true;
	}
	
	SessionEntry(String auid,int st,String bid) {
		this(auid,st);
		bridgeId = bid;
	}
	
	public String getAgentId() {
		return agentId;
	}
	
	public void setBridgeId(String id) {
		bridgeId = id;
	}
	
	public void setState(int newState) {
		state = newState;
	}
	
	public int getState() {
		return state;
	}
	
	public String getBridgeId() {
		return bridgeId;
	}
	
	public long getTimestamp() {
		return timestamp;
	}
	
	public void activate() {
		active = true;
	}
	
	public void deactivate() {
		active = false;
	}
	
	public boolean isActive() {
		return active;
	}
	
	public long getLastAck() {
		return lastAck;
	}
}
