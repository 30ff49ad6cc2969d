/*
 * Keeps the meeting list for the app, stored as DeviceInfo objects. requestMeetingList sends
 * GET_MLIST through CommandSender, and a GET_MLIST_ACK reply that reaches handle rebuilds the
 * list. After the rebuild, observers are notified with the raw packet as the argument.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.model.DeviceInfo;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.command.MessageType;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class MeetingStore extends Observable implements CommandHandler {
	
	private String tag = this.getClass().getName();
	private static MeetingStore instance;
	
	private ArrayList meetings = new ArrayList();
	
	public static MeetingStore getInstance() {
		if(instance == null)
			instance = new MeetingStore();
		return instance;
	}
	
	/**
	 * Returns a shallow copy, so callers can iterate while the list is being rebuilt. The
	 * DeviceInfo objects themselves are shared with the store.
	 */
	public ArrayList getMeetings() {
		return (ArrayList) meetings.clone();
	}
	
	public void requestMeetingList() {
		try {
			Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.CONFERENCE, CommandType.PUSH_TO_ONE_IMMED);
			packet.setToken("GET_MLIST");
			
			CommandSender.getInstance().sendPacket(packet);
			Log.i(tag, "send GET_MLIST");
		} catch (Exception ex) {
		}
	}
	
	@Override
	public void handle(Packet packet) {
		try {
		    MessageType	msgType;
		    
		    String token = packet.getToken();
		    // A null or empty token is ignored. A name that fromName rejects becomes UNKNOWN and
		    // is ignored too.
		    if ((token == null) || (token.length() == 0)) return;
		    
		    msgType = MessageType.UNKNOWN;
		    try {
		    	msgType = MessageType.fromName(token);
		    } catch (Exception ex) {
		    	msgType = MessageType.UNKNOWN;
		    }
		    
		    switch (msgType) {
		    case GET_MLIST_ACK:
		    	parseMeetingList(packet);
		    	// parseMeetingList catches its own errors, so observers are notified even when
		    	// parsing stops part way and leaves a partial list.
		    	this.notifyListChanged(packet);
		    	break;
		    	
		    default:
		        break;
		    }
		} catch(Exception e) {

		}
	}
	
	private void notifyListChanged(Packet packet) {
		this.setChanged();
		this.notifyObservers(packet);
	}

	/**
	 * The reply is a flat key/value list that must be read in order. Server IP and port values
	 * apply to each MID that follows them, and each MID starts a new entry that later keys fill
	 * until the next MID. Keys other than the server ones that come before the first MID are
	 * dropped. For example, NT_SERVER_IP=a, NT_SERVER_PORT=p, MID=1, SUBJECT=s, MID=2 yields two
	 * entries, both with address a and port p, and only the first named s.
	 */
	private void parseMeetingList(Packet packet) {
		try {
			List items = packet.getTokenHolder().getPairs();
			KeyValueItem item;
			
			String key;
			String value;
			DeviceInfo meeting = null;
			
			// Clearing first means every reply replaces the whole list, and a reply with no MID
			// leaves the list empty.
			meetings.clear();
			
			String netAddr = "";
			String port = "";
	
			Iterator ite = items.iterator();
			while(ite.hasNext()) {
				item = (KeyValueItem) ite.next();
				key = item.getKey();
				value = item.getValue();
				Log.i(tag, "MLIST_ACK key/value=" + key + "/" + value);
				
				// Meeting fields go into reused DeviceInfo setters: the server IP into macAddress,
				// SUBJECT into deviceName, HOST into userName, DISPLAYNAME into password,
				// STARTTIME into host, STATUS into httpPort, TEMPNAME into rtspPort and TEMPPWD
				// into webPort. Readers must use the matching getters.
				if (key.equals("NT_SERVER_IP")) {
					netAddr = value;
				} else if (key.equals("NT_SERVER_PORT")) {
					port = value;
				} else if (key.equals("MID")) {
					meeting = new DeviceInfo();
					meetings.add(meeting);
					
					meeting.setUid(value);// id
					meeting.setMacAddress(netAddr);
					meeting.setPort(port);
				} else if (key.equals("SUBJECT")) {
					if (meeting != null) 
						meeting.setDeviceName(value);
				} else if (key.equals("HOST")) {
					if (meeting != null) 
						meeting.setUserName(value);
				} else if (key.equals("DISPLAYNAME")) {
					if (meeting != null) 
						meeting.setPassword(value);
				} else if (key.equals("STARTTIME")) {
					if (meeting != null) 
						meeting.setHost(value);
				} else if (key.equals("STATUS")) {
					if (meeting != null) 
						meeting.setHttpPort(value);
				} else if (key.equals("TEMPNAME")) {
					if (meeting != null) 
						meeting.setRtspPort(value);
				} else if (key.equals("TEMPPWD")) {
					if (meeting != null) 
						meeting.setWebPort(value);
				}
			}
		} catch (Exception ex) {
		}
	} 
}
