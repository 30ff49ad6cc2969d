/*
 * Caches two sets of data for readers and observers: the ids of activity and pillbox sensors for
 * each device group, and a sorted activity log for each uid. reloadGroups rebuilds the group map
 * from DeviceManager's device copy. handle takes incoming protocol packets, parses ACTIVITY_DATA
 * packets into the activity map and then notifies Observable listeners with the packet. Both maps
 * are guarded by one lock object, and readers get copied lists, so they can iterate after the lock
 * is released.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.model.ActivityLog;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.command.MessageType;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.DateUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Observable;

public class GroupDataManager extends Observable implements CommandHandler
{
    private static final String TAG = GroupDataManager.class.getSimpleName();
    /**
     * Singleton, created lazily on the first getInstance call.
     */
    private static GroupDataManager instance;
    /**
     * Guards both maps; every method that reads or writes them takes this lock.
     */
    private Object lock = new Object();
    /**
     * Maps a unit uid to an ArrayList of sensor id strings; iteration follows the device list
     * order of the last reload.
     */
    private LinkedHashMap sensorsByGroup = new LinkedHashMap();
    /**
     * Maps the OPU_UID value of an ACTIVITY_DATA packet to its sorted ArrayList of ActivityLog
     * entries; each packet replaces the whole list for its uid.
     */
    private LinkedHashMap activityDataByUid = new LinkedHashMap();

    private GroupDataManager()
    {
    }

    public static GroupDataManager getInstance()
    {
        if (instance == null)
        {
            instance = new GroupDataManager();
        }

        return instance;
    }

    public ArrayList getSensorsByGroup(String groupId)
    {
        synchronized (lock)
        {
            ArrayList sensors = null;
            if (sensorsByGroup.containsKey(groupId))
            {
                sensors = (ArrayList) sensorsByGroup.get(groupId);
                // Shallow copy: the caller gets a new list, but the sensor id strings are shared.
                return (ArrayList) sensors.clone();
            }

            // An unknown group yields an empty list, never null.
            return new ArrayList();
        }
    }

    public ArrayList getActivityData(String sensorId)
    {
        synchronized (lock)
        {
            ArrayList activityData = null;
            if (activityDataByUid.containsKey(sensorId))
            {
                activityData = (ArrayList) activityDataByUid.get(sensorId);
                return (ArrayList) activityData.clone();
            }

            return new ArrayList();
        }
    }

    /**
     * Builds a new list of the entries stored under sensorId whose own sensor id equals filterId,
     * keeping the stored sorted order. The result is empty when the key is absent or nothing
     * matches; a null filterId throws.
     */
    public ArrayList findActivityData(String sensorId, String filterId)
    {
        ArrayList locations = new ArrayList();
        synchronized (lock)
        {
            ArrayList activityData = null;
            if (activityDataByUid.containsKey(sensorId))
            {
                activityData = (ArrayList) activityDataByUid.get(sensorId);
                Iterator i = activityData.iterator();
                while (i.hasNext())
                {
                    ActivityLog location = (ActivityLog) i.next();
                    if (filterId.equals(location.getSensorId()))
                    {
                        locations.add(location);
                    }
                }
            }
            return locations;
        }
    }

    public ArrayList getGroupNames()
    {
        synchronized (lock)
        {
            // A copy of the keys in insertion order, so later reloads do not change the returned
            // list.
            ArrayList temp = new ArrayList(sensorsByGroup.keySet());
            return temp;
        }
    }

    public void reloadGroups()
    {
        synchronized (lock)
        {
            // Clearing first means a null device copy leaves no groups at all, not stale ones.
            sensorsByGroup.clear();
            ArrayList optimusUnits = DeviceManager.getInstance().getDevicesCopy();
            if (optimusUnits != null)
            {

                for (OpuInfo optimusUnit : (ArrayList<OpuInfo>) optimusUnits)
                {
                    // keep only activity and pillbox sensors
                    ArrayList sensors = optimusUnit.getScheduleList();
                    Iterator i = sensors.iterator();
                    ArrayList locSensors = new ArrayList();
                    while (i.hasNext())
                    {
                        SensorInfo sensor = (SensorInfo) i.next();
                        if (sensor.isActivitySensor() || sensor.isPillboxSensor())
                        {
                            locSensors.add(sensor.getSensorId());
                        }
                    }
                    // A unit with no matching sensors still gets an entry with an empty list; a
                    // repeated unit uid overwrites the earlier entry.
                    sensorsByGroup.put(optimusUnit.getOpuUid(), locSensors);
                    optimusUnit.setOpuUid(optimusUnit.getOpuUid());
                }
            }
        }
    }

    @Override
    public void handle(Packet packet)
    {
        try
        {
            String cmdToken = packet.getToken();
            // Packets without a token are ignored.
            if (cmdToken != null && cmdToken.length() != 0)
            {
                Log.i(TAG, "onGroupCmdReceived() " + cmdToken);
                MessageType cmdType = MessageType.UNKNOWN;

                try
                {
                    // Unrecognised names fall back to UNKNOWN, which no case handles, so only
                    // ACTIVITY_DATA packets have any effect.
                    cmdType = MessageType.fromName(cmdToken);
                }
                catch (Exception e)
                {
                    cmdType = MessageType.UNKNOWN;
                }

                switch (cmdType)
                {
                    case ACTIVITY_DATA:
                    {
                        parseActivityData(packet);
                        // Runs after the map update, and also when parsing failed, because
                        // parseActivityData catches its own exceptions.
                        notifyChanged(packet);
                        break;
                    }
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void notifyChanged(Packet packet)
    {
        // setChanged is required; without it notifyObservers does nothing.
        this.setChanged();
        notifyObservers(packet);
    }

    private void parseActivityData(Packet packet)
    {
        try
        {
            // The pairs are read in order, and each datetime pair uses the most recent SENSOR_UID.
            // For example, OPU_UID=u1, SENSOR_UID=s1, datetime t1, SENSOR_UID=s2, datetime t2
            // gives entries (s1,t1) and (s2,t2) stored under u1.
            List cmdAttrs = packet.getTokenHolder().getPairs();

            String opuUid = "";
            String sensorUid = "";
            String key;
            String value;
            ArrayList activityData = new ArrayList();
            for (Object cmdAttr1 : cmdAttrs)
            {
                KeyValueItem cmdAttr = (KeyValueItem) cmdAttr1;
                key = cmdAttr.getKey();
                value = cmdAttr.getValue();
                Log.i(TAG, "key=" + key + " value=" + value + "]");
                // Key comparisons are case-sensitive; any key other than these three is skipped.
                if (key.equals("OPU_UID"))
                {
                    opuUid = value;
                }
                else if (key.equals("SENSOR_UID"))
                {
                    sensorUid = value;
                }
                else if (key.equals(ProtocolKeys.STANDARD_DATETIME))
                {
                    // A datetime that comes before any SENSOR_UID gets an empty sensor id;
                    // formatting errors abort the whole packet through the outer catch.
                    ActivityLog activity = new ActivityLog(sensorUid, DateUtils.formatTimestamp(value));
                    activityData.add(activity);
                }
            }

            // Sorted by ActivityLog's natural ordering, so readers see entries in that order no
            // matter how the packet listed them.
            Collections.sort(activityData);


            // The lock is held only for the put; parsing happens outside it.
            synchronized (lock)
            {
                activityDataByUid.put(opuUid, activityData);
            }
        }
        catch (Exception e)
        {
            // Any failure drops this packet's data and keeps the previous list for the uid.
            return;
        }
    }
}
