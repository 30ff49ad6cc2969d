/*
 * Keeps a list of per-agent SessionEntry records and turns each request or bridge event into an
 * integer action code: 0 nothing to do, 1 send START_MEDIA, 2 entry dropped and the session should
 * be stopped, 3 entry now connecting, 4 active session connected, 5 connect event matched nothing.
 * A session normally goes through requestStart (state 0), then onStopMedia (0 to 1 with the bridge
 * id), then onSrConnected (1 to 2). stopRequest only deactivates entries in states 0 or 1, so the
 * next event removes them and reports 2. Every method locks both the tracker and the list.
 */
package com.ralvovo.media;

import android.util.Log;

import java.util.ArrayList;
import java.util.Iterator;

public class BridgeStateTracker {

	/**
	 * Lookups scan this list linearly by agent id. Each branch that removes or adds breaks or
	 * returns right away, so the iterator never advances over a modified list.
	 */
	private ArrayList entries;
	private String logTag = getClass().getName();
	
	public BridgeStateTracker() {
		entries = new ArrayList();
	}
	
	protected void logWarning(String s) {
		Log.w(logTag,s);
	}
	
	public synchronized void clearEntries() {
		synchronized(entries) {
			entries.clear();
		}
	}
	
	/**
	 * Returns 2 when a connected (state 2) entry is removed at once, otherwise 0. Entries in
	 * states 0 or 1 stay in the list but are marked inactive, so onStopMedia or onSrConnected
	 * drops them later. An unknown agent yields 0.
	 */
	public synchronized int stopRequest(String auid) {
		int res = 0;
		synchronized(entries) {
			Iterator iter = entries.iterator();
			while(iter.hasNext()) {
				SessionEntry e = (SessionEntry) iter.next();
				if( e.getAgentId().equals(auid) ) {
					int curState = e.getState();
					if(curState == 0 ) {
						e.deactivate();
						res = 0;
					} else if( curState == 1 ) {
						e.deactivate();
						res = 0;
					} else if( curState == 2 ) {
						entries.remove(e);
						res = 2;
					} else {
						// An entry with a state outside 0..2 is skipped, and the scan moves on to
						// a later entry for the same agent.
						continue;
					}
					break;
				}
			}
			
			return res;
		}
	}
	
	/*
	 * Returns 1 when START_MEDIA has to be (re)sent for the agent,
	 * 0 when the request can be ignored.
	 */
	public synchronized int requestStart(String auid) {
		int res = 0;
		
		synchronized(entries) {
			
			// Stays true only if no entry for the agent with a known state is found. In that case
			// a fresh state-0 entry is appended and 1 is returned.
			boolean addNew = true;
			Iterator iter = entries.iterator();
			while(iter.hasNext()) {
				SessionEntry e = (SessionEntry) iter.next();
				if( e.getAgentId().equals(auid) ) {
					
					// check states
					int curState = e.getState();
					if(curState == 0 ) {
						long curT = System.currentTimeMillis();
						// After more than 27000 ms without START_MEDIA_ACK, the entry is replaced
						// by a new one with a fresh timestamp, and 1 is returned so START_MEDIA is
						// sent again. Example: an entry created 30000 ms ago gives 1; one created
						// 5000 ms ago is only reactivated and gives 0.
						if( (curT-e.getTimestamp()) > 27000 ) {
							logWarning("SR START_MEDIA_ACK timeout agent=" + auid + " restart connection again!!");
							entries.remove(e);
							entries.add(new SessionEntry(auid, 0));
							res = 1;
						} else {
							e.activate();
							res = 0;
						}
					} else if( curState == 1 ) {
						long curT = System.currentTimeMillis();
						// A connecting entry gets the same replacement, measured from getLastAck()
						// against a 10000 ms limit.
						if( (curT-e.getLastAck()) > 10000 ) {
							logWarning("SR CONNECTING timeout agent=" + auid + " restart connection again!!");
							entries.remove(e);
							entries.add(new SessionEntry(auid, 0));
							res = 1;
						} else {
							e.activate();
							res = 0;
						}
					} else if( curState == 2 ) {
						// A connected entry is just reactivated, undoing an earlier stopRequest,
						// and no START_MEDIA is needed.
						e.activate();
						res = 0;
					} else {
						continue;
					}
					
					addNew = false;
					break;
				} 
			}
			
			if(addNew) {
				entries.add(new SessionEntry(auid,0));
				res = 1;
			}
		
		}
		
		return res;
	}
	
	/**
	 * Applies the same timeout and reactivation rules as requestStart and returns the same codes.
	 */
	public synchronized int requestRestart(String auid) {
		int res = 0;
		
		synchronized(entries) {
			
			boolean addNew = true;
			Iterator iter = entries.iterator();
			while(iter.hasNext()) {
				SessionEntry e = (SessionEntry) iter.next();
				if( e.getAgentId().equals(auid) ) {
					
					// check states
					int curState = e.getState();
					if(curState == 0 ) {
						long curT = System.currentTimeMillis();
						if( (curT-e.getTimestamp()) > 27000 ) {
							logWarning("SR START_MEDIA_ACK timeout agent=" + auid + " restart connection again!!");
							entries.remove(e);
							entries.add(new SessionEntry(auid, 0));
							res = 1;
						} else {
							e.activate();
							res = 0;
						}
					} else if( curState == 1 ) {
						long curT = System.currentTimeMillis();
						if( (curT-e.getLastAck()) > 10000 ) {
							logWarning("SR CONNECTING timeout agent=" + auid + " restart connection again!!");
							entries.remove(e);
							entries.add(new SessionEntry(auid, 0));
							res = 1;
						} else {
							e.activate();
							res = 0;
						}
					} else if( curState == 2 ) {
						e.activate();
						res = 0;
					} else {
						continue;
					}
					
					addNew = false;
					break;
				} 
			}
			
			if(addNew) {
				entries.add(new SessionEntry(auid,0));
				res = 1;
			}
		
		}
		
		return res;
	}
	
	public synchronized int onSrConnected(String auid,String bridgeUid) {
		int res = 0;
		
		synchronized(entries) {
			Iterator iter = entries.iterator();
			while(iter.hasNext()) {
				SessionEntry e = (SessionEntry) iter.next();
				if( e.getAgentId().equals(auid) ) {
					
					// check states
					int curState = e.getState();
					String curBuid = e.getBridgeId();
					// The state test comes first, so the bridge id of a state-0 entry, which may
					// still be null, is never dereferenced. Only a connecting entry from the same
					// bridge matches.
					if( (curState != 1) 
							||(!curBuid.equals(bridgeUid)) ) {
						continue;
					}
					
					// An active entry becomes connected and 4 is returned. An inactive entry means
					// a stop was requested while connecting, so it is removed and 2 is returned.
					if(e.isActive()) {
						e.setState(2);
						res = 4;
					} else {
						entries.remove(e);
						logWarning("Stopped sr connected, agentId=" + auid + " old bridgeId=" + bridgeUid);
						res = 2;
					}
					return res;
				} 
			}
			
			// Reached when no connecting entry matches both the agent and the bridge.
			logWarning("Invalid sr connected, agentId=" + auid + " old bridgeId=" + bridgeUid);
			res = 5;
		}
		
		return res;
	}
	
	/**
	 * Only an entry for the same agent and bridge counts. If it is connecting or connected the
	 * command is ignored with 0; otherwise a new entry is added directly in state 1 with this
	 * bridge id, and 3 is returned.
	 */
	public synchronized int onShareCameraStartMedia(String auid,String bridgeUid) {
		int res = 0;
		
		synchronized(entries) {
			boolean addNew = true;
			Iterator iter = entries.iterator();
			while(iter.hasNext()) {
				SessionEntry e = (SessionEntry) iter.next();
				String curBuid = e.getBridgeId();
				if( e.getAgentId().equals(auid) && curBuid != null && curBuid.equals(bridgeUid) ) {
					int curState = e.getState();
					logWarning("handleShareCameraStartMediaCmd state:" + curState);
					if( curState == 1) {
						res = 0;
					} else if(curState == 2) {
						res = 0;
					} else {
						continue;
					}
					addNew = false;
					break;
				}
			}
			
			if(addNew) {
				entries.add(new SessionEntry(auid,1,bridgeUid));
				res = 3;
			}
		}
		
		return res;
	}
	
	/**
	 * Acts only on the agent's first state-0 entry; entries in other states leave the result at 0.
	 */
	public synchronized int onStopMedia(String auid,String bridgeUid) {
		int res = 0;
		
		synchronized(entries) {
			Iterator iter = entries.iterator();
			while(iter.hasNext()) {
				SessionEntry e = (SessionEntry) iter.next();
				if( e.getAgentId().equals(auid) ) {
					int curState = e.getState();
					if(curState == 0) {
						
						boolean active = e.isActive();
						if(!active) {
							// a stop was requested while waiting for the bridge
							logWarning("Upper layer has already requested to stop, send STOP_MEDIA agentUid=" + auid + 
									" bridgeId=" + bridgeUid);
							entries.remove(e);
							res = 2;
						} else {
							// The session is still wanted, so the bridge id is recorded and the
							// state advanced to connecting, letting onSrConnected match it later;
							// 3 is returned.
							e.setState(1);
							e.setBridgeId(bridgeUid);
							res = 3;
						}
						
						break;
					}
				}
			}
		}
		
		return res;
	}
	
	/**
	 * Removes at most the first entry for the agent.
	 */
	public synchronized void removeEntry(String auid) {
		synchronized(entries) {
			Iterator iter = entries.iterator();
			while(iter.hasNext()) {
				SessionEntry e = (SessionEntry) iter.next();
				if( e.getAgentId().equals(auid) ) {
					entries.remove(e);
					break;
				}
			}
		}
	}
}
