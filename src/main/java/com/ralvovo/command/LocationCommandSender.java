/*
 * Builds and sends three location requests for one sensor on a device: fetch its location, set its
 * reporting interval, and read that interval back. Each method creates a DATA packet with session
 * id 1 and PUSH_TO_ONE, sets a token and string attributes, and passes the packet to
 * CommandSender. Any exception is swallowed, so callers get neither a result nor an error.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

public class LocationCommandSender 
{
	private String logTag = this.getClass().getName();
	private static LocationCommandSender instance = null; 
	
	public static LocationCommandSender getInstance()
	{
		if(instance == null)
			instance = new LocationCommandSender();
		return instance;
	}
	
	public LocationCommandSender()
	{
		
	}
	
	/**
	 * interval is sent unchanged as the DELAY attribute, and no format or range is checked here.
	 */
	public void requestLocation(String uid, String sensorId, String interval)
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.DATA, 
					CommandType.PUSH_TO_ONE);
			packet.setToken("LRG_GET_LOCATION");
			packet.setAttribute("OPU_UID", uid);
			packet.setAttribute("SENSOR_UID", sensorId);
			packet.setAttribute("DELAY", interval);
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send LRG_GET_LOCATION --->" + sensorId);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * This method only sends. When an LRG_INTERVAL packet comes in, LocationManager stores its
	 * INTERVAL value on the sensor through setAltValue.
	 */
	public void setLocationInterval(String uid, 
			String sensorId, String interval)
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.DATA, 
					CommandType.PUSH_TO_ONE);
			packet.setToken("LRG_SET_INTERVAL");
			packet.setAttribute("OPU_UID", uid);
			packet.setAttribute("SENSOR_UID", sensorId);
			packet.setAttribute("INTERVAL", interval);
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send LRG_SET_INTERVAL --->" + sensorId);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Sends only the device and sensor ids and returns nothing, so any value must come from a
	 * separately handled incoming packet.
	 */
	public void getLocationInterval(String uid, String sensorId)
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.DATA, 
					CommandType.PUSH_TO_ONE);
			packet.setToken("LRG_GET_INTERVAL");
			packet.setAttribute("OPU_UID", uid);
			packet.setAttribute("SENSOR_UID", sensorId);
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send LRG_GET_INTERVAL --->" + sensorId);
		}
		catch(Exception ex)
		{
			
		}
	}
}
