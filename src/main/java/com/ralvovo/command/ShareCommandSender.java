/*
 * Sends START_SHARE, STOP_SHARE and GET_SHARE_LIST requests for one device uid. Each method builds
 * a MANAGEMENT packet with session id 1 and PUSH_TO_ONE_IMMED, sets OPU_UID, and passes the packet
 * to CommandSender. Any exception is dropped without telling the caller.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

public class ShareCommandSender 
{
	private String logTag = this.getClass().getName();
	private static ShareCommandSender instance = null; 
	
	public static ShareCommandSender getInstance()
	{
		if(instance == null)
			instance = new ShareCommandSender();
		return instance;
	}
	
	public ShareCommandSender()
	{
		
	}

	/**
	 * uid is sent as OPU_UID; sendStopShare sends the same attribute under a different token.
	 */
	public void sendStartShare(String uid)
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.MANAGEMENT, 
					CommandType.PUSH_TO_ONE_IMMED);
			packet.setToken("START_SHARE");
			packet.setAttribute("OPU_UID", uid);
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send sendStartShare --> " + uid);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	public void sendStopShare(String uid)
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.MANAGEMENT, 
					CommandType.PUSH_TO_ONE_IMMED);
			packet.setToken("STOP_SHARE");
			packet.setAttribute("OPU_UID", uid);
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send sendStopShare --> " + uid);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * This method only sends the request. Each incoming SHARE_LIST packet makes ShareListManager
	 * rebuild its whole list rather than merge into it.
	 */
	public void sendGetShareList(String opuId)
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.MANAGEMENT, 
					CommandType.PUSH_TO_ONE_IMMED);
			packet.setToken("GET_SHARE_LIST");
			packet.setAttribute("OPU_UID", opuId);
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send sendGetShareList --> " + opuId);
		}
		catch(Exception ex)
		{
			
		}
	}
}
