/*
 * Serializable state of one opu unit: identity strings, version and status codes kept as digit
 * strings with defaults, and untyped lists of sensor data, schedules, slots, alarms and reminders.
 * Every list getter returns a shallow copy, and the slot, alarm and reminder setters store one, so
 * callers cannot resize the stored lists through them while the element objects stay shared.
 * Removal cascades: dropping sensor data drops a schedule of the same category, and dropping a
 * schedule drops a matching slot and alarm and, on a slot match, asks SensorControlManager to
 * remove its schedule and linkage.
 */
package com.ralvovo.model;

import com.ralvovo.command.SensorControlManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

public class OpuInfo implements Serializable {

    private String opuUid;
    private String opuName;
    private String adsn;
    private String opuType;

    private byte[] certificate;
    private byte[] signature;
    private String deviceId;

    /**
     * firmwareVersion, protocolVersion and networkType keep these defaults when their setters get
     * null or empty text, while setHardwareVersion stores whatever it is given.
     */
    private String firmwareVersion = "0";
    private String protocolVersion = "1";
    private String networkType = "1";
    private String hardwareVersion = "2";

    private String batteryLevel = "0";
    private String signalLevel = "0";

    /**
     * isDeviceReady calls equals on deviceStatus, so it must not be set to null; the "0" default
     * reads as not ready.
     */
    private String deviceStatus = "0";
    /**
     * Null until setAuthType receives non-empty text, so both auth predicates start out false.
     */
    private String authType;
    /**
     * isConnected treats "0" as connected, so a fresh instance reports connected until another
     * state is set; a null state would make isConnected throw.
     */
    private String connectionState = "0";
    private String lastSeen = "0";
    private String location = "";
    private String remark = "";
    private String syncMode = "1";
    private boolean dirty = false;

    /**
     * Elements are cast on use, sensorDataList to IpcamInfo and scheduleList, slots and alarms to
     * SensorInfo, so any other element type makes those casts throw.
     */
    private ArrayList sensorDataList = new ArrayList();
    private ArrayList scheduleList = new ArrayList();
    private ArrayList slots = new ArrayList();
    private ArrayList alarms = new ArrayList();
    private ArrayList reminders = new ArrayList();
    private boolean enabled = false;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getSlotCount() {
        return this.slots.size();
    }

    /**
     * Shallow copy: adding to or removing from the returned list leaves this instance unchanged,
     * but the elements are the same objects.
     */
    public ArrayList getSlots() {
        return (ArrayList)this.slots.clone();
    }

    public void setSlots(ArrayList slots) {
        // Keeps a shallow copy, so later changes to the caller's list do not reach this instance;
        // a null list throws NullPointerException.
        this.slots = (ArrayList)slots.clone();
    }

    public int getAlarmCount() {
        return this.alarms.size();
    }

    public ArrayList getAlarms() {
        return (ArrayList)this.alarms.clone();
    }

    public void setAlarms(ArrayList alarms) {
        this.alarms = (ArrayList)alarms.clone();
    }

    public int getReminderCount() {
        return this.reminders.size();
    }

    public ArrayList getReminders() {
        return (ArrayList)this.reminders.clone();
    }

    public void setReminders(ArrayList reminders) {
        this.reminders = (ArrayList)reminders.clone();
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public ArrayList getSensorDataList() {
        // Gives an empty list instead of null when the field is null, otherwise a shallow copy.
        return this.sensorDataList == null ? new ArrayList() : (ArrayList)this.sensorDataList.clone();
    }

    public boolean isConnected() {
        return this.connectionState.equals("0");
    }

    public ArrayList getScheduleList() {
        return this.scheduleList == null ? new ArrayList() : (ArrayList)this.scheduleList.clone();
    }

    /**
     * Returns a new list of each non-null SensorInfo whose line state is on and which lacks
     * capability, in scheduleList order; empty when none qualify.
     */
    public ArrayList getActiveSchedules() {
        ArrayList sensors = new ArrayList();
        Iterator iter = this.scheduleList.iterator();

        while (true) {
            SensorInfo schedule;
            // Steps over null entries; the method returns only once the iterator is exhausted.
            do {
                if (!iter.hasNext()) {
                    return sensors;
                }

                schedule = (SensorInfo)iter.next();
            } while (schedule == null);

            if (schedule.isLineStateOn() && !schedule.hasCapability()) {
                sensors.add(schedule);
            }
        }
    }

    public void setCertificate(byte[] certificate) {
        this.certificate = certificate;
    }

    public void setSignature(byte[] signature) {
        this.signature = signature;
    }

    public String getFirmwareVersion() {
        return this.firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        // Null or empty input leaves the current value in place; the next three setters follow the
        // same rule.
        if (firmwareVersion != null && firmwareVersion.length() > 0) {
            this.firmwareVersion = firmwareVersion;
        }

    }

    public void setProtocolVersion(String protocolVersion) {
        if (protocolVersion != null && protocolVersion.length() > 0) {
            this.protocolVersion = protocolVersion;
        }

    }

    public void setNetworkType(String networkType) {
        if (networkType != null && networkType.length() > 0) {
            this.networkType = networkType;
        }

    }

    public void setAuthType(String authType) {
        if (authType != null && authType.length() > 0) {
            this.authType = authType;
        }

    }

    public String getOpuUid() {
        return this.opuUid;
    }

    public void setOpuUid(String opuUid) {
        this.opuUid = opuUid;
    }

    public String getOpuName() {
        return this.opuName;
    }

    public void setOpuName(String opuName) {
        this.opuName = opuName;
    }

    public String getAdsn() {
        return this.adsn;
    }

    public void setAdsn(String adsn) {
        this.adsn = adsn;
    }

    public String getOpuType() {
        return this.opuType;
    }

    public void setOpuType(String opuType) {
        this.opuType = opuType;
    }

    public boolean hasFirmware() {
        // Any version other than the default "0" counts as present, so a fresh instance reports
        // none.
        return this.firmwareVersion != null && !"0".equals(this.firmwareVersion);
    }

    public boolean isHardwareOk() {
        // Reads networkType, not hardwareVersion, and is true only for "1", which is also the
        // default.
        return this.networkType != null && "1".equals(this.networkType);
    }

    public boolean isAuthPrimary() {
        return this.authType != null && "1".equals(this.authType);
    }

    public boolean isAuthSecondary() {
        return this.authType != null && "2".equals(this.authType);
    }

    public String getDeviceStatus() {
        return this.deviceStatus;
    }

    public void setDeviceStatus(String deviceStatus) {
        this.deviceStatus = deviceStatus;
    }

    public boolean isDeviceReady() {
        return this.deviceStatus.equals("1");
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public boolean isDirty() {
        return this.dirty;
    }

    public void setSyncMode(String syncMode) {
        this.syncMode = syncMode;
    }

    public void setConnectionState(String connectionState) {
        this.connectionState = connectionState;
    }

    public String getLastSeen() {
        return this.lastSeen;
    }

    public void setLastSeen(String lastSeen) {
        this.lastSeen = lastSeen;
    }

    public String getLocation() {
        return this.location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getRemark() {
        return this.remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    /**
     * Removes the first IpcamInfo whose id equals category and, only if one was removed, the first
     * schedule whose category matches. Returns true once the sensor data went, even when no
     * schedule matched. Any Throwable, such as from a null id, is swallowed and the current result
     * returned, so a failure after the first removal still gives true.
     */
    public boolean removeSensorData(String category) {
        boolean ret = false;

        try {
            int size = this.sensorDataList.size();
            int i = 0;

            IpcamInfo sensorCategory;
            // Despite the while(true) this runs one pass: continue only advances i, and the break
            // at the end always exits.
            while (true) {
                if (i < size) {
                    sensorCategory = (IpcamInfo)this.sensorDataList.get(i);
                    if (!sensorCategory.getIpcamId().equals(category)) {
                        ++i;
                        continue;
                    }

                    this.sensorDataList.remove(i);
                    ret = true;
                }

                if (ret) {
                    size = this.scheduleList.size();

                    for (i = 0; i < size; ++i) {
                        SensorInfo schedule = (SensorInfo)this.scheduleList.get(i);
                        if (schedule.getCategory().equals(category)) {
                            this.scheduleList.remove(i);
                            break;
                        }
                    }
                }
                break;
            }
        } catch(Throwable ignored) {
        }

        return ret;
    }

    /**
     * Removes the first schedule whose sensor id equals sensorUid and, only then, the first
     * matching slot and after it the first matching alarm; the alarm step runs whether or not a
     * slot matched. Throwables are swallowed with the current result kept. Example: with a
     * matching schedule and alarm but no slot, both go, true is returned and SensorControlManager
     * is not called.
     */
    public boolean removeSchedule(String sensorUid) {
        boolean ret = false;

        try {
            int m = this.scheduleList.size();
            int i = 0;

            SensorInfo schedule;
            while (true) {
                if (i < m) {
                    schedule = (SensorInfo)this.scheduleList.get(i);
                    if (!schedule.getSensorId().equals(sensorUid)) {
                        ++i;
                        continue;
                    }

                    this.scheduleList.remove(i);
                    ret = true;
                }

                if (ret) {
                    int k = this.slots.size();
                    int i1 = 0;

                    SensorInfo slot;
                    while (true) {
                        if (i1 < k) {
                            slot = (SensorInfo)this.slots.get(i1);
                            if (!slot.getSensorId().equals(sensorUid)) {
                                ++i1;
                                continue;
                            }

                            this.slots.remove(i1);
                            // Reached only on a slot match; if either call throws, the alarm
                            // removal below is skipped while ret stays true.
                            SensorControlManager.getInstance().removeSchedule(sensorUid);
                            SensorControlManager.getInstance().removeLinkage(sensorUid);
                        }

                        int l = this.alarms.size();
                        i1 = 0;

                        while (true) {
                            if (i1 < l) {
                                slot = (SensorInfo)this.alarms.get(i1);
                                if (!slot.getSensorId().equals(sensorUid)) {
                                    ++i1;
                                    continue;
                                }

                                this.alarms.remove(i1);
                            }
                            break;
                        }
                        break;
                    }
                }
                break;
            }
        } catch (Throwable ignored) {
        }

        return ret;
    }

    /**
     * Creates the list on first use; entries are appended as given, duplicates included, and
     * removeSensorData later takes only the first match.
     */
    public void addSensorData(IpcamInfo data) {
        if (this.sensorDataList == null) {
            this.sensorDataList = new ArrayList();
        }

        this.sensorDataList.add(data);
    }

    public void addSchedule(SensorInfo schedule) {
        if (this.scheduleList == null) {
            this.scheduleList = new ArrayList();
        }

        this.scheduleList.add(schedule);
    }
}
