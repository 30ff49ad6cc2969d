/*
 * Turns incoming protocol packets into cached app state and announces each change to observers.
 * handle reads the packet token and sends it to a parser. Each parser walks the packet's ordered
 * key/value pairs, where a pair such as EVENT_ID, UID, DUID or OPU_UID opens a new item and later
 * pairs fill it in. The parsers build per-OPU event groups, snapshot lists and JPEG bytes,
 * sleep-profile sensor rows, record files, arming schedules and arm state. Handlers may add
 * attributes to the packet before the same packet object reaches Observable observers. The send
 * methods build outgoing setting packets and store the chosen value locally; separate locks guard
 * the event groups, record files and sensor rows.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.model.AgentStatus;
import com.ralvovo.model.DeviceRecord;
import com.ralvovo.model.DoseSlot;
import com.ralvovo.model.EmptyPayload;
import com.ralvovo.model.IpcamEvent;
import com.ralvovo.model.IpcamRecordFile;
import com.ralvovo.model.ItemCollection;
import com.ralvovo.model.OpuEvent;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.Schedule;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.model.SleepModeProfile;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.command.MessageType;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.DateUtils;
import com.ralvovo.util.UrlHelper;
import org.apache.commons.lang.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Shared store and dispatcher for event-related packets. Observers registered through Observable
 * receive the Packet itself as the notify argument, so they read results from its attributes or
 * from the getters here.
 */
public class EventManager extends Observable implements CommandHandler {

    /**
     * Lazily created by getInstance; every packet routed here shares this one object's state.
     */
    private static EventManager instance;
    public static int instanceCount;
    /**
     * Logging tag, set to the runtime class name.
     */
    private String tag = getClass().getName();

    // ============================================================
    // Event data (event groups, snapshots, event counts)
    // ============================================================
    private OpuEvent currentGroup;
    /**
     * Guards eventGroups while it is iterated, sorted or changed, both here and in handle's sort
     * step; getEventGroups copies under it too.
     */
    private Object eventLock = new Object();
    /**
     * One OpuEvent per OPU id, kept unique by buildEventList2, which removes an older group with
     * the same id before adding the new first page.
     */
    private ArrayList eventGroups = new ArrayList();

    /**
     * IpcamEvent entries from the latest SNAPSHOT_LIST; handleSnapshotList replaces the list each
     * time, and getSnapshots hands out copies.
     */
    private ArrayList snapshots = new ArrayList();
    /**
     * Maps "eventId-duid" to JPEG bytes. VIEW_SNAPSHOT_ACK chunks are added to the end of the
     * entry, so an entry can hold a partial image until the chunk whose END_MARK ends in "1"
     * arrives.
     */
    private HashMap jpegCache = new HashMap();
    /**
     * Last TOTAL from an EVENT_COUNT packet; stays unchanged when that value does not parse.
     */
    private int eventTotal = 0;

    // ============================================================
    // Configuration flags and settings
    // ============================================================
    private boolean smsEnabled = false;
    /**
     * Updated both by incoming SET_PUSH_* packets and by the send methods below, so it tracks
     * whichever happened last.
     */
    private boolean pushNotificationEnabled = false;
    private boolean pushAudioEnabled = false;
    private String alertTone;
    public static int retryCount = 0;
    public static boolean debugEnabled = false;
    /**
     * Changed only through incrementAckCounter and resetAckCounter; resetState leaves it alone.
     */
    private int ackCounter = 0;

    // ============================================================
    // Sensor/sleep mode data
    // ============================================================
    private ArrayList sensorEntries = new ArrayList();
    /**
     * Guards sensorEntries so getSensorEntries never copies a list that buildSensorEntries has
     * cleared but not yet refilled.
     */
    private Object sensorLock = new Object();

    // ============================================================
    // Agent/event metadata (most recent events)
    // ============================================================
    private DeviceRecord lastEvent;
    /**
     * Names taken from the third part of failing STATUS values in SET_ARM_ON_ACK. It is null until
     * the first such ack, and arm-state packets empty it.
     */
    private ArrayList failedOpuNames;
    private DeviceRecord breakNotice;
    private DeviceRecord lastRecord;
    private AgentStatus agentStatus;

    // ============================================================
    // Record management
    // ============================================================
    private Object recordLock = new Object();
    /**
     * Holds the DoseSlot rows from FILE_INDEX packets; recordLock guards it and handle sorts its
     * list by TimestampComparator after each packet.
     */
    private IpcamRecordFile recordManager = new IpcamRecordFile();

    // ============================================================
    // Miscellaneous data
    // ============================================================
    private EmptyPayload systemStatus;
    /**
     * Flat event list for the OPU whose pages were parsed last. Unlike eventGroups, it is not
     * split per OPU; each new first page replaces its events.
     */
    private OpuEvent allEvents = new OpuEvent();
    /**
     * Filled by DEL_EVENT_ACK: FIRST_NAME becomes the name, LAST_NAME the key, and the deleted
     * event ids the items.
     */
    private ItemCollection userInfo = new ItemCollection();
    /**
     * Schedule per OPU uid. Entries are only added or replaced, never removed, so schedules for
     * OPUs absent from a later packet stay.
     */
    private HashMap armingSchedules = new HashMap();
    public static ArrayList pendingCommands = new ArrayList();

    // ============================================================
    // Singleton access
    // ============================================================
    public static synchronized EventManager getInstance() {
        // The method is synchronized, so two threads making the first call at once still get one
        // shared instance.
        if (instance == null) {
            instance = new EventManager();
        }
        return instance;
    }

    // ============================================================
    // Data accessors
    // ============================================================
    public ItemCollection getUserInfo() {
        return userInfo;
    }

    public OpuEvent getAllEvents() {
        return allEvents;
    }

    /**
     * Returns whatever bytes have arrived so far for the pair, which can be a partial image. For
     * example, event "E7" and duid "D2" read the key "E7-D2".
     */
    public byte[] getSnapshotJpeg(String eventId, String duid) {
        String key = eventId + "-" + duid;
        return hasSnapshotJpeg(eventId, duid) ? (byte[]) jpegCache.get(key) : null;
    }

    public boolean hasSnapshotJpeg(String eventId, String duid) {
        String key = eventId + "-" + duid;
        return jpegCache.containsKey(key);
    }

    /**
     * Cached images are otherwise kept until this call or resetState; a new VIEW_SNAPSHOT_ACK for
     * an existing key adds to its bytes instead of starting over.
     */
    public void clearJpegCache() {
        jpegCache.clear();
    }

    public int getJpegCacheSize() {
        return jpegCache.size();
    }

    // ============================================================
    // State management
    // ============================================================
    public void resetState() {
        // Empties the cached events, snapshots, records, sensor rows, JPEGs and last-notice
        // fields. It leaves the toggle settings, alert tone, ack counter, arming schedules and
        // userInfo as they are. If one step throws, the stack trace is printed and the later steps
        // are skipped.
        try {
            snapshots.clear();

            // Each collection is cleared under the same lock its builders use, so a reader copying
            // under that lock sees either the old contents or an empty list.
            synchronized (eventLock) {
                if (eventGroups != null) {
                    eventGroups.clear();
                }
                if (currentGroup != null) {
                    currentGroup.clearEvents();
                }
                if (allEvents != null) {
                    allEvents.clearEvents();
                }
            }

            synchronized (recordLock) {
                if (recordManager != null) {
                    recordManager.clearRecords();
                }
            }

            synchronized (sensorLock) {
                if (sensorEntries != null) {
                    sensorEntries.clear();
                }
            }

            // These are cleared so getLastEvent, getBreakNotice and findGroupIdForEvent stop
            // returning records from before the reset.
            lastEvent = null;
            breakNotice = null;
            lastRecord = null;
            systemStatus = null;
            agentStatus = null;
            failedOpuNames = null;
            eventTotal = 0;

            if (failedOpuNames != null) {
                failedOpuNames.clear();
            }

            // The JPEG cache is cleared last, after the event data that its keys refer to has been
            // dropped.
            clearJpegCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the flat list is emptied; per-OPU groups in eventGroups keep their events.
     */
    public void clearAllEvents() {
        allEvents.clearEvents();
    }

    public int getAckCounter() {
        return ackCounter;
    }

    /**
     * Returns the live list, or null before any SET_ARM_ON_ACK. A later ack replaces the
     * reference, and arm-state packets empty the list in place.
     */
    public ArrayList getFailedOpuNames() {
        return failedOpuNames;
    }

    public DeviceRecord getLastRecord() {
        return lastRecord;
    }

    public DeviceRecord getLastEvent() {
        return lastEvent;
    }

    public DeviceRecord getBreakNotice() {
        return breakNotice;
    }

    /**
     * Returns a shallow copy: the caller can change the list itself, but the IpcamEvent objects in
     * it are shared with this manager.
     */
    public ArrayList getSnapshots() {
        ArrayList result = null;
        try {
            result = (ArrayList) snapshots.clone();
        } catch (Exception ex) {
        }
        return result;
    }

    /**
     * Shallow copy taken under eventLock. The OpuEvent objects are shared, so events merged or
     * deleted by later packets show up in groups a caller already holds.
     */
    public ArrayList getEventGroups() {
        synchronized (eventLock) {
            ArrayList result = null;
            if (eventGroups != null) {
                result = (ArrayList) eventGroups.clone();
            }
            return result;
        }
    }

    /**
     * Returns the live object, not a copy. handle adds to and sorts its records under recordLock,
     * so callers that walk them while packets arrive can see them change.
     */
    public IpcamRecordFile getRecordManager() {
        return recordManager;
    }

    public void clearRecords() {
        synchronized (recordLock) {
            recordManager.clearRecords();
        }
    }

    /**
     * The copy is made under sensorLock, so it holds a complete result of one SLEEP_PROFILE parse,
     * in the order main, secondary, tertiary, quaternary.
     */
    public ArrayList getSensorEntries() {
        ArrayList result = null;
        try {
            synchronized (sensorLock) {
                result = (ArrayList) sensorEntries.clone();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    // ============================================================
    // Toggle settings
    // ============================================================
    public void setSmsEnabled(boolean enabled) {
        smsEnabled = enabled;
    }

    public void setPushNotificationEnabled(boolean enabled) {
        pushNotificationEnabled = enabled;
    }

    public boolean isPushNotificationEnabled() {
        return pushNotificationEnabled;
    }

    public void setPushAudioEnabled(boolean enabled) {
        pushAudioEnabled = enabled;
    }

    public boolean isPushAudioEnabled() {
        return pushAudioEnabled;
    }

    public void setAlertTone(String tone) {
        alertTone = tone;
    }

    public String getAlertTone() {
        return alertTone;
    }

    /**
     * Nothing in this class reads the counter except getAckCounter; callers decide when it is
     * raised or reset.
     */
    public void incrementAckCounter() {
        ackCounter++;
    }

    public void resetAckCounter() {
        ackCounter = 0;
    }

    // ============================================================
    // CommandHandler implementation
    // ============================================================
    @Override
    public void handle(Packet packet) {
        try {
            // The token chooses the handler; a null or empty token drops the packet without
            // notifying anyone.
            String cmdCode = packet.getToken();

            if ((cmdCode != null) && (cmdCode.length() != 0)) {
                Log.i(tag, "EventMgr::onGroupCmdReceived() " + cmdCode);

                // An unknown token name, or one that makes fromName throw, becomes UNKNOWN and
                // falls into the default branch, which ignores the packet.
                MessageType cmdType = MessageType.UNKNOWN;
                try {
                    cmdType = MessageType.fromName(cmdCode);
                } catch (Exception ex) {
                    cmdType = MessageType.UNKNOWN;
                }

                // In most branches the parser runs before observers are notified, because several
                // parsers write extra attributes (OPU_NAME, MODE, ICM_ERROR, sensors) into the
                // packet that observers read.
                switch (cmdType) {
                    default:
                        break;

                    case ARM_ON:
                        handleArmState(packet);
                        notifyCommandObservers(packet);
                        break;

                    case ARM_OFF:
                        handleArmState(packet);
                        notifyCommandObservers(packet);
                        break;

                    case SET_ARM_ON_ACK:
                        handleSetArmOnAck(packet);
                        notifyCommandObservers(packet);
                        break;

                    case SET_ARM_OFF_ACK:
                        handleSetArmOffAck(packet);
                        notifyCommandObservers(packet);
                        break;

                    case EVENT_NOTICE:
                        handleEventNotice(packet);
                        notifyCommandObservers(packet);
                        break;

                    case BREAK_NOTICE:
                        handleBreakNotice(packet);
                        notifyCommandObservers(packet);
                        break;

                    case OPU_EVENT_LIST:
                        // Parse first, then sort under eventLock with a SensorOrderComparator
                        // built from a copy of DeviceManager's devices. This re-orders groups
                        // after buildEventList2 has added a replaced group at the end.
                        buildEventList2(packet);

                        synchronized (eventLock) {
                            Collections.sort(eventGroups,
                                    new SensorOrderComparator(this, DeviceManager.getInstance().getDevicesCopy()));
                        }

                        notifyCommandObservers(packet);
                        break;

                    case SNAPSHOT_LIST:
                        handleSnapshotList(packet);
                        notifyCommandObservers(packet);
                        break;

                    case VIEW_SNAPSHOT_ACK:
                        // Observers hear only about the last chunk of an image; earlier chunks
                        // just grow the cached bytes.
                        if (handleViewSnapshotAck(packet)) {
                            notifyCommandObservers(packet);
                        }
                        break;

                    case EVENT_COUNT:
                        handleEventCount(packet);
                        notifyCommandObservers(packet);
                        break;

                    case SET_SMS:
                        // Only the exact string "1" turns the setting on; any other value turns it
                        // off.
                        setSmsEnabled(packet.getAttribute("VALUE").equals("1"));
                        notifyCommandObservers(packet);
                        break;

                    case SET_PUSH_NOTIFICATION:
                        setPushNotificationEnabled(packet.getAttribute("VALUE").equals("1"));
                        notifyCommandObservers(packet);
                        break;

                    case SET_PUSH_AUDIO:
                        setPushAudioEnabled(packet.getAttribute("VALUE").equals("1"));
                        // Unlike the other branches, observers are not notified here; a
                        // DelayedAckTask is scheduled with this packet for 1500 ms later.
                        scheduleDelayedAck(packet);
                        break;

                    case ALERT_TONE:
                        setAlertTone(packet.getAttribute("TONE"));
                        scheduleDelayedAck(packet);
                        break;

                    case EVENT_DISMISS:
                        notifyCommandObservers(packet);
                        break;

                    case GET_DISK_INFO_ACK:
                        handleDiskInfo(packet);
                        notifyCommandObservers(packet);
                        break;

                    case SLEEP_PROFILE:
                        buildSensorEntries(packet);
                        notifyCommandObservers(packet);
                        break;

                    case DEL_EVENT_ACK:
                        handleDeleteEventAck(packet);
                        notifyCommandObservers(packet);
                        break;

                    case GET_INACTIVE_PERIOD_ACK:
                        notifyCommandObservers(packet);
                        break;

                    case DEFAULT_MODE:
                        handleDefaultMode(packet);
                        notifyCommandObservers(packet);
                        break;

                    case GET_ARMING_SCHEDULE:
                    case ARMING_SCHEDULE:
                        buildArmingSchedules(packet);
                        notifyCommandObservers(packet);
                        break;

                    case FILE_INDEX:
                        buildRecordFileList2(packet);

                        synchronized (recordLock) {
                            // Records are added by buildRecordFileList2 and then the whole list is
                            // re-sorted with TimestampComparator under recordLock.
                            Collections.sort(recordManager.getRecords(), new TimestampComparator(this));
                        }

                        notifyCommandObservers(packet);
                        break;

                    case PUSH_NOTICE:
                        notifyCommandObservers(packet);
                        break;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    // ============================================================
    // Command handlers
    // ============================================================
    public void handleDeleteEventAck(Packet packet) {
        // Deleted ids are removed from every per-OPU group and from the flat allEvents list.
        // userInfo records the ids together with the FIRST_NAME and LAST_NAME values.
        Log.i(tag, "buildDelEventAck()");

        List attrs = packet.getTokenHolder().getPairs();
        ArrayList deletedEventIds = new ArrayList();
        Iterator iter = attrs.iterator();

        while (iter.hasNext()) {
            KeyValueItem item = (KeyValueItem) iter.next();
            String key = item.getKey();
            String value = item.getValue();

            // Every EVENT_ID pair is collected, so one ack can delete several events.
            if (key.equals("EVENT_ID")) {
                deletedEventIds.add(value);
            } else if (key.equals("FIRST_NAME")) {
                userInfo.setName(value);
            } else if (key.equals("LAST_NAME")) {
                userInfo.setKey(value);
            }
        }

        // userInfo keeps only this ack's ids, replacing those from any earlier ack.
        userInfo.setItems(deletedEventIds);

        // Groups are changed under eventLock because getEventGroups and the OPU_EVENT_LIST sort
        // touch the same list.
        synchronized (eventLock) {
            Iterator groupIter = eventGroups.iterator();
            while (groupIter.hasNext()) {
                OpuEvent group = (OpuEvent) groupIter.next();
                removeEventsFromGroup(group, deletedEventIds);
            }
        }

        // The i-- after a removal makes the next pass check the element that moved into slot i.
        // For [A,B,C] with B deleted, i=1 removes B and the loop goes on at i=1 with C.
        ArrayList allEventList = allEvents.getEvents();
        for (int i = 0; i < allEventList.size(); ++i) {
            DeviceRecord record = (DeviceRecord) allEventList.get(i);
            Iterator idIter = deletedEventIds.iterator();

            while (idIter.hasNext()) {
                String deletedId = (String) idIter.next();
                if (record.getId().equals(deletedId)) {
                    allEventList.remove(i--);
                }
            }
        }

        allEvents.setEvents(allEventList);
    }

    /**
     * Removes each listed id from one group. The probe record holds only the id, so a match relies
     * on DeviceRecord.equals treating records with the same id as equal.
     */
    private void removeEventsFromGroup(OpuEvent group, ArrayList deletedEventIds) {
        ArrayList events = group.getEvents();
        boolean eventsRemoved = false;
        Iterator idIter = deletedEventIds.iterator();

        while (idIter.hasNext()) {
            String deletedId = (String) idIter.next();
            DeviceRecord record = new DeviceRecord();
            record.setId(deletedId);
            // ArrayList.remove(Object) removes only the first equal element, so a repeated id in
            // the group loses only one copy per listed id.
            if (events.contains(record)) {
                events.remove(record);
                eventsRemoved = true;
            }
        }

        // setEvents is called only if at least one event was removed, so untouched groups are not
        // reassigned.
        if (eventsRemoved) {
            group.setEvents(events);
        }
    }

    private void handleDefaultMode(Packet packet) {
        try {
            String ouid = packet.getAttribute("OPU_UID");
            String mode = packet.getAttribute("MODE");

            System.out.println("DEFAULT_MODE for defaultArmMode=" + ouid + " mode=" + mode);

            // An unknown OPU uid gives null, and the mode is then dropped without error.
            OpuInfo deviceInfo = DeviceManager.getInstance().getDevice(ouid);
            if (deviceInfo != null) {
                deviceInfo.setSyncMode(mode);
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Records the new arm mode on the OPU named by OUID and fills in a missing OPU_NAME on the
     * packet, so observers always get a display name when the device is known.
     */
    public void handleArmState(Packet packet) {
        String cmdCode = packet.getToken();
        String completeOuid = packet.getAttribute("OUID");
        String armMode = packet.getAttribute("MODE");
        String opuName = packet.getAttribute("OPU_NAME");
        OpuInfo deviceInfo = DeviceManager.getInstance().getDevice(completeOuid);

        // ARM_OFF always means mode "0", whatever MODE the packet carried.
        if (cmdCode.equals("ARM_OFF")) {
            armMode = "0";
        }

        // The device's OPU type is written into the packet as its name; it only fills an empty
        // name and never overwrites a sent one.
        if (StringUtils.isEmpty(opuName) && (deviceInfo != null)) {
            packet.setAttribute("OPU_NAME", deviceInfo.getOpuType());
        }

        // The list is emptied in place, so callers holding the reference from getFailedOpuNames
        // see it become empty.
        if (failedOpuNames != null) {
            failedOpuNames.clear();
        }

        if (deviceInfo != null) {
            deviceInfo.setAuthType(armMode);
        }
    }

    /**
     * Rebuilds the sleep-profile rows from one packet. Each UID pair makes row(s) from the ADSN,
     * STATUS, STATUS_CODE and ENABLE_CODE values most recently seen before it. Rows are sorted
     * into four buckets and appended in bucket order, so contact-type rows always come first.
     */
    public void buildSensorEntries(Packet packet) {
        synchronized (sensorLock) {
            // Cleared and refilled inside one sensorLock block, so readers never see the empty
            // state between the two steps.
            sensorEntries.clear();
            ArrayList mainEntries = new ArrayList();
            ArrayList secondaryEntries = new ArrayList();
            ArrayList tertiaryEntries = new ArrayList();
            ArrayList quaternaryEntries = new ArrayList();
            String enableCode = "";
            String sensorStatus = "";
            String sensorMode = "";
            String inactiveValue = "";

            List attrs = packet.getTokenHolder().getPairs();
            Iterator iterator = attrs.iterator();

            // ADSN, STATUS, STATUS_CODE and ENABLE_CODE carry forward until overwritten. A sensor
            // whose UID comes before those pairs uses the earlier values, or empty strings at the
            // start.
            while (iterator.hasNext()) {
                KeyValueItem item = (KeyValueItem) iterator.next();
                String key = item.getKey();
                String value = item.getValue();

                Log.i(tag, "key=" + key + " value=" + value + "]");

                if (key.equals("OPU_UID")) {
                    // the OPU uid is not needed for the profile entries
                } else if (key.equals("ADSN")) {
                    sensorStatus = value;
                } else if (key.equals("STATUS")) {
                    sensorMode = value;
                } else if (key.equals("STATUS_CODE")) {
                    inactiveValue = value;
                } else if (key.equals("ENABLE_CODE")) {
                    enableCode = value;
                } else if (key.equals("UID")) {
                    SensorInfo splitSensor = DeviceManager.getInstance().getSensor(value);
                    // Unknown sensors, inactivity sensors and sensors for which hasCapability is
                    // true get no row at all.
                    if ((splitSensor == null) || splitSensor.isInactivitySensor() || splitSensor.hasCapability()) {
                        Log.i(tag, "cannot found sensor or isInactivePir=" + value);
                        continue;
                    }

                    if (splitSensor != null) {
                        // This sets the enable code on the shared SensorInfo held by
                        // DeviceManager, not on a copy.
                        splitSensor.setEnableCode(enableCode);
                        SleepModeProfile splitSlot = new SleepModeProfile();
                        splitSlot.setAdsn(sensorStatus);
                        splitSlot.setStatus(sensorMode);
                        splitSlot.setMode(inactiveValue);
                        splitSlot.setUid(value);
                        splitSlot.setDisplayName(splitSensor.getDisplayName());
                        splitSlot.setTypeName(splitSensor.getTypeName());

                        // The checks are tried in order and the first match wins. A motion
                        // detector with a positive function code skips the second check and falls
                        // to the later branches.
                        if (splitSensor.isMagneticOrContact()) {
                            mainEntries.add(splitSlot);
                        } else if (splitSensor.isMotionDetector() && !splitSensor.isFunctionCodePositive()) {
                            secondaryEntries.add(splitSlot);
                        } else if (splitSensor.isGarageDoorTiltSensor()) {
                            tertiaryEntries.add(splitSlot);
                        } else if (!splitSensor.isFunctionCodePositive()) {
                            if (splitSensor.isTrackingSensor()) {
                                quaternaryEntries.add(splitSlot);
                            }
                        } else if (splitSensor.isWifiTrioSensor()) {
                            if (splitSensor.isFirstFlagEnabled()) {
                                SleepModeProfile qSlot = (SleepModeProfile) splitSlot.clone();
                                qSlot.setTypeName("Wifi Contact Sensor");
                                qSlot.setEnabled(true);
                                // Status is always set from the bit here, "1" when set and "0"
                                // otherwise, replacing the STATUS value copied into the base row.
                                if (isFlagSet(inactiveValue, ProtocolKeys.FLAG_1)) {
                                    qSlot.setStatus("1");
                                } else {
                                    qSlot.setStatus("0");
                                }
                                mainEntries.add(qSlot);
                            }

                            if (splitSensor.isPirEnabled()) {
                                SleepModeProfile rSlot = (SleepModeProfile) splitSlot.clone();
                                rSlot.setTypeName("Wifi PIR");
                                rSlot.setEnabled(true);
                                if (isFlagSet(inactiveValue, ProtocolKeys.FLAG_2)) {
                                    rSlot.setStatus("1");
                                } else {
                                    rSlot.setStatus("0");
                                }
                                secondaryEntries.add(rSlot);
                            }
                        } else {
                            // Other function-code sensors yield a PIR and/or IPCPIR row in the
                            // secondary bucket. Status is changed to "1" only when the flag bit is
                            // set; otherwise the row keeps the STATUS value from the packet.
                            if (splitSensor.isPirEnabled()) {
                                SleepModeProfile rSlotPrimary = (SleepModeProfile) splitSlot.clone();
                                rSlotPrimary.setTypeName("PIR");
                                rSlotPrimary.setEnabled(true);
                                if (isFlagSet(inactiveValue, ProtocolKeys.FLAG_2)) {
                                    rSlotPrimary.setStatus("1");
                                }
                                secondaryEntries.add(rSlotPrimary);
                            }

                            if (splitSensor.isIpcPirEnabled()) {
                                SleepModeProfile rSlotExtra = (SleepModeProfile) splitSlot.clone();
                                rSlotExtra.setTypeName("IPCPIR");
                                rSlotExtra.setEnabled(true);
                                if (isFlagSet(inactiveValue, ProtocolKeys.FLAG_4)) {
                                    rSlotExtra.setStatus("1");
                                }
                                secondaryEntries.add(rSlotExtra);
                            }
                        }
                    }
                }
            }

            // The bucket order fixes the display order: main, then secondary, tertiary and
            // quaternary, each in packet order.
            sensorEntries.addAll(mainEntries);
            sensorEntries.addAll(secondaryEntries);
            sensorEntries.addAll(tertiaryEntries);
            sensorEntries.addAll(quaternaryEntries);
        }
    }

    private void handleDiskInfo(Packet packet) {
        try {
            String uid = packet.getAttribute("AGENT_UID");
            String locationCode = packet.getAttribute("CLIENT_UID");
            String transmitState = packet.getAttribute("STATUS");
            String acknowledgeFlag = packet.getAttribute("USED");
            String receivedFlags = packet.getAttribute("AVAILABLE");
            // The attributes are passed straight to the AgentStatus constructor in this order; a
            // failure anywhere leaves the previous agentStatus in place.
            agentStatus = new AgentStatus(uid, locationCode, transmitState, acknowledgeFlag, receivedFlags);
            System.out.println(agentStatus);
        } catch (Exception ex) {
        }
    }

    /**
     * Applies a SET_ARM_ON_ACK. Each STATUS value has the form target///:code///:name, and a code
     * other than 200 counts as a failure. The MODE pair then sets the device mode and writes the
     * result attributes that observers read from the packet.
     */
    private void handleSetArmOnAck(Packet packet) {
        try {
            int errorCode = 0;
            List attrs = packet.getTokenHolder().getPairs();
            boolean anyFailure = false;
            String failureDetails = "";

            if (failedOpuNames != null) {
                failedOpuNames.clear();
            }

            // A fresh list is made for every ack, so getFailedOpuNames reflects only the latest
            // arm-on attempt.
            failedOpuNames = new ArrayList();
            OpuInfo deviceInfo = null;
            Iterator iterator = attrs.iterator();

            while (iterator.hasNext()) {
                KeyValueItem item = (KeyValueItem) iterator.next();
                String key = item.getKey();
                String value = item.getValue();
                Log.e(tag, "SET_ARM_ON_ACK key=" + key + " value=" + value);

                // OPU_UID must come before STATUS; a STATUS seen while no device is known ends the
                // parse at once, with no attributes written.
                if (key.equals("OPU_UID")) {
                    deviceInfo = DeviceManager.getInstance().getDevice(value);
                    continue;
                }

                if (key.equals("STATUS")) {
                    if (deviceInfo == null) {
                        return;
                    }

                    // For example "x///:403///:Door" gives code 403 and name "Door". A value with
                    // fewer than two parts is ignored, and a name missing as the third part is
                    // recorded as "".
                    String[] statusParts = value.split("///:");
                    if ((statusParts != null) && (statusParts.length >= 2)) {
                        String targetValue = statusParts[0];
                        String targetStatus = statusParts[1];
                        String userEmail = "";

                        if (statusParts.length >= 3) {
                            userEmail = statusParts[2];
                        }

                        // A non-numeric code throws; the outer catch then drops the rest of the
                        // packet silently, before MODE is applied.
                        int statusCode = Integer.parseInt(targetStatus);
                        // The last failing code becomes ICM_ERROR, and each blank name is left out
                        // of the comma-separated "sensors" text, though it still goes into
                        // failedOpuNames.
                        if (statusCode != 200) {
                            errorCode = statusCode;
                            failedOpuNames.add(userEmail);
                            anyFailure = true;
                            if (!StringUtils.isBlank(userEmail)) {
                                if (failureDetails.length() > 0) {
                                    failureDetails = failureDetails + ", ";
                                }
                                failureDetails = failureDetails + userEmail;
                            }
                        }
                    }
                    continue;
                }

                if (key.equals("MODE")) {
                    if (deviceInfo != null) {
                        // If the device is dirty and any target failed, the reported mode is
                        // replaced with "0"; this only works for STATUS pairs that come before
                        // MODE.
                        boolean saveOnFailure = deviceInfo.isDirty() && anyFailure;
                        if (saveOnFailure) {
                            value = "0";
                        }

                        deviceInfo.setAuthType(value);
                        // These attributes let observers, notified after this returns, read the
                        // OPU uid, resulting mode, OPU type name and error code from the packet.
                        packet.setAttribute("OPU_UID", deviceInfo.getOpuUid());
                        packet.setAttribute("MODE", value);
                        packet.setAttribute("OPU_NAME", deviceInfo.getOpuType());
                        packet.setAttribute("ICM_ERROR", String.valueOf(errorCode));

                        if (failureDetails.length() > 0) {
                            packet.setAttribute("sensors", failureDetails);
                        }
                    }
                    continue;
                }

                // BY is copied back onto the packet unchanged.
                if (key.equals("BY")) {
                    packet.setAttribute(key, value);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Applies a SET_ARM_OFF_ACK with the same STATUS format as the arm-on ack. It only tracks the
     * last failing code, and the MODE value is applied as received.
     */
    private void handleSetArmOffAck(Packet packet) {
        try {
            int errorCode = 0;
            List attrs = packet.getTokenHolder().getPairs();
            boolean anyFailure = false;
            OpuInfo deviceInfo = null;
            Iterator iterator = attrs.iterator();

            while (iterator.hasNext()) {
                KeyValueItem item = (KeyValueItem) iterator.next();
                String key = item.getKey();
                String value = item.getValue();

                if (key.equals("OPU_UID")) {
                    deviceInfo = DeviceManager.getInstance().getDevice(value);
                    continue;
                }

                if (key.equals("STATUS")) {
                    if (deviceInfo == null) {
                        return;
                    }

                    String[] statusParts = value.split("///:");
                    if ((statusParts != null) && (statusParts.length >= 2)) {
                        String targetValue = statusParts[0];
                        String targetStatus = statusParts[1];

                        if (statusParts.length >= 3) {
                            String userEmail = statusParts[2];
                        }

                        // A code other than 200 becomes ICM_ERROR; a non-numeric code ends the
                        // parse through the outer catch.
                        int statusCode = Integer.parseInt(targetStatus);
                        if (statusCode != 200) {
                            errorCode = statusCode;
                            anyFailure = true;
                        }
                    }
                    continue;
                }

                // A MODE pair before any OPU_UID, or one for an unknown device, is skipped rather
                // than ending the parse.
                if (key.equals("MODE") && (deviceInfo != null)) {
                    boolean saveOnFailure = deviceInfo.isDirty() && anyFailure;
                    if (saveOnFailure) {
                    }

                    deviceInfo.setAuthType(value);
                    packet.setAttribute("OPU_UID", deviceInfo.getOpuUid());
                    packet.setAttribute("MODE", value);
                    packet.setAttribute("OPU_NAME", deviceInfo.getOpuType());
                    packet.setAttribute("ICM_ERROR", String.valueOf(errorCode));
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Bitwise test of a decimal string. For example value "6" with flag 2 gives 6&2=2, so true;
     * with flag 1 it gives 0, so false. A non-numeric or null value throws NumberFormatException
     * and yields false.
     */
    public boolean isFlagSet(String value, int flag) {
        boolean result = false;
        try {
            Integer intValue = Integer.valueOf(value);
            int flagValue = intValue.intValue();
            result = (flagValue & flag) != 0;
        } catch (NumberFormatException ex) {
        }
        return result;
    }

    // ============================================================
    // Push notification settings
    // ============================================================
    public void sendPushNotificationSetting(boolean enabled, String pushToken) {
        try {
            // The local flag is set before sending, so it holds the requested value even if
            // building or sending the packet throws.
            pushNotificationEnabled = enabled;
            // Built as a MANAGEMENT PUSH_TO_ONE packet, unlike the audio and tone requests, which
            // use DATA with PUSH_TO_ONE_IMMED.
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE);
            packet.setToken("SET_PUSH_NOTIFICATION");
            packet.setAttribute("VALUE", enabled ? "1" : "0");
            packet.setAttribute("TOKEN", pushToken);
            packet.setAttribute("APP_ID", UrlHelper.getAppId());
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send SET_PUSH_NOTIFICATION --> " + enabled);
            setPushNotificationEnabled(enabled);
        } catch (Exception ex) {
        }
    }

    /**
     * Saves the notice as lastEvent and puts it at the front of the stored group for the same OPU,
     * so that group stays newest-first. Groups for other OPUs, and allEvents, are not changed.
     */
    public void handleEventNotice(Packet packet) {
        try {
            String messageId = packet.getAttribute("MESSAGEID");
            String opuId = packet.getAttribute("OPU_UID");
            String opuName = packet.getAttribute("OPU_NAME");
            String description = packet.getAttribute("ADSN");
            String eventId = packet.getAttribute("EVENT_ID");
            String eventTime = DateUtils.formatTimestamp(packet.getAttribute("STANDARD_EVENT_TIME"));
            String status = packet.getAttribute("VALUENAME");
            String textValue = packet.getAttribute("SENSOR_NAME");
            String planStatus = packet.getAttribute("PLAN_STATUS");
            // The DeviceRecord constructor takes the formatted event time, OPU id, name and
            // VALUENAME. The setters then store ADSN as description, SENSOR_NAME as group id,
            // MESSAGEID as display name and PLAN_STATUS as status.
            lastEvent = new DeviceRecord(eventId, eventTime, opuId, opuName, status, "0", "");
            lastEvent.setDescription(description);
            lastEvent.setGroupId(textValue);
            lastEvent.setDisplayName(messageId);
            lastEvent.setStatus(planStatus);

            synchronized (eventLock) {
                Iterator groupIterator = eventGroups.iterator();
                while (groupIterator.hasNext()) {
                    OpuEvent group = (OpuEvent) groupIterator.next();
                    // Every group whose OPU id matches gets the event. With no matching group the
                    // notice is kept only as lastEvent.
                    if (group.getOpuId().equals(opuId)) {
                        ArrayList groupEvents = group.getEvents();
                        // contains uses DeviceRecord.equals, so a notice already in the group is
                        // not inserted again.
                        if (!groupEvents.contains(lastEvent)) {
                            // A new list is built with the notice first and then handed to
                            // setEvents, instead of inserting into the old list in place.
                            ArrayList newEvents = new ArrayList();
                            newEvents.add(lastEvent);
                            newEvents.addAll(groupEvents);
                            group.setEvents(newEvents);
                        }
                    }
                }
            }

            Log.i(tag, "eventNotice  opuName=" + opuName + " eventTime=" + eventTime + " eventId=" + eventId + " sensorName=" + textValue);
        } catch (Exception ex) {
        }
    }

    public void handleBreakNotice(Packet packet) {
        try {
            String messageId = packet.getAttribute("MESSAGEID");
            String opuId = packet.getAttribute("OPU_UID");
            String opuName = packet.getAttribute("OPU_NAME");
            String description = packet.getAttribute("ADSN");
            String eventTime = DateUtils.formatTimestamp(packet.getAttribute("STANDARD_EVENT_TIME"));
            String textValue = packet.getAttribute("SENSOR_NAME");
            // A break notice has an empty id and the fixed value "BREAKSTATE". It is kept only as
            // breakNotice and never added to any event group.
            breakNotice = new DeviceRecord("", eventTime, opuId, opuName, "BREAKSTATE", "0", "");
            breakNotice.setDescription(description);
            breakNotice.setGroupId(textValue);
            breakNotice.setDisplayName(messageId);
            Log.i(tag, "breakNotice  opuName=" + opuName + " eventTime=" + eventTime + " sensorName=" + textValue);
        } catch (Exception ex) {
        }
    }

    private void handleEventCount(Packet packet) {
        try {
            String total = packet.getAttribute("TOTAL");
            Log.i(tag, "event total is ---->" + total);
            // A missing or non-numeric TOTAL throws and is swallowed, leaving the previous
            // eventTotal.
            eventTotal = Integer.parseInt(total);
        } catch (Exception ex) {
        }
    }

    /**
     * Adds one JPEG chunk to the cache under "eventId-duid" and reports whether this was the last
     * chunk. handle notifies observers only on true.
     */
    private boolean handleViewSnapshotAck(Packet packet) {
        try {
            String eventId = packet.getAttribute("EVENT_ID");
            String eventTime = DateUtils.formatTimestamp(packet.getAttribute("STANDARD_EVENT_TIME"));
            String opuId = packet.getAttribute("OUID");
            String opuName = packet.getAttribute("OPU_NAME");
            String valueName = packet.getAttribute("VALUENAME");
            String total = packet.getAttribute("TOTAL");
            String section = packet.getAttribute("SECTION");
            String endMark = packet.getAttribute("END_MARK");
            String duid = packet.getAttribute("DUID");
            // The image bytes travel as the token holder's raw data, not as an attribute.
            byte[] jpegFrame = packet.getTokenHolder().getData();
            String cacheKey = eventId + "-" + duid;

            Log.i(tag, "viewSnapshotAck() eventId:" + eventId + " opuId:" + opuId +
                    " duid:" + duid + " jpegChunk:" + (jpegFrame != null ? jpegFrame.length : 0) +
                    " total:" + total + " section:" + section + " endMark:" + endMark + " valueName:" + valueName);

            // When the key exists, a new array of both lengths is made and the old bytes and then
            // the chunk are copied in. For example 1000 cached bytes plus a 500-byte chunk become
            // 1500 bytes.
            if (jpegCache.containsKey(cacheKey)) {
                Log.i(tag, "partial jpeg; append:" + cacheKey);
                byte[] existingBytes = (byte[]) jpegCache.get(cacheKey);
                byte[] combined = new byte[existingBytes.length + jpegFrame.length];

                System.arraycopy(existingBytes, 0, combined, 0, existingBytes.length);
                System.arraycopy(jpegFrame, 0, combined, existingBytes.length, jpegFrame.length);
                jpegCache.put(cacheKey, combined);
            } else {
                Log.i(tag, "new jpeg:" + cacheKey);
                // The first chunk is stored as the array taken from the token holder, without a
                // copy.
                jpegCache.put(cacheKey, jpegFrame);
            }

            // An END_MARK ending in "1" marks the last chunk. If END_MARK is absent the call
            // throws, the chunk stays cached, and false is returned.
            return endMark.endsWith("1");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return false;
    }

    public void notifyCommandObservers(Packet arg) {
        // Observable.notifyObservers does nothing unless the changed flag is set, so setChanged
        // must come first. Observers run on the thread that called handle.
        setChanged();
        notifyObservers(arg);
    }

    private void scheduleDelayedAck(Packet arg) {
        // Each call makes its own Timer, and with it a new background thread, to run
        // DelayedAckTask once after 1500 ms.
        Timer timer = new Timer();
        TimerTask task = new DelayedAckTask(this, arg);
        timer.schedule(task, 1500);
    }

    /**
     * Rebuilds the snapshot list. Each DUID pair starts a new IpcamEvent tagged with the latest
     * EVENT_ID and that event's OPU id. NAME, SNAPSHOT_STATUS, RECORDING_STATUS and TOTAL then
     * fill the most recent entry.
     */
    private void handleSnapshotList(Packet packet) {
        try {
            IpcamEvent snapshotEntry = null;

            if (snapshots != null) {
                snapshots.clear();
            }

            // A new list is put in place of the old one; copies handed out earlier by getSnapshots
            // are separate lists and keep their contents.
            snapshots = new ArrayList();
            List attrs = packet.getTokenHolder().getPairs();
            Iterator iterator = attrs.iterator();
            String eventTypeValue = null;
            String noteValue = null;

            while (iterator.hasNext()) {
                KeyValueItem item = (KeyValueItem) iterator.next();
                String key = item.getKey();
                String value = item.getValue();
                Log.i(tag, "key:" + key + "/value:" + value);

                // One EVENT_ID can cover several cameras. For example EVENT_ID=E1, DUID=D1,
                // DUID=D2 gives two entries, both with event E1 and E1's OPU id.
                if (key.equals("EVENT_ID")) {
                    eventTypeValue = findGroupIdForEvent(value);
                    noteValue = value;
                } else if (key.equals("DUID")) {
                    // The entry is added to the list before its fields are set; pairs such as NAME
                    // that come before the first DUID are ignored.
                    snapshotEntry = new IpcamEvent();
                    snapshots.add(snapshotEntry);
                    snapshotEntry.setIpcamId(value);
                    snapshotEntry.setEventId(noteValue);
                    snapshotEntry.setEventType(eventTypeValue);
                } else if (key.equals("NAME")) {
                    if (snapshotEntry != null) {
                        snapshotEntry.setIpcamName(value);
                    }
                } else if (key.equals("SNAPSHOT_STATUS")) {
                    if (snapshotEntry != null) {
                        snapshotEntry.setSnapshotStatus(value);
                    }
                } else if (key.equals("RECORDING_STATUS")) {
                    if (snapshotEntry != null) {
                        snapshotEntry.setRecordingStatus(value);
                    }
                } else if (key.equals("TOTAL")) {
                    if (snapshotEntry != null) {
                        snapshotEntry.setNote(value);
                        // If the entry still has no event id, the latest EVENT_ID seen by this
                        // point is used as a fallback.
                        if (snapshotEntry.getEventId() == null) {
                            snapshotEntry.setEventId(noteValue);
                        }
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Parses one page of an event list. Events go into a new OPU group, and the header values are
     * also copied into allEvents. The first token of SECTION decides the merge: "1" makes a first
     * page that replaces the stored group for that OPU, while any other value adds the events to
     * the group already stored.
     */
    private synchronized void buildEventList2(Packet packet) {
        try {
            Log.i(tag, "EventMgr::buildEventList() -1");
            // currentGroup is replaced at the start of every page, even if parsing later fails.
            currentGroup = new OpuEvent();
            ArrayList groupEvents = new ArrayList();
            List attrs = packet.getTokenHolder().getPairs();
            String opuId = "";
            String opuName = "";
            String section = "";
            String starts = "";
            String ends = "";
            DeviceRecord currentRecord = null;
            Iterator iterator = attrs.iterator();

            while (iterator.hasNext()) {
                KeyValueItem item = (KeyValueItem) iterator.next();
                String key = item.getKey();
                String value = item.getValue();
                Log.i(tag, "key:" + key + "/value:" + value);

                // Header pairs update both the page group and the shared allEvents header, so
                // allEvents always describes the latest page.
                if (key.equals("OPU_UID")) {
                    opuId = value;
                    currentGroup.setOpuId(opuId);
                    allEvents.setOpuId(opuId);
                } else if (key.equals("OPU_NAME")) {
                    currentGroup.setOpuName(value);
                    allEvents.setOpuName(value);
                    opuName = value;
                } else if (key.equals("STANDARD_STARTS")) {
                    starts = DateUtils.formatTimestamp(value);
                    currentGroup.setStarts(value);
                    allEvents.setStarts(value);
                } else if (key.equals("STANDARD_ENDS")) {
                    ends = DateUtils.formatTimestamp(value);
                    currentGroup.setEnds(value);
                    allEvents.setEnds(value);
                } else if (key.equals("EVENT_ID")) {
                    // Each EVENT_ID opens a new record, tagged with the OPU id and name seen so
                    // far; later pairs up to the next EVENT_ID fill it.
                    currentRecord = new DeviceRecord();
                    groupEvents.add(currentRecord);
                    currentRecord.setName(opuId);
                    currentRecord.setAddress(opuName);
                    currentRecord.setId(value);
                } else if (key.equals("STANDARD_EVENT_TIME")) {
                    // Unlike the pairs below it, this one has no null check: a STANDARD_EVENT_TIME
                    // before any EVENT_ID throws, and the page is abandoned.
                    currentRecord.setType(DateUtils.formatTimestamp(value));
                } else if (key.equals("SECTION")) {
                    section = value;
                    currentGroup.setSection(value);
                    allEvents.setSection(value);
                } else if (key.equals("SENSOR_NAME")) {
                    if (currentRecord != null) {
                        currentRecord.setGroupId(value);
                    }
                } else if (key.equals("SENSOR_UID")) {
                    if (currentRecord != null) {
                        currentRecord.setVersion(value);
                    }
                } else if (key.equals("VALUENAME")) {
                    if (currentRecord != null) {
                        currentRecord.setPort(value);
                    }
                } else if (key.equals("DISMISSED_STATUS")) {
                    if (currentRecord != null) {
                        currentRecord.setUsername(value);
                    }
                } else if (key.equals("VSP_STATUS")) {
                    if (currentRecord != null) {
                        currentRecord.setPassword(value);
                    }
                } else if (key.equals("TOTAL")) {
                    // A non-numeric TOTAL throws, and the rest of the page is lost through the
                    // outer catch.
                    int totalCount = Integer.parseInt(value);
                    currentGroup.setTotal(totalCount);
                    allEvents.setTotal(totalCount);
                }
            }

            Log.i(tag, " opuEventInfo:" + currentGroup);

            // With both a start and an end time the page updates the groups and allEvents. Without
            // them only eventGroups changes, through the same first-page and later-page rule
            // below.
            if (StringUtils.isNotBlank(starts) && StringUtils.isNotBlank(ends)) {
                // Only the first comma-separated token is used. For example SECTION "2,5" gives
                // "2" and is treated as a later page.
                String[] sectionTokens = currentGroup.getSection().split("\\,");
                String sectionMarker = sectionTokens[0];

                if (sectionMarker.equals("1")) {
                    // An empty first page changes nothing: the old group and the old allEvents
                    // list stay as they were.
                    if (groupEvents.size() > 0) {
                        currentGroup.setEvents(groupEvents);
                        allEvents.setEvents(groupEvents);

                        synchronized (eventLock) {
                            int existingIndex = -1;
                            Iterator groupIterator = eventGroups.iterator();
                            int groupIndex = 0;

                            while (groupIterator.hasNext()) {
                                OpuEvent existingGroup = (OpuEvent) groupIterator.next();
                                if (existingGroup.getOpuId().equals(currentGroup.getOpuId())) {
                                    existingIndex = groupIndex;
                                    break;
                                }
                                ++groupIndex;
                            }

                            if (existingIndex != -1) {
                                eventGroups.remove(existingIndex);
                            }

                            // The replacement group goes at the end of eventGroups; handle sorts
                            // the list afterwards.
                            eventGroups.add(currentGroup);
                        }
                    }
                } else {
                    // Later pages are merged into the stored group with the same OPU id. If no
                    // group matches, the page is not added to eventGroups.
                    synchronized (eventLock) {
                        Iterator groupIterator = eventGroups.iterator();

                        while (groupIterator.hasNext()) {
                            OpuEvent existingGroup = (OpuEvent) groupIterator.next();
                            if (existingGroup.getOpuId().equals(currentGroup.getOpuId())) {
                                ArrayList existingEvents = existingGroup.getEvents();
                                existingEvents.addAll(groupEvents);
                                existingGroup.setEvents(existingEvents);
                            }
                        }
                    }
                    // allEvents gets the page's events added even when no stored group matched the
                    // OPU.
                    ArrayList allEventList = allEvents.getEvents();
                    allEventList.addAll(groupEvents);
                    allEvents.setEvents(allEventList);
                }
            } else {
                // section starts as "" and stays so without a SECTION pair. Splitting it gives an
                // empty first token, so such a page is handled as a later page.
                String firstSectionToken = null;
                if (section != null) {
                    String[] sectionParts = section.split("\\,");
                    firstSectionToken = sectionParts[0];
                }

                // Without a time range, a first page replaces the stored group even when it has no
                // events; allEvents is not changed in this branch.
                if ((firstSectionToken != null) && firstSectionToken.equals("1")) {
                    if (groupEvents.size() > 0) {
                        currentGroup.setEvents(groupEvents);
                    }

                    synchronized (eventLock) {
                        int existingIndex = -1;
                        Iterator groupIterator = eventGroups.iterator();
                        int groupIndex = 0;

                        while (groupIterator.hasNext()) {
                            OpuEvent existingGroup = (OpuEvent) groupIterator.next();
                            if (existingGroup.getOpuId().equals(opuId)) {
                                existingIndex = groupIndex;
                                break;
                            }
                            ++groupIndex;
                        }

                        if (existingIndex != -1) {
                            eventGroups.remove(existingIndex);
                        }

                        eventGroups.add(currentGroup);
                    }
                } else {
                    // Later pages in this branch are added only to the matching stored group, not
                    // to allEvents.
                    synchronized (eventLock) {
                        Iterator groupIterator = eventGroups.iterator();

                        while (groupIterator.hasNext()) {
                            OpuEvent existingGroup = (OpuEvent) groupIterator.next();
                            if (existingGroup.getOpuId().equals(currentGroup.getOpuId())) {
                                ArrayList mergedEvents = existingGroup.getEvents();
                                mergedEvents.addAll(groupEvents);
                                existingGroup.setEvents(mergedEvents);
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Parses a FILE_INDEX page into DoseSlot rows. Rows are added to the end and never replaced,
     * so records build up over pages until clearRecords or resetState runs.
     */
    private synchronized void buildRecordFileList2(Packet packet) {
        try {
            Log.i(tag, "EventMgr::buildRecordFileList() ");
            List attrs = packet.getTokenHolder().getPairs();
            String ipcamUid = "";
            String filePath = "";
            String startTime = "";
            String endTime = "";
            String index = "";
            String eventType = "";
            Iterator iterator = attrs.iterator();

            while (iterator.hasNext()) {
                KeyValueItem item = (KeyValueItem) iterator.next();
                String key = item.getKey();
                String value = item.getValue();
                Log.i(tag, "key:" + key + "/value:" + value);

                // AGENT_UID, STATUS, START_TIME, END_TIME and INDEX carry forward, so they must
                // come before the EVENT_FLAG pair that closes each row.
                if (key.equals("AGENT_UID")) {
                    ipcamUid = value;
                } else if (key.equals("STATUS")) {
                    filePath = value;
                } else if (key.equals("START_TIME")) {
                    startTime = value;
                } else if (key.equals("END_TIME")) {
                    endTime = value;
                } else if (key.equals("INDEX")) {
                    index = value;
                } else if (key.equals("EVENT_FLAG")) {
                    // Each EVENT_FLAG makes one row. The id is the agent uid, the start is
                    // START_TIME, the day is END_TIME, the dose is the flag value and the note is
                    // INDEX; the end time is always "".
                    DoseSlot newRecord = new DoseSlot();
                    newRecord.setId(ipcamUid);
                    newRecord.setEndTime("");
                    newRecord.setStartTime(startTime);
                    newRecord.setDay(endTime);
                    newRecord.setDose(value);
                    newRecord.setNote(index);

                    // Each add takes recordLock on its own, so handle's sort and callers of
                    // getRecordManager can interleave with a page being parsed.
                    synchronized (recordLock) {
                        recordManager.addRecord(newRecord);
                    }
                } else if (key.equals("ENDS")) {
                    eventType = value;
                }
            }

            // The header gets the last AGENT_UID, STATUS and ENDS values in the page, or empty
            // strings if they were absent.
            synchronized (recordLock) {
                recordManager.setIpcamUid(ipcamUid);
                recordManager.setFilePath(filePath);
                recordManager.setEventType(eventType);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void sendPushAudioSetting(boolean enabled) {
        try {
            // As with push notifications, the flag is set before sending, so it holds the
            // requested value even if sending fails.
            pushAudioEnabled = enabled;
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("SET_PUSH_AUDIO");
            packet.setAttribute("VALUE", enabled ? "1" : "0");
            CommandSender.getInstance().sendPacket(packet);
            String tag = "send push audio --> " + enabled;
            Log.i(this.tag, tag);
            setPushAudioEnabled(enabled);
        } catch (Exception ex) {
        }
    }

    public void sendAlertTone(String tone) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("SET_ALERT_TONE");
            packet.setAttribute("TONE", tone);
            CommandSender.getInstance().sendPacket(packet);
            String tag = "send set alert tone --> " + tone;
            Log.i(this.tag, tag);
            // Unlike the push settings, the tone is stored only after sendPacket returns; if
            // building or sending throws, alertTone keeps its old value.
            setAlertTone(tone);
        } catch (Exception ex) {
        }
    }

    /**
     * Finds the OPU id for an event id for snapshot entries. It checks the stored groups in list
     * order, then the flat allEvents list, then lastEvent. It returns null when none holds the id.
     */
    private String findGroupIdForEvent(String eventId) {
        synchronized (eventLock) {
            DeviceRecord record = new DeviceRecord();
            record.setId(eventId);
            Iterator groupIterator = eventGroups.iterator();

            while (groupIterator.hasNext()) {
                OpuEvent group = (OpuEvent) groupIterator.next();
                // The first group holding a matching record wins; matching relies on
                // DeviceRecord.equals for a probe that has only its id set.
                if (group.getEvents().contains(record)) {
                    return group.getOpuId();
                }
            }

            String result = null;
            // The allEvents fallback returns its header OPU id, which is the OPU of the most
            // recently parsed event page.
            if (getAllEvents().getEvents().contains(record)) {
                result = allEvents.getOpuId();
            } else if ((lastEvent != null) && lastEvent.equals(record)) {
                // For the lastEvent fallback the result is lastEvent.getName(), not a group's OPU
                // id.
                result = lastEvent.getName();
            }

            return result;
        }
    }

    /**
     * Each OPU_UID starts a new Schedule that replaces any stored one for that uid. The START,
     * END, REPEAT_PATTERN, STATUS and MODE pairs after it fill that schedule, and pairs before the
     * first OPU_UID are ignored.
     */
    private void buildArmingSchedules(Packet packet) {
        try {
            List attrs = packet.getTokenHolder().getPairs();
            Schedule currentSchedule = null;
            Iterator iterator = attrs.iterator();

            while (iterator.hasNext()) {
                KeyValueItem item = (KeyValueItem) iterator.next();
                String key = item.getKey();
                String value = item.getValue();
                Log.i(tag, "ARMING_SCHEDULE key/value=" + key + "/" + value);

                if (key.equals("OPU_UID")) {
                    currentSchedule = new Schedule(value);
                    armingSchedules.put(value, currentSchedule);
                } else if (key.equals("START")) {
                    if (currentSchedule != null) {
                        currentSchedule.setStartTime(value);
                    }
                } else if (key.equals("END")) {
                    if (currentSchedule != null) {
                        currentSchedule.setEndTime(value);
                    }
                } else if (key.equals("REPEAT_PATTERN")) {
                    if (currentSchedule != null) {
                        currentSchedule.setRepeat(value);
                    }
                } else if (key.equals("STATUS")) {
                    if (currentSchedule != null) {
                        currentSchedule.setStatus(value);
                    }
                } else if (key.equals("MODE")) {
                    if (currentSchedule != null) {
                        currentSchedule.setMode(value);
                    }
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Returns null for an OPU that has no schedule from GET_ARMING_SCHEDULE or ARMING_SCHEDULE
     * yet.
     */
    public Schedule getArmingSchedule(String opuId) {
        return (Schedule) armingSchedules.get(opuId);
    }

    public void updateArmingSchedule(String opuId, String startTime, String endTime, String repeatPattern, String mode, String status) {
        try {
            // This only changes the cached Schedule; nothing is sent. If no schedule exists for
            // opuId, the first setter throws on null and the swallowed exception makes the call do
            // nothing.
            Schedule schedule = getArmingSchedule(opuId);
            schedule.setStartTime(startTime);
            schedule.setEndTime(endTime);
            schedule.setRepeat(repeatPattern);
            schedule.setStatus(status);
            schedule.setMode(mode);
        } catch (Exception ex) {
        }
    }
}
