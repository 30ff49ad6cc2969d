/*
 * Keeps one shared registry of pill-dispenser schedules keyed by sensor UID, plus a list of OPU
 * devices paired with their dispenser sensors. handle accepts CTRL_SCHEDULE and PILLTAKEN_STATUS
 * packets and looks up the packet's SENSOR_UID in DeviceManager. If that sensor is a pill
 * dispenser, the key/value pairs are parsed into the matching PillDispenserSchedule, and the
 * packet then goes to Observable observers either way. findSensor searches only the list that
 * reloadItems builds, so reloadItems must run first. Exceptions in each handler are caught and
 * dropped.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.PillDispenserSchedule;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class DeviceStateManager extends Observable implements CommandHandler {
	/**
	 * Created lazily by getInstance, but the public constructor can still make separate instances,
	 * each with its own dispensers map.
	 */
	private static DeviceStateManager instance;
	private String tag = getClass().getSimpleName();

	/**
	 * OpuInfo objects rebuilt by reloadItems; findSensor looks only here.
	 */
	private ArrayList items;
	/**
	 * Maps sensor UID to PillDispenserSchedule; the parsers add entries and nothing here removes
	 * them.
	 */
	private HashMap dispensers;

	public static DeviceStateManager getInstance() {
		if (instance == null) {
			instance = new DeviceStateManager();
		}

		return instance;
	}

	public DeviceStateManager() {
		super();
		items = new ArrayList();
		dispensers = new HashMap();
	}

	public ArrayList getItems() {
		// The clone is shallow, so callers can change the list without touching items, but they
		// share the same OpuInfo objects.
		return (ArrayList)items.clone();
	}

	public int getItemCount() {
		return items.size();
	}

	@Override
	public void handle(Packet packet) {
		try {
			String originCode = packet.getToken();
			// A null or empty token, or any other token, is ignored and observers are not
			// notified.
			if (originCode != null && originCode.length() != 0) {
				if (originCode.equalsIgnoreCase("CTRL_SCHEDULE")) {
					List itemList = packet.getTokenHolder().getPairs();
					String uid = null;
					SensorInfo sensor = null;
					Iterator it = itemList.iterator();
					// If several SENSOR_UID pairs appear, the last one decides whether the packet
					// is parsed.
					while (it.hasNext()) {
						KeyValueItem keyValue = (KeyValueItem)it.next();
						String mKey = keyValue.getKey();
						String mValue = keyValue.getValue();
						if (mKey.equals("SENSOR_UID")) {
							uid = mValue;
							sensor = DeviceManager.getInstance().getSensor(uid);
						}
					}

					// When no sensor is found for the UID, parsing is skipped but observers are
					// still notified below.
					if (sensor != null) {
						if (sensor.isPillDispenser()) {
							parseSchedule(packet);
						}
					}

					notifyMessage(packet);
				} else if (originCode.equalsIgnoreCase("PILLTAKEN_STATUS")) {
					List itemList = packet.getTokenHolder().getPairs();
					String uid = null;
					SensorInfo sensor = null;
					Iterator it = itemList.iterator();
					while (it.hasNext()) {
						KeyValueItem keyValue = (KeyValueItem)it.next();
						String mKey = keyValue.getKey();
						String mValue = keyValue.getValue();
						if (mKey.equals("SENSOR_UID")) {
							uid = mValue;
							sensor = DeviceManager.getInstance().getSensor(uid);
						}
					}

					if (sensor != null) {
						if (sensor.isPillDispenser()) {
							parsePillTaken(packet);
						}
					}

					notifyMessage(packet);
				} 
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}

	public void reloadItems() {
		try {
			// Cleared first, so a null device list or an exception leaves items empty or only
			// partly filled.
			items.clear();

			// the same list instance is cleared and handed to every device
			ArrayList sensorArray = new ArrayList();
			ArrayList devices = DeviceManager.getInstance().getDevicesCopy(); // OPU info objects, each holding its sensors
			if (devices == null)
				return;

			HashSet set = new HashSet();
			Iterator it = devices.iterator();
			while (it.hasNext()) {
				OpuInfo device = (OpuInfo)it.next();
	            Iterator it1 = device.getScheduleList().iterator();
	            sensorArray.clear();
	            while (it1.hasNext()) {
	            	SensorInfo info = (SensorInfo)it1.next();
	            	// Only sensors whose isDispenser is true are collected as reminders.
	            	if(info.isDispenser()){
						sensorArray.add(info);
						set.add(info.getSensorId());
	            	}
	            }
	            device.setReminders(sensorArray);
	            
				items.add(device);
			}
		}
		catch (Exception ex) {
			// do nothing
		}
	}

	public SensorInfo findSensor(String mac, String uid) {
		try {
			ArrayList items = null;
			Iterator it = this.items.iterator();
			while (it.hasNext()) {
				OpuInfo device = (OpuInfo)it.next();
				if (device != null) {
					if (device.getOpuUid().equals(mac)) {
						items = device.getReminders();
						break;
					}
				}
			}

			if (items == null) {
				return null;
			}

			it = items.iterator();
			while (it.hasNext()) {
				Object item = it.next();
				if (!(item instanceof SensorInfo)) {
					continue;
				}

				SensorInfo sensor = (SensorInfo)item;
				if (sensor != null) {
					if (sensor.getSensorId().equals(uid)) {
						return sensor;
					}
				}
			}
		}
		catch (Exception ex) {
			// do nothing
		}

		return null;
	}

	/**
	 * Pairs are read in order, and each SENSOR_UID starts a new dispenser context: its times are
	 * cleared and its status set to "1" and active. Later ADSN, REPEAT_PATTERN, ENABLE, TIME,
	 * CTRLTYPE and CTRLVALUE pairs apply to that dispenser, and pairs before the first SENSOR_UID
	 * other than OPU_UID are dropped. Example: OPU_UID=A, SENSOR_UID=S1, TIME=0800 gives S1 opuUid
	 * A, TIME 0800, and then the default 0700.
	 */
	public void parseSchedule(Packet packet) {
		PillDispenserSchedule dispenser = null;
		try {
			String opuUid = "";
			List itemList = packet.getTokenHolder().getPairs();
			String uid = "";
			Iterator it = itemList.iterator();
			String attr = "";
			String status = "";
			boolean active = true;
			while (it.hasNext()) {
				KeyValueItem keyValue = (KeyValueItem)it.next();
				String mKey = keyValue.getKey();
				String mValue = keyValue.getValue();
				Log.i(tag, "PILLDISPENSER_SCHEDULE key/value=" + mKey + "/" + mValue);
				// OPU_UID must come before SENSOR_UID, because opuUid is copied to the dispenser
				// only when SENSOR_UID is read.
				if (mKey.equals("OPU_UID")) {
					opuUid = mValue;
				}
				else if (mKey.equals("SENSOR_UID")) {
					uid = mValue;
					dispenser = getDispenser(uid);
					if (dispenser == null) {
						dispenser = new PillDispenserSchedule(uid);
						dispensers.put(uid, dispenser);
					}
					dispenser.setOpuUid(opuUid);
					dispenser.clearTimes();
					dispenser.setStatus("1");
					active = true;
					dispenser.setActive(active);
				}
				else if (mKey.equals("ADSN")) {
					attr = mValue;
					if (dispenser != null) {
						dispenser.setAdsn(attr);
					}
				}
				else if (mKey.equals("REPEAT_PATTERN")) {
					attr = mValue;
					if (dispenser != null) {
						dispenser.setRepeatPattern(attr);
					}
				}
				else if (mKey.equals("ENABLE")) {
					status = mValue;
					// Once ENABLE is seen, active stays false until the next SENSOR_UID in the
					// packet.
					active = false;
					if (dispenser != null) {
						dispenser.setActive(false);
						dispenser.setStatus(status);
						active = false;
					}
				}
				else if (mKey.equals("TIME")) {
					attr = mValue;
					if (dispenser != null) {
						dispenser.addTime(attr);
					}
				}
				else if (mKey.equals("CTRLTYPE")) {
					attr = mValue;
					if (dispenser != null) {
						dispenser.addDose(attr);
					}
				}
				else if (mKey.equals("CTRLVALUE")) {
					if (dispenser != null) {
						dispenser.addExtra(mValue);
					}
				}
			}

			// no ENABLE entry: fall back to the default time
			if (active) {
				if (dispenser != null) {
					dispenser.addTime("0700");
				}
			}
		}
		catch (Exception ex){
		}
	}

	/**
	 * Stores each DATETIME value as a slot state and each STATUS value as a slot name, for the
	 * current SENSOR_UID.
	 */
	private void parsePillTaken(Packet packet) {
		PillDispenserSchedule dispenser = null;
		try {
			List itemList = packet.getTokenHolder().getPairs();
			String uid = "";
			String curUid = "";
			Iterator it = itemList.iterator();
			String attr = "";
			while (it.hasNext()) {
				KeyValueItem keyValue = (KeyValueItem)it.next();
				String mKey = keyValue.getKey();
				String mValue = keyValue.getValue();
				Log.i(tag, "PILLDISPENSER_TOKEN key/value=" + mKey + "/" + mValue);
				if (mKey.equals("OPU_UID")) {
					attr = mValue;
				}
				else if (mKey.equals("SENSOR_UID")) {
					uid = mValue;
					// curUid holds the last SENSOR_UID seen, so a repeated UID does not clear
					// records again. Example: S1, DATETIME, S1, DATETIME keeps both states under
					// S1.
					if (!curUid.equals(uid)) {
						dispenser = getDispenser(uid);
						if (dispenser == null) {
							dispenser = new PillDispenserSchedule(uid);
							dispensers.put(uid, dispenser);
						}
						// attr holds the last OPU_UID read before this SENSOR_UID, or "" if there
						// was none.
						dispenser.setOpuUid(attr);
						// The taken records are cleared as soon as SENSOR_UID appears, before
						// its DATETIME and STATUS entries.
						dispenser.clearSlotStates();
						dispenser.clearSlotNames();
					}
				}
				else if (mKey.equals(ProtocolKeys.DATETIME)) {
					if (dispenser != null) {
						dispenser.addSlotState(mValue);
					}
				}
				else if (mKey.equals("STATUS")) {
					if (dispenser != null) {
						dispenser.addSlotName(mValue);
					}
				}
				curUid = uid;
			}
		}
		catch (Exception ex) {
		}
	}

	public PillDispenserSchedule getDispenser(String uid) {
		return (PillDispenserSchedule)dispensers.get(uid);
	}

	/**
	 * Only an existing schedule is updated, and an unknown uid does nothing. times becomes the
	 * repeat pattern, extras becomes the time list, and the name is set to uid.
	 */
	public void updateDispenser(String opuUid, String uid, String desc, String times,
								String status, String[] extras) {
		try {
			PillDispenserSchedule schedule = getDispenser(uid);
			if (schedule != null) {
				schedule.setOpuUid(opuUid);
				schedule.setName(uid);
				schedule.setRepeatPattern(times);
				schedule.setStatus(status);
				schedule.setTimes(extras);
				dispensers.put(uid, schedule);
			}
		}
		catch (Exception ex) {
			// do nothing
		}
	}



	
	public void notifyMessage( Packet packet) {
		// Without setChanged, notifyObservers would not call any observer.
		setChanged();
		notifyObservers(packet);
	}

}
