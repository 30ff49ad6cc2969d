/*
 * Keeps a cache of devices with their climate sensors, sends sensor control commands and applies
 * incoming control acknowledgements. loadSensors fills the cache from DeviceManager, and
 * findSensor and the report path look entries up by OPU uid, then sensor id. When a
 * SENSORDATACTRL_ACK arrives, handle parses it into a SensorData, updates the matching cached
 * SensorInfo, passes the report to DeviceManager, and then notifies observers with the raw packet.
 * Until loadSensors has run, lookups and cache updates find nothing.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.model.SensorData;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;

public class SensorDataManager extends Observable implements CommandHandler {
    private static SensorDataManager instance;
    /**
     * Holds OpuInfo objects whose alarm lists carry the SensorInfo entries selected by
     * loadSensors.
     */
    private ArrayList sensors = new ArrayList();
    /**
     * The most recent report built by parseReport, replaced on each acknowledgement.
     */
    private SensorData sensorReport;
    private String tag = getClass().getSimpleName();

    public static SensorDataManager getInstance() {
        if (instance == null) {
            instance = new SensorDataManager();
        }
        return instance;
    }

    /**
     * Returns a shallow copy. Callers can add or remove items without changing the cache, but the
     * OpuInfo objects are shared.
     */
    public ArrayList getSensors() {
        return (ArrayList) sensors.clone();
    }

    public int getSensorCount() {
        return sensors.size();
    }

    public void handle(Packet packet) {
        try {
            String grp = packet.getToken();
            if (grp != null && grp.length() != 0) {
                // Parsing and the cache update finish before observers are notified, so they see
                // the new values.
                if (grp.equalsIgnoreCase("SENSORDATACTRL_ACK")) {
                    parseReport(packet);
                    notifyChanged(packet);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the cache from a copy of DeviceManager's devices. Only schedule entries whose
     * isClimateDevice is true are kept, stored on each device through setAlarms. Any exception is
     * swallowed, leaving the devices added before it.
     */
    public void loadSensors() {
        try {
            sensors.clear();
            ArrayList all = new ArrayList();
            ArrayList devices = DeviceManager.getInstance().getDevicesCopy();
            if (devices != null) {
                HashSet sensorIds = new HashSet();
                for (Object dev : devices) {
                    OpuInfo k = (OpuInfo) dev;

                    java.util.Iterator iterator = k.getScheduleList().iterator();
                    all.clear();
                    while (iterator.hasNext()) {
                        SensorInfo s1 = (SensorInfo) iterator.next();
                        if (s1.isClimateDevice()) {
                            all.add(s1);
                            sensorIds.add(s1.getSensorId());
                        }
                    } //end while
                    k.setAlarms(all);

                    sensors.add(k);
                } //end for
            } //end if
        } catch (Exception e) {
        }
    }

    /**
     * Takes the first cached device with the given OPU uid, then the first SensorInfo in its alarm
     * list with the given id. Returns null when either is missing or a comparison throws, for
     * example on a cached device with a null uid.
     */
    public SensorInfo findSensor(String opuUid, String sensorId) {
        try {
            ArrayList all = null;
            Object o = null;
            Iterator iterator = sensors.iterator();
            while (iterator.hasNext()) {
                OpuInfo k = (OpuInfo) iterator.next();
                if (k != null && k.getOpuUid().equals(opuUid)) {
                    all = k.getAlarms();
                    break;
                }
            } //end while
            if (all == null) return null;
            iterator = all.iterator();
            while (iterator.hasNext()) {
                o = iterator.next();
                if (o instanceof SensorInfo) {
                    SensorInfo s1 = (SensorInfo) o;
                    if (s1 != null && s1.getSensorId().equals(sensorId)) {
                        return s1;
                    }
                }
            } //end while
        } catch (Exception e) {
        }
        return null;
    }

    private void parseReport(Packet packet) {
        List items = packet.getTokenHolder().getPairs();

        sensorReport = new SensorData();
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            KeyValueItem k = (KeyValueItem) iterator.next();
            String key = k.getKey();
            String val = k.getValue();
            Log.i(tag, "key=" + key + " value=" + val + "]");

            // Keys other than these seven are only logged. The control types and values go through
            // add methods, unlike the set calls used for the other keys.
            if (key.equals("MESSAGEID")) {
                sensorReport.setMessageId(val);
            } else if (key.equals("OPU_UID")) {
                sensorReport.setOpuUid(val);
            } else if (key.equals("SENSOR_UID")) {
                sensorReport.setSensorUid(val);
            } else if (key.equals("INDEX")) {
                sensorReport.setIndex(val);
            } else if (key.equals("CTRLTYPE")) {
                sensorReport.addCtrlType(val);
            } else if (key.equals("CTRLVALUE")) {
                sensorReport.addCtrlValue(val);
            } else if (key.equals("STATUS")) {
                sensorReport.setStatus(val);
            }
        }

        // The local cache is updated before DeviceManager. A report without an OPU uid throws in
        // applyReport, which also skips the DeviceManager update and the observer notification in
        // handle.
        applyReport(sensorReport);
        DeviceManager.getInstance().applySensorUpdate(sensorReport);
    }

    /**
     * Changes only the first matching sensor in the first device with that uid. A report for an
     * unknown device or sensor leaves the cache unchanged.
     */
    private void applyReport(SensorData report) {

        String opuUid = report.getOpuUid();
        Iterator iterator = sensors.iterator();
        while (iterator.hasNext()) {
            OpuInfo k = (OpuInfo) iterator.next();
            if (opuUid.equals(k.getOpuUid())) {
                ArrayList all = k.getAlarms();
                java.util.Iterator it2 = all.iterator();
                Object o = null;
                SensorInfo s1;
                while (it2.hasNext()) {
                    o = it2.next();
                    if (o instanceof SensorInfo) {
                        s1 = (SensorInfo) o;
                        if (s1.getSensorId().equals(report.getSensorUid())) {
                            s1.applyParameters(report);
                            k.setAlarms(all);
                            return;
                        }
                    }
                } //end while
            }
        } //end while
    }

    /**
     * types and values are read pairwise by index, so values needs at least as many entries as
     * types. If values is shorter, get throws inside the loop, the catch only prints it, and no
     * packet is sent.
     */
    public void sendControl(String opuUid, String sensorId, ArrayList types, ArrayList values) {
        try {
            Packet cmd = SessionManager.createSessionRecord(1, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            cmd.setToken("SENSORDATACTRL");

            cmd.setAttribute("MESSAGEID", String.valueOf(0));
            cmd.setAttribute("OPU_UID", opuUid);
            cmd.setAttribute("SENSOR_UID", sensorId);
            cmd.setAttribute("INDEX", String.valueOf(1));
            for (int i = 0; i < types.size(); i++) {
                cmd.setAttribute("CTRLTYPE", (String) types.get(i));
                cmd.setAttribute("CTRLVALUE", (String) values.get(i));
            }

            CommandSender.getInstance().sendPacket(cmd);
            Log.i(tag, "send SENSORDATACTRL  --> " + opuUid + " sensorUid=" + sensorId + " ctrlTypes=" + types + " ctrlValues=" + values);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observable.notifyObservers does nothing unless the changed flag is set, hence setChanged
     * first. Observers receive the packet as their argument.
     */
    public void notifyChanged(Packet packet) {
        setChanged();
        notifyObservers(packet);
    }
}
