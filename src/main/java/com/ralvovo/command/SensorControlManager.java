/*
 * Keeps client-side sensor control state and exchanges control packets with the server. handle
 * routes incoming packets by token into parsers that fill maps of schedules, linkage rules,
 * electrical parameters and energy logs, or replace the last control reply, and then forwards the
 * packet to Observers. Groups are rebuilt by loadGroups from the device list and read through
 * getSensorsFor and countSensorsFor; control commands go out through sendSensorDataCtrl. The maps
 * are keyed by the uid found in each packet, and a new packet for that uid replaces its old entry.
 */
package com.ralvovo.command;

import android.text.TextUtils;
import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorData;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.model.SmartPlugInfo;
import com.ralvovo.model.SmartPlugRule;
import com.ralvovo.model.SmartPlugSchedule;
import com.ralvovo.model.TimedValue;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class SensorControlManager extends Observable implements CommandHandler {
	private static SensorControlManager __instance;
	/**
	 * OPU entries built by loadGroups, each holding its controllable sensors as slots.
	 */
	private ArrayList groups;
	/**
	 * Parsed results: schedules and sensorParams are keyed by SENSOR_UID, linkages by THAT_UID,
	 * and energyLogs by SENSOR_UID, holding lists of TimedValue.
	 */
	private HashMap schedules;
	private HashMap linkages;
	private HashMap sensorParams;
	private HashMap energyLogs;
	private HashMap cache;
	private String tag = this.getClass().getSimpleName();
	/**
	 * Last parsed SENSORDATACTRL_ACK, replaced on every such ack; null until the first one
	 * arrives.
	 */
	private SensorData response;

	public static SensorControlManager getInstance()
	{
		if ( __instance == null ) {
			__instance = new SensorControlManager();
		} 
		
		return __instance;
	}
	
	public SensorControlManager()
	{
		groups = new ArrayList();
		schedules = new HashMap();
		linkages = new HashMap();
		sensorParams = new HashMap();
		cache = new HashMap();
		energyLogs = new HashMap();
	}

	public void clearGroups()
	{
		if ( groups != null ) {
			this.groups.clear();
		}
	}
	
	public ArrayList getGroups()
	{
		// Shallow copy: callers can't change this list but share the OpuInfo objects in it.
		return (ArrayList) this.groups.clone();
	}
	
	public int getGroupCount()
	{
		return groups.size();
	}
	
	public SensorData getResponse()
	{
		return response;
	}
	
	@Override
	public void handle( Packet packet )
	{
		try {
			String token = packet.getToken();
			if ( token == null || token.length()==0 ) {
				return;
			}
			
			// This check is separate from the chain below, so an ack is parsed and then still
			// reaches the observer notification at the end.
			if ( token.equalsIgnoreCase("SENSORDATACTRL_ACK") ) {
				handleSensorDataCtrlAck( packet );
			}
			
			if ( token.equalsIgnoreCase("CTRL_SCHEDULE")) {
				List lst = packet.getTokenHolder().getPairs();
				String key, value;
				SensorInfo sensor = null;
				for( Iterator i=lst.iterator(); i.hasNext(); ) {
					KeyValueItem item = (KeyValueItem) i.next();
					key = item.getKey();
					value = item.getValue();
					if ( key.equals("SENSOR_UID")) {
						sensor = DeviceManager.getInstance().getSensor(value);
					}
				}
				
				// The sensor comes from the last SENSOR_UID pair in the packet. Switches use the
				// local schedule parser, dispensers hand the packet to DeviceStateManager, and
				// other kinds are not parsed.
				if ( sensor.isSwitch() ) {
					handleScheduleCtrl(packet);
				} else if ( sensor.isDispenser() ) {
					DeviceStateManager.getInstance().parseSchedule(packet);
				}
				
			} else if ( token.equalsIgnoreCase("CTRL_LINKAGE") ) {
				
				handleLinkage( packet );
				
			} else if ( token.equalsIgnoreCase("SENSORDATAPARAM") ) {
				
				handleSensorDataParam( packet );
			
			} else if ( token.equalsIgnoreCase("ENERGY_LOG") ) {
				
				handleEnergyLog( packet );
			}
			// Observers get each packet with a non-empty token, unknown tokens included, after
			// local state is updated; an exception in a parser skips the notification.
			this.notifyListeners( packet );
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Clears groups and adds every OPU from the device list, with its controllable schedule-list
	 * sensors set as its slots. An exception leaves groups partly built.
	 */
	public void loadGroups()
	{
		try {
			// Reset
			groups.clear();
			
			// Rebuild
			ArrayList slots = new ArrayList();
			ArrayList lst = DeviceManager.getInstance().getDevicesCopy();
			if ( lst != null ) {
				OpuInfo opu;
				SensorInfo sensor;
				HashSet prev = new HashSet();
				
				for( Iterator i=lst.iterator(); i.hasNext(); ) {
					opu = (OpuInfo) i.next();
					slots.clear();
					
					for( Iterator ii=opu.getScheduleList().iterator(); ii.hasNext(); ) {
						sensor = (SensorInfo) ii.next();
						if ( sensor.isControllable() ) {
							slots.add(sensor);
							prev.add( sensor.getSensorId());
						}
					}
					
					opu.setSlots(slots);
					groups.add(opu);
				}
			}
			
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns the filtered slots of the first group whose uid equals guuid, or null if none
	 * matches. Before loadGroups runs there are no groups, so the result is null.
	 */
	public ArrayList getSensorsFor( String guuid )
	{
		try {
			OpuInfo opu;
			
			for( Iterator i=groups.iterator(); i.hasNext(); ) {
				opu = (OpuInfo) i.next();
				if ( opu.getOpuUid().equals(guuid)) {
					return filterOnline(opu.getSlots());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	/**
	 * Same search as getSensorsFor, but gives 0 when no group matches.
	 */
	public int countSensorsFor( String guuid )
	{
		try {
			OpuInfo opu;
			for( Iterator i=groups.iterator(); i.hasNext(); ) {
				opu = (OpuInfo) i.next();
				if ( opu.getOpuUid().equals(guuid)) {
					return filterOnline(opu.getSlots()).size();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return 0;
	}

	/**
	 * Keeps only SensorInfo entries that are motion detectors; null or empty input gives a new
	 * empty list, never null.
	 */
	private ArrayList filterOnline(ArrayList slots)
	{
		ArrayList clipped = null;
		
		if ( slots == null || slots.isEmpty() ) {
			clipped = new ArrayList();
			
		} else {
			clipped = new ArrayList();
			for( Iterator i=slots.iterator(); i.hasNext(); ) {
				Object object = i.next();
				if ( object instanceof SensorInfo ) {
					SensorInfo sensor = (SensorInfo) object;
					if ( sensor.isMotionDetector() ) {
						clipped.add(object);
					}
				}
			}
		}
		
		return clipped;
	}

	/********************
	* SENSORDATACTRL_ACK
	********************/
	
	private void handleSensorDataCtrlAck(Packet packet)
	{
		List lst = packet.getTokenHolder().getPairs();
		String key, value;
		// A fresh object per ack, so getResponse never mixes fields from two acks.
		response = new SensorData();
		
		for( Iterator i=lst.iterator(); i.hasNext(); ) {
			KeyValueItem tok = (KeyValueItem) i.next();
			key = tok.getKey();
			value = tok.getValue();
			Log.i( tag, "key="+key+" value="+value+"]");
			if ( key.equals("MESSAGEID")) {
				response.setMessageId(value);
				
			} else if ( key.equals("OPU_UID")) {
				response.setOpuUid(value);
				
			} else if ( key.equals("SENSOR_UID")) {
				response.setSensorUid(value);
				
			} else if ( key.equals("INDEX")) {
				response.setIndex(value);
				
			} else if ( key.equals("CTRLTYPE")) {
				// CTRLTYPE and CTRLVALUE may repeat; each occurrence is appended in packet order.
				response.addCtrlType(value);
				
			} else if ( key.equals("CTRLVALUE")) {
				response.addCtrlValue(value);
				
			} else if ( key.equals("STATUS")) {
				response.setStatus(value);
			}
		}
		
		// The group copy of the sensor is updated first, then DeviceManager's own copy.
		applySensorUpdate( response );
		DeviceManager.getInstance().applySensorUpdate(response);
	}

	private void applySensorUpdate( SensorData value )
	{		
		// Stops at the first sensor in a matching OPU whose id equals SENSOR_UID; if no group or
		// sensor matches, nothing changes. A null OPU_UID throws here and is caught in handle.
		String guuid = value.getOpuUid();
		
		OpuInfo opu;
		for( Iterator i=groups.iterator(); i.hasNext(); ) {
			opu = (OpuInfo) i.next();
			if ( guuid.equals(opu.getOpuUid()) ) {
				ArrayList sensors = opu.getSlots();
				
				for (Iterator it = sensors.iterator(); it.hasNext();) {
					Object object = it.next();
					if (object instanceof SensorInfo) {
						SensorInfo sensor = (SensorInfo) object;
						if (sensor.getSensorId().equals(value.getSensorUid()) ){
							sensor.applyParameters(value);
							opu.setSlots(sensors);
							return;
						}
					}
				}
			}
		}
	}
	
	public void sendSensorDataCtrl( String opu, String ctrl_uid, String ctrl_type, String ctrl_value )
	{
		// Wraps the single pair in one-element lists so both overloads build the same packet.
		ArrayList ctrl_types = new ArrayList( Arrays.asList(new String[] {ctrl_type}) );
		ArrayList ctrl_values = new ArrayList( Arrays.asList(new String[] {ctrl_value}) );
		
		sendSensorDataCtrl( opu, ctrl_uid, ctrl_types, ctrl_values );
	}
	
	public void sendSensorDataCtrl( String opu, String ctrl_uid, ArrayList ctrl_types, ArrayList ctrl_values ) 
	{
		try {
			Packet packet = SessionManager.createSessionRecord( 1L,
					MessageCategory.DATA, 
					CommandType.PUSH_TO_ONE_IMMED );
			packet.setToken("SENSORDATACTRL");
			packet.setAttribute("MESSAGEID", "0");
			packet.setAttribute("OPU_UID", opu);
			packet.setAttribute("SENSOR_UID", ctrl_uid);
			packet.setAttribute("INDEX", "1");
			
			// Types and values are paired by index, so ctrl_values needs at least as many entries
			// as ctrl_types. A shorter list throws, the error is printed, and the packet is not
			// sent.
			for( int i=0; i<ctrl_types.size(); i++) {
				packet.setAttribute("CTRLTYPE", (String) ctrl_types.get(i));
				packet.setAttribute("CTRLVALUE", (String) ctrl_values.get(i));
			}
			
			CommandSender.getInstance().sendPacket( packet );
			
			Log.i( tag, "send SENSORDATACTRL  --> "+opu  
					+" sensorUid="+ctrl_uid 
					+" ctrlTypes="+ctrl_types
					+" ctrlValues="+ctrl_values);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/********************
	 * schedule
	 * - off/on
	 * - on time
	 * - off time 
	 * - repeat days
	 ********************/
	private void handleScheduleCtrl(Packet packet)
	{
		try {
			List lst = packet.getTokenHolder().getPairs();
			
			// OPU_UID must come before SENSOR_UID; otherwise the schedule keeps the empty default.
			String key, value, opuId = "";
			// on_time selects slot 0 (turn-on) until the first CTRLVALUE is read, then slot 1
			// (turn-off) for the rest of the packet. Example: TIME=08:00, CTRLTYPE=a, CTRLVALUE=b,
			// TIME=18:00 sets on time 08:00 and status and level at 0, then off time 18:00. The
			// flag is not reset when another SENSOR_UID starts.
			boolean on_time = true;
			SmartPlugSchedule schedule = null;
			
			for( Iterator i=lst.iterator(); i.hasNext(); ) {
				KeyValueItem tok = (KeyValueItem) i.next();
				key = tok.getKey();
				value = tok.getValue();
				Log.i( tag, "CTRL_SCHEDULE key/value="+key+"/"+value);
				if ( key.equals("OPU_UID")) {
					opuId = value;
					
				} else if ( key.equals("SENSOR_UID")) {
					// Each SENSOR_UID starts a new schedule and replaces any stored one for that
					// uid; schedule pairs before it are ignored.
					schedule = new SmartPlugSchedule( value );
					schedules.put( value, schedule);
					schedule.setOpuId(opuId);
					
				} else if ( key.equals("TIME")) {
					if ( schedule != null ) {
						if ( on_time ) {
							schedule.setTurnOnTime(value);
						} else {
							schedule.setTurnOffTime(value);
						}
					}

				} else if ( key.equals("CTRLTYPE")) {
					if ( schedule != null ) {
						if ( on_time ) {
							schedule.setStatusAt(0, value);
						} else {
							schedule.setStatusAt(1, value);
						}
					}

				} else if ( key.equals("CTRLVALUE")) {
					if ( schedule != null ) {
						if ( on_time ) {
							schedule.setLevelAt(0, value);
							on_time = false;
						} else {
							schedule.setLevelAt(1, value);
						}
					}

				} else if ( key.equals("REPEAT_PATTERN")) {
					if ( schedule != null ) {
						schedule.setRepeat( value );
					}

				} else if ( key.equals("ENABLE")) {
					if ( schedule != null ) {
						schedule.setStatus(value);
					}
				
				} else {
					// 其他不明訊息
				}
			}
			
		} catch (Exception e) {
		}
	}
	
	public SmartPlugSchedule getSchedule( String sensorId )
	{
		return (SmartPlugSchedule) schedules.get(sensorId);
	}

	public void removeSchedule( String sensorId )
	{
		schedules.remove( sensorId );
	}
	
	public void updateSchedule( String opuUid, String sensorId, String on_time, String off_time, String repeat, String status)
	{
		try {
			// Only an existing schedule is changed; an unknown sensorId is ignored.
			SmartPlugSchedule schedule = getSchedule(sensorId);
			if ( schedule != null ) {
				schedule.setTurnOnTime( on_time );
				schedule.setTurnOffTime ( off_time );
				schedule.setRepeat(repeat);
				schedule.setStatus(status);
				
				schedules.put( sensorId, schedule );
			}
		} catch (Exception e) {
		}
	}
	
	/********************
	 * linkage
	 * REPEAT_PATTERN and ENABLE apply to the THAT_UID entries that follow them
	 ********************/
	private void handleLinkage(Packet packet)
	{
		try {
			List lst = packet.getTokenHolder().getPairs();
			
			// Defaults used by THAT_UID entries that come before any REPEAT_PATTERN or ENABLE.
			// Example: ENABLE=1, THAT_UID=A, REPEAT_PATTERN=x, THAT_UID=B gives A status 1 with
			// the default repeat, and B status 1 with repeat x.
			String key, value, status = "0", repeat = "0000000";
			SmartPlugRule linkage = null;
			
			for( Iterator i=lst.iterator(); i.hasNext(); ) {
				KeyValueItem tok = (KeyValueItem) i.next();
				key = tok.getKey();
				value = tok.getValue();
				
				Log.i( tag, "CTRL_LINKAGE key/value="+key+"/"+value);
				
				if ( key.equals("THAT_UID")) {
					linkage = new SmartPlugRule(value);
					// Replaces any rule already stored for the same uid.
					linkages.put(value, linkage);

					linkage.setRepeat(repeat);
					linkage.setStatus(status);
					
				} else if ( key.equals("REPEAT_PATTERN")) {
					repeat = value;
					
				} else if ( key.equals("ENABLE")) {
					status = value;
				}
			}
			
		} catch (Exception e) {
		}
	}
	
	public SmartPlugRule getLinkage( String thatUid )
	{
		return (SmartPlugRule) linkages.get( thatUid );
	}

	public void removeLinkage( String sensorId )
	{
		linkages.remove( sensorId );
	}
	
	public void updateLinkage( String sensorId, String repeat, String status)
	{
		try {
			// Only an existing rule is changed; an unknown uid is ignored.
			SmartPlugRule schedule = getLinkage(sensorId);
			if ( schedule != null ) {
				schedule.setRepeat(repeat);
				schedule.setStatus(status);
				
				linkages.put( sensorId, schedule );
			}
		} catch (Exception e) {
		}
	}

	/********************
	 * SENSORDATAPARAM
	 * 
	 * - voltage
	 * - current
	 * - …….…
	 ********************/
	private void handleSensorDataParam(Packet packet) {
		try {
			List lst = packet.getTokenHolder().getPairs();
			
			// The MESSAGEID and AGENT_UID values seen so far are copied into each SmartPlugInfo
			// when its SENSOR_UID appears, so they must come first. Each PARAMNAME must precede
			// its PARAMVALUE.
			String key, value, sensorId="", agent="", param="";
			SmartPlugInfo info = null;
			
			for( Iterator i=lst.iterator(); i.hasNext(); ) {
				KeyValueItem tok = (KeyValueItem) i.next();
				key = tok.getKey();
				value = tok.getValue();
				
				Log.i( tag, "SENSORDATAPARAM key/value="+key+"/"+value);
				
				if ( key.equals("MESSAGEID")) {
					sensorId = value;
					
				} else if ( key.equals("AGENT_UID")) {
					agent = value;
					
				} else if ( key.equals("SENSOR_UID")) {
					info = new SmartPlugInfo(value);
					sensorParams.put(value, info);
					
					info.setSensor(sensorId);
					info.setAgent(agent);

				} else if ( key.equals("PARAMNAME")) {
					param = value;
					
				} else if ( key.equals("PARAMVALUE")) {
					
					// Each PARAMVALUE goes to the info of the latest SENSOR_UID; the last
					// PARAMNAME picks the option slot, and unknown names are dropped. Example:
					// PARAMNAME=power, PARAMVALUE=12 sets option 4 to 12.
					if ( info != null ) {
						
						if ( param.equals("volts")) {
							info.setOption1(value);
						}
						
						if ( param.equals("current")) {
							info.setOption2(value);
						}
						
						if ( param.equals("freq")) {
							info.setOption3(value);
						}
						
						if ( param.equals("power")) {
							info.setOption4(value);
						}
						
						if ( param.equals("power_factor")) {
							info.setOption5(value);
						}
						
						if ( param.equals("energy")) {
							info.setOption6(value);
						}
						
					}
					
				}
				
			}
			
		} catch (Exception e) {
		}
	}

	public SmartPlugInfo getSensorParam( String sensorId )
	{
		return (SmartPlugInfo) sensorParams.get( sensorId );
	}
	
	/********************
	 * ENERGY_LOG
	 * 
	 * - pairs of STANDARD_TIMESTAMP and ENERGY
	 ********************/
	private void handleEnergyLog( Packet packet )
	{
		try {
			String sensorId = packet.getAttribute("SENSOR_UID");
			// Without a SENSOR_UID nothing is stored.
			if (!TextUtils.isEmpty(sensorId)) {
				
				ParsePosition pp = new ParsePosition(0);
				ArrayList results = new ArrayList();
				
				KeyValueItem keyValueItem;
				String key, energy = null, time = null;
				Iterator i = packet.getTokenHolder().getPairs().iterator();

				while ( i.hasNext() ) {
					keyValueItem = (KeyValueItem) i.next();
					key = keyValueItem.getKey();
					String value = keyValueItem.getValue();
					
					if ( "ENERGY".equalsIgnoreCase(key) ) {
						energy = value;
						
					} else if ( "STANDARD_TIMESTAMP".equalsIgnoreCase(key) ) {
						time = value;
					}
					
					// A sample is added as soon as both values are held, in either order, and then
					// both are cleared; a second ENERGY before a timestamp overwrites the first.
					// Example: STANDARD_TIMESTAMP=100, ENERGY=2.5 adds TimedValue(100, 2.5). A
					// pair that fails to parse is dropped.
					if ( energy != null && time != null ) {
						try {
							results.add( new TimedValue(Long.parseLong(time), Double.parseDouble(energy)) );
						} catch (NumberFormatException e) {
						}
						
						energy = time = null;
					}
				}
				
				// The new list replaces any earlier log for this sensor, even when it is empty.
				energyLogs.put( sensorId, results );
			}
		} catch (Exception e) {
			Log.d(tag, e.getMessage());
		}
	}

	public ArrayList getEnergyLogs( String sensorUid )
	{
		// Returns null if no log has been received for this uid.
		return (ArrayList) energyLogs.get(sensorUid);
	}

	public void notifyListeners( Packet packet )
	{
		// Observable.notifyObservers does nothing unless setChanged is called first.
		this.setChanged();
		this.notifyObservers( packet );
	}
}
