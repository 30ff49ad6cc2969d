/*
 * Holds the list of ShareCamera records, updated from incoming SHARE_LIST and SHARE_NOTICE
 * packets, and notifies observers with the packet after each one. A SHARE_LIST rebuilds the list
 * from scratch, while a SHARE_NOTICE replaces or appends a single record. The list has no lock,
 * and getShares returns it directly, so callers see it change as packets are handled.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.model.ShareCamera;
import com.ralvovo.protocol.command.MessageType;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class ShareListManager extends Observable implements CommandHandler 
{
	private final static String TAG = ShareListManager.class.getSimpleName();
	private static ShareListManager instance = null;
	
	private ArrayList shares;
	
	public static ShareListManager getInstance()
	{
		if(instance == null)
			instance = new ShareListManager();
		return instance;
	}
	
	private ShareListManager()
	{
		shares = new ArrayList();
	}
	
	/**
	 * Returns the live list itself, not a copy.
	 */
	public ArrayList getShares()
	{
		return shares;
	}

	@Override
	public void handle(Packet packet) 
	{
		try
		{
			String cmd = packet.getToken();
			if(cmd == null || cmd.length() == 0)
				return;
			Log.i(TAG,"onGroupCmdReceived() " + cmd);
			MessageType messageType = MessageType.UNKNOWN;
			try
			{
				messageType = MessageType.fromName(cmd);
			}
			catch(Exception ex)
			{
				messageType = MessageType.UNKNOWN;
			}
			// Other message types are ignored and do not notify observers.
			switch(messageType)
			{
				case SHARE_LIST:
					handleShareList(packet);
					notifyListeners(packet);
					break;
				case SHARE_NOTICE:
					handleShareNotice(packet);
					notifyListeners(packet);
					break;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * The list is cleared first, so a reply with no USER_UID leaves it empty. Each USER_UID starts
	 * a ShareCamera tied to the latest OPU_UID seen, or null if none has come yet, and later
	 * FIRST_NAME and LAST_NAME pairs fill it in. An exception partway through keeps the records
	 * added so far.
	 */
	private void handleShareList(Packet packet)
	{
		try
		{
			String opuUid = null;
			ShareCamera camera = null;
			shares.clear();				
	     	for (KeyValueItem entry : (List<KeyValueItem>)packet.getTokenHolder().getPairs())
	     	{
	     		String key = entry.getKey();
	     		String value = entry.getValue();
	     		Log.i("share list","key=" + key + " / " + value);
	     		if(key.equals("OPU_UID"))
				{
	     			opuUid = value;
				}
				else if(key.equals("USER_UID"))
				{
					camera = new ShareCamera(opuUid,value);
					shares.add(camera);
				}
				else if(key.equals("FIRST_NAME"))
				{
					if(camera != null)
						camera.setFirstName(value);
				}
				else if(key.equals("LAST_NAME"))
				{
					if(camera != null)
						camera.setLastName(value);
				}
            }	
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Reads the four values as packet attributes instead of walking the pairs. ShareCamera.equals
	 * decides whether the notice replaces an existing record or is appended. A matching record is
	 * overwritten in place, so list order is kept.
	 */
	private void handleShareNotice(Packet packet)
	{
		try
		{
			String opuId = packet.getAttribute("OPU_UID");
			String userId = packet.getAttribute("USER_UID");
			String fname = packet.getAttribute("FIRST_NAME");
			String lname = packet.getAttribute("LAST_NAME");
			ShareCamera item = new ShareCamera(opuId, userId, fname, lname);
			if(shares.contains(item))
			{
				int pos = shares.indexOf(item);
				shares.set(pos, item);
			}
			else
			{
				shares.add(item);
			}
			Log.i(TAG,"buildShareNotice "
					+ " opuId=" + opuId
					+ " userId=" + userId);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	public void notifyListeners(Packet packet)
    {
        setChanged();
        notifyObservers(packet);
    }
}
