/*
 * Tracks the latest location report for each sensor and, for each device, the ids of its locator
 * sensors, and tells observers when location or interval packets arrive. reloadGroups rebuilds the
 * per-device sensor lists from DeviceManager's device copy, so getSensorIds and getGroupNames
 * return nothing until it has run. handle turns LRG_LOCATION packets into UserProfile records
 * keyed by sensor id and LRG_INTERVAL packets into interval values on DeviceManager's sensors,
 * then passes the packet to observers. Group data is guarded by lock, while the location map is
 * written and read without it.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.model.UserProfile;
import com.ralvovo.protocol.command.MessageType;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;
import java.util.Set;

public class LocationManager extends Observable implements CommandHandler 
{
	private String logTag = this.getClass().getName();
	private static LocationManager instance = null;
	
	/**
	 * Maps a sensor id to the UserProfile built from that sensor's most recent LRG_LOCATION
	 * report.
	 */
	private HashMap locationsBySensor;
	/**
	 * Maps a device uid to an ArrayList of locator sensor ids, with keys in the order of the
	 * device list at the last reload.
	 */
	private LinkedHashMap sensorsByGroup;
	
	private Object lock = new Object();
	
	public static LocationManager getInstance()
	{
		if(instance == null)
			instance = new LocationManager();
		return instance;
	}
	
	public LocationManager()
	{
		locationsBySensor = new HashMap();
		sensorsByGroup = new LinkedHashMap();
	}
	
	/**
	 * Returns a shallow copy of the id list, or null when the device uid was not present at the
	 * last reloadGroups.
	 */
	public ArrayList getSensorIds(String groupName)
	{
		synchronized(lock)
		{
			ArrayList clone = null;
			if(sensorsByGroup.containsKey(groupName))
			{
				clone = (ArrayList)((ArrayList)sensorsByGroup.get(groupName)).clone();
			}
			
			return clone;
		}
	}
	
	/**
	 * Returns null for a sensor that has not yet appeared in a location packet.
	 */
	public UserProfile getLocation(String sensorId)
	{
		UserProfile location = null;
		try
		{
			location = (UserProfile)locationsBySensor.get(sensorId);
		}
		catch(Exception ex){}	
		return location;
	}
	
	/**
	 * Returns the map's live key view, so its contents change when reloadGroups clears and refills
	 * the map.
	 */
	public Set getGroupNames()
	{
		synchronized(lock)
		{
			return sensorsByGroup.keySet();
		}
	}
	
	/**
	 * The map is cleared first, so a device that is no longer in DeviceManager's list disappears.
	 * A null device copy leaves the map empty.
	 */
	public void reloadGroups()
	{
		//group list
		//repopulate
		synchronized(lock)
		{
			sensorsByGroup.clear();
			ArrayList clone = DeviceManager.getInstance().getDevicesCopy();
			if(clone != null)
			{
				// Every device gets an entry, even one with no locator sensors; in that case its
				// id list is empty.
				for(OpuInfo opu : (ArrayList<OpuInfo>)clone)
				{					
					ArrayList sensors = opu.getScheduleList();
					ArrayList sensorIds = new ArrayList();
					sensorsByGroup.put(opu.getOpuUid(), sensorIds);
					opu.setOpuUid(opu.getOpuUid());
					Iterator iterator = sensors.iterator();
		            while (iterator.hasNext()) 
		            {
		            	SensorInfo sensor = (SensorInfo) iterator.next();
		            	if(sensor.isLocator())
		            	{
		            		sensorIds.add(sensor.getSensorId());	
		            	}
		            }
				}
			}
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
			// Only LRG_LOCATION and LRG_INTERVAL are handled; other types are ignored and
			// observers are not notified.
			switch(messageType)
			{
				case LRG_LOCATION:
					handleLocation(packet);
					notifyListeners(packet);
					break;
				case LRG_INTERVAL:
					handleLocationInterval(packet);
					notifyListeners(packet);
					break;
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void notifyListeners(Packet packet)
    {
        setChanged();
        notifyObservers(packet);
    }
	
	/**
	 * Walks the pairs in order. OPU_UID sets the device id for the sensors that follow, and each
	 * SENSOR_UID starts a fresh UserProfile that replaces the stored one for that sensor. The
	 * remaining keys are copied into it through the setters shown. For example, OPU_UID=a,
	 * SENSOR_UID=s1, LATITUDE=x stores a profile for s1 with id a, token s1 and nickname x. An
	 * exception ends parsing silently and keeps the profiles already stored.
	 */
	private void handleLocation(Packet packet)
	{
		try
		{
			// Starts empty, so a SENSOR_UID that arrives before any OPU_UID is stored with an
			// empty id.
			String opuUid = "";
			UserProfile location = null;
			for(KeyValueItem entry : (List<KeyValueItem>)packet.getTokenHolder().getPairs())
			{
				String key = entry.getKey();
				String value = entry.getValue();
				Log.i(logTag, "LRGLocation key:" + key +"/value:" + value);
				if(key.equals("OPU_UID"))
				{
					opuUid = value;
				}
				else if(key.equals("SENSOR_UID"))
				{
					location = new UserProfile();
					locationsBySensor.put(value, location);					
					location.setId(opuUid);
					location.setToken(value);
				}
				else if(key.equals("LATITUDE"))
				{
					if(location != null)
						location.setNickname(value);
				}
				else if(key.equals("LONGITUDE"))
				{
					if(location != null)
						location.setAvatar(value);
				}
				else if(key.equals("ALTITUDE"))
				{
					if(location != null)
						location.setGender(value);
				}
				else if(key.equals("DISTANCE"))
				{
					if(location != null)
						location.setBirthday(value);
				}
				else if(key.equals("CELLID"))
				{
					if(location != null)
						location.setCountry(value);
				}
				else if(key.equals("LAC"))
				{
					if(location != null)
						location.setProvince(value);
				}
				else if(key.equals("MNC"))
				{
					if(location != null)
						location.setAddress(value);
				}
				else if(key.equals("MCC"))
				{
					if(location != null)
						location.setCity(value);
				}
				else if(key.equals("BATTERY"))
				{
					if(location != null)
						location.setZipCode(value);
				}
				else if(key.equals("SIGNALSTRENGTH"))
				{
					if(location != null)
						location.setCompany(value);
				}
				else if(key.equals("ACTION"))
				{
					if(location != null)
						location.setJob(value);
				}
				else if(key.equals("ALERT"))
				{
					if(location != null)
						location.setHobby(value);
				}
				else if(key.equals("GSMTIME"))
				{
					if(location != null)
						location.setSignature(value);
				}
				else if(key.equals("GPSTIME"))
				{
					if(location != null)
						location.setPhone(value);
				}
				else if(key.equals("V"))
				{
					if(location != null)
						location.setEmail(value);
				}
				else if(key.equals("SMS_V"))
				{
					if(location != null)
						location.setWebsite(value);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Each SENSOR_UID looks up the shared SensorInfo in DeviceManager, and the INTERVAL that
	 * follows is stored on it with setAltValue. If the lookup returns null, that INTERVAL is
	 * skipped.
	 */
	private void handleLocationInterval(Packet packet)
	{
		try
		{
			SensorInfo sensor = null;
			for(KeyValueItem entry : (List<KeyValueItem>)packet.getTokenHolder().getPairs())
			{
				String key = entry.getKey();
				String value = entry.getValue();
				Log.i(logTag, "LRGInterval key:" + key +"/value:" + value);
				if(key.equals("SENSOR_UID"))
				{
					sensor = DeviceManager.getInstance().getSensor(value);
				}
				else if(key.equals("INTERVAL"))
				{
					if(sensor != null)
						sensor.setAltValue(value);
				}
			}
		}
		catch(Exception ex)
		{
			
		}
	}
	
}
