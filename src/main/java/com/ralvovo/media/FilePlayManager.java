/*
 * Tracks requests to play stored file media from a camera and drives each one through
 * acknowledgement, connection and teardown. requestFileMedia records an entry and sends
 * START_FILE_MEDIA. onStartFileMediaAck matches the reply to an entry and starts a P2P or relay
 * connection, and after a P2P failure it may retry over relay. The connection callbacks then
 * advance or drop entries by agent and bridge id. All public methods are synchronized and share
 * fileList and the active flag; deactivate clears the flag after stopping entries that have a
 * bridge id.
 */
package com.ralvovo.media;

import android.util.Log;

import com.ralvovo.command.CommandSender;
import com.ralvovo.command.EventManager;
import com.ralvovo.command.SessionManager;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.StreamConfig2;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.CodeMaps;
import com.ralvovo.util.ModelLookup;

import java.util.ArrayList;
import java.util.Iterator;

public class FilePlayManager {
	/**
	 * Pending and connected FilePlayInfo entries, reached only through synchronized methods or the
	 * private helpers they call.
	 */
	private ArrayList fileList = new ArrayList ();
	/**
	 * While false, acknowledgements are answered with a stop and connection events are ignored.
	 */
	private boolean active;
	private String logTag = getClass().getName();
	
	public synchronized void requestFileMedia(final String opuUid, final String eventId, final String ipcamUid, final boolean isP2P, String index, String startTime) {
		active = true;
		
		// Purging first lets the same request be sent again once its earlier entry is older than 9
		// seconds.
		removeStaleEntries();
		
		if (hasPendingEntry(opuUid, eventId, ipcamUid, isP2P)) {
			logWarn("Still waiting START_FILE_MEDIA_ACK");
			return;
		}
		
		// The opu id serves as the agent id until an acknowledgement supplies AGENT_UID.
		fileList.add(new FilePlayInfo(this, opuUid, eventId, ipcamUid, isP2P, opuUid, index, startTime));
		
		sendStartFileMedia(opuUid, eventId, ipcamUid, isP2P, index, startTime);
	}
	
	public synchronized void deactivate() {
		active = false;
		
		// Only entries with a bridge id, those connecting or connected, get a stop. Prepare
		// entries younger than 18 seconds survive removal, so a late acknowledgement can still be
		// matched and answered with a stop.
		stopPendingEntries();
		
		removeExpiredEntries();
	}
	
	public synchronized boolean isActive() {
		return active;
	}
	
	public synchronized void onStartFileMediaAck(MediaConnectionManager mcm, ConnectionStrategy srStrategy, ConnectionStrategy p2pStrategy, Packet pkt) {
		String agentUid = pkt.getAttribute("AGENT_UID");			
		String status = pkt.getAttribute("STATUS");
		String p2pServerAddr = pkt.getAttribute("P2P_SERVER_ADDR");
		String p2pServerPort = pkt.getAttribute("P2P_SERVER_PORT");
		String bridgeId = pkt.getAttribute("BRIDGE_UID");
		String srServerAddr = pkt.getAttribute("RELAY_SERVER_ADDR");
		String srRtpPort = pkt.getAttribute("RELAY_RTP_PORT");
		String srRtcpPort = pkt.getAttribute("RELAY_RTCP_PORT");
		String cid = pkt.getAttribute("CID");
		String during = pkt.getAttribute("DURING");
		String frameCnt = pkt.getAttribute("FRAMECNT");
		String ipcamUid = pkt.getAttribute("IPCAM_UID");
		String eventId = pkt.getAttribute("EVENT_ID");
		String sslFlag = pkt.getAttribute("SSL");
		String key = pkt.getAttribute("KEY");
		pkt.getAttribute("IV");
		logWarn("START_FILE_MEDIA_ACK bId=" + bridgeId + " aUid=" + agentUid
			+ " rsServer=" + srServerAddr + ":" + srRtpPort 
			+ " p2pServer=" + p2pServerAddr + ":" + p2pServerPort 
			+ " status=" + status 
			+ " during=" + during + " framecnt=" + frameCnt
			+ " cid=" + cid + " ipcamUid=" + ipcamUid + " eventId=" + eventId + " opuUid=" + agentUid + " ssl=" + sslFlag
			+" aeskey="+(key != null ? "***" : null)
		);
			
		// CID 0 or 1 marks a P2P acknowledgement and 2 or 3 a relay one; any other or missing CID
		// is only logged.
		boolean sr = (cid!=null && (cid.equals("2")||cid.equals("3")));
		boolean p2p = (cid!=null && (cid.equals("0")||cid.equals("1")));
		boolean useSsl = (sslFlag!=null && sslFlag.equals("true"));
		
		if (sr || p2p) {
			FilePlayInfo matchedInfo = null;
			FilePlayInfo info = null;
			
			for (Iterator iter = fileList.iterator(); iter.hasNext();) {
				info = (FilePlayInfo) iter.next();

				// An entry whose event id is "ffffffff" accepts any event id. The entry must also
				// be in the prepare state for the acknowledged channel: 0 for P2P, 4 for relay.
				if (info.eventId.equals(eventId) || info.eventId.equalsIgnoreCase("ffffffff")) {
					if (info.ipcamId.equals(ipcamUid)) { 
						// check if suitable status
						if (p2p && (info.state == 0)) {
							info.agentId = agentUid;
							matchedInfo = info;
							break;
						} else if (sr && (info.state == 4)) {
							info.agentId = agentUid;
							matchedInfo = info;
							break;
						}
					}
				}
			}
			
			// with an empty ipcamUid, fall back to the only entry in the list
			if ((matchedInfo == null) && (fileList.size() == 1) && org.apache.commons.lang.StringUtils.isEmpty(ipcamUid)) {
				logWarn("Cannot find matched FilePlayInfo, but only 1 in fileList.");
				// After the loop, info holds the last entry visited, which in a one-entry list is
				// that entry.
				info.agentId = agentUid;
				matchedInfo = info;
			}
			
			if (matchedInfo == null) {
				logWarn("Cannot found matched FilePlayInfo");
				return;
			}

			if (!active) {
				logWarn("Found inactive FilePlayInfo");
				sendStopFileMedia(agentUid, eventId, ipcamUid, p2p, bridgeId);
				fileList.remove(matchedInfo);
				return;
			}
			
			logWarn("Found active FilePlayInfo");

			// Status 0 and 200 both count as success. If a P2P request fails and the camera's
			// policy allows it, the user gets status 4 and the same request is retried over relay
			// with a new entry.
			int status_ret=Integer.parseInt(status);
			if (!(status_ret==0||status_ret==200))	{

				logWarn("StartFileMediaAck fail: " + status + " agentUid=" + agentUid);
				CommandSender.getInstance().notifyNotice(agentUid, status);
				fileList.remove(matchedInfo);
				
				// try other channel
				if (p2p && ModelLookup.isEnabledInPolicy(ipcamUid)) {
					CommandSender.getInstance().notifyStatus(matchedInfo.opuId, 4);
					fileList.add(new FilePlayInfo(this, matchedInfo.opuId, matchedInfo.eventId, matchedInfo.ipcamId, false, agentUid, matchedInfo.index, matchedInfo.startTime));
					sendStartFileMedia(matchedInfo.opuId, matchedInfo.eventId, matchedInfo.ipcamId, false, matchedInfo.index, matchedInfo.startTime);
				}
				return;
			}

			if ((bridgeId == null) || (bridgeId.length() == 0)) {
				logWarn("bridgeId is empty");
				fileList.remove(matchedInfo);
				return;
			}
			
			if (org.apache.commons.lang.StringUtils.isEmpty(during) || org.apache.commons.lang.StringUtils.isEmpty(frameCnt)) {
				logWarn("during & framecnt is empty");
				sendStopFileMedia(agentUid, eventId, ipcamUid, p2p, bridgeId);
				fileList.remove(matchedInfo);
				return;
			}
			
			// Frame count and duration are published through static fields. DURING may be
			// fractional and is rounded, so "12.6" gives 13. Non-numeric values throw out of this
			// method.
			CodeMaps.pendingCount = Integer.parseInt(frameCnt);
			EventManager.instanceCount = Math.round(Float.parseFloat(during));
			
			mcm.notifyMessage(pkt);
			
			// Only empty strings get defaults. A null relay port stays null, and the relay branch
			// below then gives up.
			if ("".equals(srRtpPort)) srRtpPort = "443";
			if ("".equals(srRtcpPort)) srRtcpPort = "0";
	    	
			StreamConfig2 sm = new StreamConfig2(bridgeId, agentUid, p2pServerAddr, srServerAddr, srRtpPort, srRtcpPort, "0", 0,useSsl);
			
			// A missing or unparsable P2P port falls back to 443.
			int port=443;
			try{
				port=Integer.parseInt(p2pServerPort);
			}catch(Exception e){
				port=443;
			}			
			
			if (p2p) {
				if (((p2pServerAddr == null) || (p2pServerAddr.length() <= 0))){				
					logWarn("No p2p server info");
					
					sendStopFileMedia(matchedInfo.opuId, eventId, ipcamUid, p2p, bridgeId);
					fileList.remove(matchedInfo);
					
					// try other channel
					if (ModelLookup.isEnabledInPolicy(ipcamUid)) {
						CommandSender.getInstance().notifyStatus(matchedInfo.opuId, 4);
						fileList.add(new FilePlayInfo(this, matchedInfo.opuId, matchedInfo.eventId, matchedInfo.ipcamId, false, agentUid, matchedInfo.index, matchedInfo.startTime));
						sendStartFileMedia(matchedInfo.opuId, matchedInfo.eventId, matchedInfo.ipcamId, false, matchedInfo.index, matchedInfo.startTime);
					}
					return;
				}
				// Storing the bridge id and leaving the prepare state is what lets
				// onConnectedEvent, onDisconnectEvent and onErrorEvent match this entry.
				matchedInfo.bridgeId = bridgeId;
				matchedInfo.state = 1;
				
				p2pStrategy.connectP2P(p2pServerAddr, port, OGApplication.getInstance().getSessionState().loggedInUser, agentUid, bridgeId, sm);
			} else {
				if ((srServerAddr == null) || (srServerAddr.length() <= 0) || (srRtpPort == null) || (srRtpPort.length() <= 0)){			
					logWarn("No sr server info");
					sendStopFileMedia(matchedInfo.opuId, eventId, ipcamUid, p2p, bridgeId);
					fileList.remove(matchedInfo);
					return;
				}
				matchedInfo.bridgeId = bridgeId;
				matchedInfo.state = 5;
				
				// The relay RTP port is parsed with no fallback, and DTLS is turned off for file
				// media.
				srStrategy.connectRelay(srServerAddr, Integer.parseInt(srRtpPort), agentUid, bridgeId, false, sm);
			}
		} else {
			logWarn("neither sr nor p2p");
			return;
		}
	}
	
	/**
	 * Advances entries whose agent and bridge ids both match: relay from 5 to 6 and P2P from 1 to
	 * 2, telling the user which mode is in use. Other states, and calls while inactive, change
	 * nothing.
	 */
	public synchronized void onConnectedEvent(String agentId, String bridgeId, ConnectType pType) {
		if (!active) return;
		
		for (Iterator iter = fileList.iterator(); iter.hasNext();) {
			FilePlayInfo info = (FilePlayInfo) iter.next();
			if (info.agentId.equals(agentId) && info.bridgeId != null && info.bridgeId.equals(bridgeId)) {

				if (pType == ConnectType.TYPE_SR) {		// SR
					
					if (info.state == 5) {
						info.state = 6;	
						CommandSender.getInstance().notifyStatus(agentId, 0);		// sr mode
					}
				} else if (pType == ConnectType.TYPE_P2P) {		// P2P
	
					if (info.state == 1) {
						info.state = 2;
						CommandSender.getInstance().notifyStatus(agentId, 1);		// p2p mode
					}
				}
			}
		}
	}
	
	/**
	 * A relay entry still connecting (5) is reported and dropped. A P2P entry still connecting (1)
	 * is reported and stopped, and retried over relay if policy allows. A connected P2P entry (2)
	 * only triggers notice -101 and stays in the list.
	 */
	public synchronized void onDisconnectEvent(String agentId, String bridgeId, ConnectType pType, ConnectionStrategy srStrategy, ConnectionStrategy p2pStrategy) {
		if (!active) return;
		
		for (Iterator iter = fileList.iterator(); iter.hasNext();) {
			FilePlayInfo info = (FilePlayInfo) iter.next();
			logWarn("handleDisEve() " + info.toString());
			if (info.bridgeId != null) {
				if (info.agentId.equals(agentId) && info.bridgeId.equals(bridgeId)) {
	
					if (pType == ConnectType.TYPE_SR) {		// SR
							
							if (info.state == 5) {
								srStrategy.reportError(agentId);
								iter.remove();
							}
					} else if (pType == ConnectType.TYPE_P2P) {		// P2P
							
						if (info.state == 1) {
							p2pStrategy.reportError(agentId);
							sendStopFileMedia(info.opuId, info.eventId, info.ipcamId, true, info.bridgeId);
							// try other channel
							if (ModelLookup.isEnabledInPolicy(info.ipcamId)) {
								CommandSender.getInstance().notifyStatus(agentId, 4);
								fileList.add(new FilePlayInfo(this, info.opuId, info.eventId, info.ipcamId, false, info.agentId, info.index, info.startTime));
								sendStartFileMedia(info.opuId, info.eventId, info.ipcamId, false, info.index, info.startTime);
							}
							// Returning right after changing fileList outside the iterator avoids
							// continuing an iteration that the change has made invalid.
							fileList.remove(info);
							return;
						}
						
						if (info.state == 2) {
							CommandSender.getInstance().notifyNotice(agentId, "-101");
						}
					}
				}
			}
		}
	}
	
	/**
	 * Handles only relay entries still connecting (state 5), which are reported and removed; an
	 * entry in any other state is just logged.
	 */
	public synchronized void onErrorEvent(String agentId, String bridgeId, ConnectionStrategy srStrategy) {
		logWarn("enter handleErrEvent");
		
		if (!active) return;
		
		for (Iterator iter = fileList.iterator(); iter.hasNext();) {
			FilePlayInfo info = (FilePlayInfo) iter.next();
			if (info.agentId.equals(agentId) && info.bridgeId != null && info.bridgeId.equals(bridgeId)) {
				
				if (info.state == 5) {
					srStrategy.reportError(agentId);
					iter.remove();
				} else {
					logWarn("Unexpected state="+info.state);
				}
			}
		}
	}
	
	private void sendStartFileMedia(String opuUid, String eventId, String ipcamUid, boolean isP2P, String index, String startTime) {
		try {
			Packet p = SessionManager.createSessionRecord(1, MessageCategory.STORAGE, CommandType.PUSH_TO_ONE_IMMED);
			p.setToken("START_FILE_MEDIA");
			
			p.setAttribute("CLIENT_UID", OGApplication.getInstance().getSessionState().loggedInUser);

			p.setAttribute("AGENT_UID", opuUid);
			if (isP2P) {
				p.setAttribute("CID", "0");		
			} else {
				p.setAttribute("CID", "2");
			}
			
			p.setAttribute("EVENT_ID", eventId);
			p.setAttribute("IPCAM_UID", ipcamUid);
			
			// Integer.toHexString(-1) is "ffffffff", the wildcard event id; only such requests
			// carry INDEX and TIME.
			if(eventId.equalsIgnoreCase(Integer.toHexString(-1))){
				p.setAttribute("INDEX", index);
				p.setAttribute("TIME", startTime);
				logInfo("send START FILE MEDIA  has index and time");
			}
			
			CommandSender.getInstance().sendPacket(p);
			logInfo("send START FILE MEDIA --> opuUid=" + opuUid 
				+ " isP2P=" + isP2P 
				+ " eventId=" + eventId
				+ " ipcamUid=" + ipcamUid
				+" index:"+index
				+" startTime:"+startTime
				);
		} catch (Exception e){
		}
	}

	private void sendStopFileMedia(String agentUid, String eventId, String ipcamUid, boolean isP2P, String bridgeId) {
		
		try {
			
			// A P2P stop is addressed to the agent id parsed as a long and names the event and
			// camera, while a relay stop carries only the bridge id. A non-numeric agent id
			// throws, and nothing is sent.
			if (isP2P) {
				Packet p = SessionManager.createSessionRecord(Long.parseLong(agentUid), MessageCategory.STORAGE, CommandType.PUSH_TO_ONE_IMMED);
				p.setToken("STOP_FILE_MEDIA");
				p.setAttribute("CLIENT_UID", OGApplication.getInstance().getSessionState().loggedInUser);
				p.setAttribute("AGENT_UID", agentUid);
				
					p.setAttribute("CID", "0");
	
				p.setAttribute("EVENT_ID", eventId);
				p.setAttribute("IPCAM_UID", ipcamUid);
				p.setAttribute("BRIDGE_UID", bridgeId);
				
				CommandSender.getInstance().sendPacket(p);
				logInfo("send STOP FILE MEDIA --> opuId=" + agentUid);
			} else {
				Packet p = SessionManager.createSessionRecord(1, MessageCategory.STORAGE, CommandType.PUSH_TO_ONE_IMMED);
				p.setToken("STOP_FILE_MEDIA");
				p.setAttribute("CLIENT_UID", OGApplication.getInstance().getSessionState().loggedInUser);
				p.setAttribute("BRIDGE_UID", bridgeId);
				p.setAttribute("CID", "2");
				
				CommandSender.getInstance().sendPacket(p);
				logInfo("send STOP FILE MEDIA --> opuId=" + agentUid);
				
			}
		
		} catch (Exception e){
		}
	}

	private void stopPendingEntries() {
		for (Iterator iter = fileList.iterator(); iter.hasNext();) {
			FilePlayInfo info = (FilePlayInfo) iter.next();
			
			if ((info.bridgeId != null) && (info.bridgeId.length() > 0)) {
				// States 0 to 2 are the P2P states, so an entry in state 1 or 2 is stopped as P2P
				// and one in 5 or 6 as relay.
				boolean isP2P = ((info.state >= FilePlayInfo.P2P_PREPARE) && (info.state <= FilePlayInfo.P2P_CONNECTED));
				sendStopFileMedia(info.opuId, info.eventId, info.ipcamId, isP2P, info.bridgeId);
			}
		}
	}
	
	/**
	 * Removes every entry past the prepare states, plus prepare entries with under 9 seconds left.
	 * An entry created at t expires at t+18000, so at t+10000 delta is 8000 and the entry is
	 * removed.
	 */
	private void removeStaleEntries() {
		for (Iterator iter = fileList.iterator(); iter.hasNext();) {
			FilePlayInfo info = (FilePlayInfo) iter.next();
			
			if ((info.state != FilePlayInfo.P2P_PREPARE) && (info.state != FilePlayInfo.RECO_PREPARE)) {
				iter.remove();
			} else {
				long now = System.currentTimeMillis();
				long delta = info.expireTime - now;
				if (delta < 9000) {
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * Like removeStaleEntries, but prepare entries are kept until the full 18 seconds have passed.
	 */
	private void removeExpiredEntries() {
		for (Iterator iter = fileList.iterator(); iter.hasNext();) {
			FilePlayInfo info = (FilePlayInfo) iter.next();
			
			if ((info.state != FilePlayInfo.P2P_PREPARE) && (info.state != FilePlayInfo.RECO_PREPARE)) {
				iter.remove();
			} else {
				long now = System.currentTimeMillis();
				if (now > info.expireTime) {
					iter.remove();
				}
			}
		}
	}
	
	/**
	 * A duplicate is an entry with the same opu, event and camera that is still waiting in the
	 * prepare state of the requested channel.
	 */
	private boolean hasPendingEntry(String opuUid, String eventId, String ipcamUid, boolean isP2P) {
		boolean found = false;
		
		for (Iterator iter = fileList.iterator(); iter.hasNext();) {
			FilePlayInfo info = (FilePlayInfo) iter.next();
			
			if (info.opuId.equals(opuUid) && info.eventId.equals(eventId) && info.ipcamId.equals(ipcamUid)) {
				if (isP2P && (info.state == 0)) {
					found = true;
					break;
				} else if (!isP2P && (info.state == 4)) {
					found = true;
					break;
				}
			}
		}
		
		return found;
	}
	
	/**
	 * Unlike deactivate, clears every entry without sending any stop.
	 */
	public synchronized void reset() {
		fileList.clear();
		active = false;
	}
	
	protected void logWarn(String msg) {
		Log.w(logTag, msg);
	}
	
	protected void logInfo(String msg) {
		Log.i(logTag, msg);
	}
}
