/*
 * Keeps a list of NoticeInfo records, one per device uid, built from incoming NOTICE_LOG packets,
 * and publishes each update to observers. handle parses the packet's key/value pairs into the
 * list. It then re-sorts the list by the device order returned by DeviceManager and calls
 * notifyListeners with the same packet. The list is guarded by lock; readers get a shallow copy
 * from getEntries, and clearEntries empties it in place.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.model.NoticeEntry;
import com.ralvovo.model.NoticeInfo;
import com.ralvovo.protocol.command.MessageType;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Observable;

public class GroupCommandManager extends Observable implements CommandHandler 
{
	private String logTag = this.getClass().getName();
	private static GroupCommandManager instance = null; 
	/**
	 * Holds NoticeInfo objects only, with at most one per OPU_UID value, because handleNoticeLog
	 * reuses a matching record instead of adding another.
	 */
	private ArrayList entries;
	private Object lock = new Object();

	public static GroupCommandManager getInstance()
	{
		if(instance == null)
			instance = new GroupCommandManager();
		return instance;
	}
	
	public GroupCommandManager()
	{
		entries = new ArrayList();
	}
	
	/**
	 * The copy is taken under lock, so callers can iterate it while packets are being handled, but
	 * the NoticeInfo objects inside are shared with the live list. Returns null if cloning throws.
	 */
	public ArrayList getEntries()
	{
		synchronized(lock)
		{
			ArrayList clone = null;
			try
			{
				clone = (ArrayList)entries.clone();
			}
			catch(Exception ex)
			{
				
			}
			
			return clone;
		}
	}
	
	public void clearEntries()
	{
		try
		{
			synchronized(lock)
			{
				if(entries != null)
				{
					entries.clear();
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}

	@Override
	public void handle(Packet packet)
	{
		try
		{
			String cmd = packet.getToken();
			if(cmd == null || cmd.length() == 0)
				return;
			Log.i(logTag,"onGroupCmdReceived() " + cmd);
			MessageType messageType = MessageType.UNKNOWN;
			try
			{
				messageType = MessageType.fromName(cmd);
			}
			catch(Exception ex)
			{
				messageType = MessageType.UNKNOWN;
			}
			// Only NOTICE_LOG is acted on; any other type, including UNKNOWN from a name that
			// fails to parse, falls through without notifying observers.
			switch(messageType)
			{
				case NOTICE_LOG:
					handleNoticeLog(packet);
					// The sort runs after parsing, so a device added by this packet is already in
					// its device-list position when observers are told.
					synchronized(lock)
					{
						Comparator comp = new NoticeComparator(DeviceManager.getInstance().getDevicesCopy());
						Collections.sort(entries, comp);
					}	
					notifyListeners(packet);
					break;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	//group command parsing
	private synchronized void handleNoticeLog(Packet packet)
	{
		// Pairs are read in order. OPU_UID picks the current info, STANDARD_DATETIME starts a new
		// entry under it, and each later key applies to whichever record is current; keys that
		// come before their owner are dropped by the null checks.
		NoticeEntry item = null;
		NoticeInfo info = null;
		for(KeyValueItem entry : (List<KeyValueItem>)packet.getTokenHolder().getPairs())
		{
			String key = entry.getKey();
			String value = entry.getValue();
			Log.i(logTag, "key:" + key +"/value:" + value);
			if(key.equals("OPU_UID"))
			{
				// A repeated OPU_UID, in this packet or an earlier one, reuses the existing info,
				// so the new entries are added to that record.
				boolean found = false;
				synchronized(lock)
				{
					for(int i=0;i < entries.size();i++)
					{
						info = (NoticeInfo)entries.get(i);
						if(value.equals(info.getOpuId()))
						{
							found = true;
							break;
						}
					}
					if(!found)
					{
						info = new NoticeInfo();
						info.setOpuId(value);
						entries.add(info);
					}
				}
			}
			else if(key.equals("TOTAL"))
			{
				if(info != null)
					info.setName(value);
			}
			else if(key.equals("STANDARD_TIMESTAMP"))
			{
				if(info != null)
					info.setTimestamp(value);
			}
			else if(key.equals("TIMESTAMP"))
			{
				// the local timestamp is not used
			}
			else if(key.equals(ProtocolKeys.STANDARD_DATETIME))
			{
				item = new NoticeEntry();
				if(info != null)
					info.addEntry(item);
				item.setSender(DateUtils.formatTimestamp(value));
			}
			else if(key.equals("VALUENAME"))
			{
				if(item != null)
					item.setKind(value);
			}
			else if(key.equals("BY"))
			{
				if(item != null)
					item.setText(value);
			}
			else if(key.equals("EVENT_ID"))
			{
				if(item != null)
					item.setTimestamp(value);
			}
		}
	}

	public void notifyListeners(Packet packet)
    {
        setChanged();
        notifyObservers(packet);
    }
	
}
