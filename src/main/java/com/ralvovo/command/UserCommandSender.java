/*
 * Sends user and profile management requests: the user list for the logged-in client, a denied
 * user addition, and fetching or saving the profile. Each method builds a MANAGEMENT packet with
 * session id 1, sets a token and attributes, and passes the packet to CommandSender. On an
 * exception it prints the stack trace instead of rethrowing. The list and deny requests use
 * PUSH_TO_ONE, and the profile requests use PUSH_TO_ONE_IMMED.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.DeviceBinding;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

public class UserCommandSender 
{
	private String logTag = this.getClass().getName();
	private static UserCommandSender instance = null; 
	
	public static UserCommandSender getInstance()
	{
		if(instance == null)
			instance = new UserCommandSender();
		return instance;
	}
	
	public UserCommandSender()
	{
		
	}
	
	/**
	 * CLIENT_UID is read from the application's session state each time the request is sent.
	 */
	public void sendUserList()
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.MANAGEMENT, 
					CommandType.PUSH_TO_ONE);
			packet.setToken("USER_LIST");
			packet.setAttribute("CLIENT_UID", 
					OGApplication.getInstance().getSessionState().loggedInUser);
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send userlist --->");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * The three arguments go out unchanged as FIRST_NAME, LAST_NAME and OPU_UID, and only
	 * firstName is logged.
	 */
	public void sendAddUserDeny(String firstName, String lastName, String opuId)
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.MANAGEMENT, 
					CommandType.PUSH_TO_ONE);
			packet.setToken("ADD_USER_DENY");
			packet.setAttribute("FIRST_NAME", firstName);
			packet.setAttribute("LAST_NAME", lastName);
			packet.setAttribute("OPU_UID", opuId);
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send add user deny --->" + firstName);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Carries no attributes besides the token.
	 */
	public void sendGetProfile()
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.MANAGEMENT, 
					CommandType.PUSH_TO_ONE_IMMED);
			packet.setToken("GET_PROFILE");
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send get profile ----->");
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	/**
	 * Attributes come from the DeviceBinding getters as they stand: EMAIL from getOpuUid,
	 * FIRST_NAME from getName, LAST_NAME from getAdsn, PASSWORD from getId and SUBSCRIBE from
	 * getMacAddress. A null item throws before anything is sent.
	 */
	public void sendSaveProfile(DeviceBinding item)
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.MANAGEMENT, 
					CommandType.PUSH_TO_ONE_IMMED);
			packet.setToken("SAVE_PROFILE");
			packet.setAttribute("EMAIL", item.getOpuUid());
			packet.setAttribute("FIRST_NAME", item.getName());
			packet.setAttribute("LAST_NAME", item.getAdsn());
			packet.setAttribute("PASSWORD", item.getId());
			packet.setAttribute("SUBSCRIBE", item.getMacAddress());
			CommandSender.getInstance().sendPacket(packet);
			// The log line lists every attribute except PASSWORD.
			Log.i(logTag, "send save profile -----> " 
					+ "email=" + item.getOpuUid()
					+ " fname=" + item.getName()
					+ " lname=" + item.getAdsn()
					+ " subscribe=" + item.getMacAddress());
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
}
