/*
 * Holds one file media request for FilePlayManager: the ids it was sent with, the bridge id from
 * its acknowledgement, a state code and an expiry time. P2P requests start at 0 and move to 1 and
 * then 2. Relay requests start at 4 and move to 5 and then 6, as FilePlayManager advances them.
 */
package com.ralvovo.media;

class FilePlayInfo {
	final FilePlayManager owner;
	
	public static final int P2P_PREPARE = 0;			// after send startFileMedia
	public static final int P2P_CONNECTED = 2;			// after p2pserver signals
	public static final int RECO_PREPARE = 4;			// after send startFileMedia

	int state;				// 0/4 -- start sent; 1/5 -- connecting; 2/6 -- connected
	/**
	 * Set 18 seconds after creation. FilePlayManager drops prepare-state entries once fewer than 9
	 * seconds remain or the time has passed.
	 */
	long expireTime;
	String opuId;
	/**
	 * Starts as given, is replaced by the AGENT_UID of a matching acknowledgement, and is used
	 * with bridgeId to match connection events.
	 */
	String agentId;
	String eventId;
	String ipcamId;
	
	/**
	 * Null until an acknowledgement is accepted, so entries still in a prepare state never match
	 * connection events.
	 */
	String bridgeId;
	String index;
	String startTime;

	public FilePlayInfo(FilePlayManager owner, final String opuId, final String eventId, final String ipcamId, final boolean isP2P, String agentId,String index,String startTime) {
		this.owner = owner;
			
		if (isP2P) {
			this.state = P2P_PREPARE;
		} else {
			this.state = RECO_PREPARE;
		}
		this.expireTime = System.currentTimeMillis() + 18*1000;
		this.opuId = opuId;
		this.eventId = eventId;
		this.ipcamId = ipcamId;
		this.agentId = agentId;
		this.index=index;
		this.startTime=startTime;
	}
	
	@Override
	public String toString() {
		return "FPI() opuId=" + opuId 
			+ ", agentId=" + agentId 
			+ ",eventId=" + eventId 
			+ ",ipcamId=" + ipcamId
			+ ",bridgeId=" + bridgeId
			+ ",state=" + state;
	}
}
