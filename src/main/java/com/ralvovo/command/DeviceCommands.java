/*
 * Builds and sends the app's device-control and query requests. Each request method creates a
 * session packet through SessionManager, sets a token naming the request plus string attributes,
 * and hands the packet to CommandSender; replies are not handled here. The sending methods catch
 * and drop any exception, so a failure only shows up as a missing log line. The arming commands
 * first look the device up in DeviceManager to choose a direct push or an ICM relay, and
 * setInactivePeriod also updates the cached SensorInfo. saveSleepProfile merges enabled profiles
 * that share a sensor uid into one OR-ed status code before it writes them into the packet.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.model.SleepModeProfile;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

public class DeviceCommands {

    /**
     * The single shared instance, created by getInstance.
     */
    private static DeviceCommands instance;
    /**
     * Log tag: the fully qualified class name.
     */
    private String tag = getClass().getName();

    public static DeviceCommands getInstance() {
        // Created on the first call; every later call returns that same object.
        if (instance == null) {
            instance = new DeviceCommands();
        }
        return instance;
    }

    /**
     * Turn on OPU arming in the given mode
     */
    public void setArmOn(String uid, String mode, String sessionID) {
        try {
            // An unknown uid produces no packet and no log line; the method simply returns.
            OpuInfo opu = DeviceManager.getInstance().getDevice(uid);
            if (opu != null) {
                // clean devices get a direct push, dirty ones go through the ICM relay
                if (!opu.isDirty()) {
                    Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
                    packet.setToken("SET_ARM_ON");
                    packet.setAttribute("OUID", uid);
                    packet.setAttribute("MODE", mode);
                    CommandSender.getInstance().sendPacket(packet);
                } else {
                    Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.ICM_RELAY);
                    packet.setToken("SET_ARM_ON");
                    packet.setAttribute("OUID", uid);
                    // Only the relay form carries the caller's session ID as SEC; the direct push
                    // leaves it out.
                    packet.setAttribute("SEC", sessionID);
                    packet.setAttribute("MODE", mode);
                    CommandSender.getInstance().sendPacket(packet);
                }
                Log.i(tag, "send SET ARM ON --> " + uid + " mode=" + mode);
            }
        } catch (Exception e) {
        }
    }

    public void setArmOff(String uid, String sessionID) {
        try {
            // Uses the same device lookup and routing as setArmOn, but without the MODE attribute.
            OpuInfo opu = DeviceManager.getInstance().getDevice(uid);
            if (opu != null) {
                // clean devices get a direct push, dirty ones go through the ICM relay
                if (!opu.isDirty()) {
                    Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
                    packet.setToken("SET_ARM_OFF");
                    packet.setAttribute("OUID", uid);
                    CommandSender.getInstance().sendPacket(packet);

                } else {
                    Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.ICM_RELAY);
                    packet.setToken("SET_ARM_OFF");
                    packet.setAttribute("OUID", uid);
                    packet.setAttribute("SEC", sessionID);
                    CommandSender.getInstance().sendPacket(packet);
                }
                Log.i(tag, "send SET ARM OFF --> " + uid);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Get snapshot list of a detect event
     */
    public void getSnapshotList(String eventID) {
        try {
            // Snapshot requests use the MEDIA category rather than DATA, and viewSnapshot does the
            // same.
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.MEDIA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("GET_SNAPSHOT_LIST");
            packet.setAttribute("EVENT_ID", eventID);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send GET_SNAPSHOT_LIST --> " + eventID);
        } catch (Exception e) {
        }
    }

    /**
     * view a snapshot for an event
     */
    public void viewSnapshot(String eventID, String duid, int max, int startAt) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.MEDIA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("VIEW_SNAPSHOT");
            packet.setAttribute("EVENT_ID", eventID);
            packet.setAttribute("DUID", duid);
            // The numeric paging values are sent as decimal strings, for example max 5 and startAt
            // 10 become MAX "5" and START_NUM "10".
            packet.setAttribute("MAX", String.valueOf(max));
            packet.setAttribute("START_NUM", String.valueOf(startAt));
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send VIEW_SNAPSHOT -->eventId:" + eventID + " duid:" + duid + " startAt=" + startAt);
        } catch (Exception e) {
        }
    }

    /**
     * Dismiss an event by its ID
     */
    public void dismissEvent(String eventID) {
        try {
            // Dismissal is sent in the MANAGEMENT category, unlike the DATA requests.
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("EVENT_DISMISS");
            packet.setAttribute("EVENT_ID", eventID);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send EVENT_DISMISS --> " + eventID);
            // A new count request follows each dismissal. It is reached only if building and
            // sending the dismiss packet did not throw.
            getEventCount();
        } catch (Exception e) {
        }
    }

    /**
     * Turn off siren if it's being triggered
     */
    public void turnOffSiren(String uid) {
        try {
            // The uid is parsed into the session record's numeric argument. A non-numeric uid
            // throws NumberFormatException, which the catch swallows, so nothing is sent.
            Packet packet = SessionManager.createSessionRecord(Long.parseLong(uid), MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("TURN_OFF_SIREN");
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send TURN_OFF_SIREN --> " + uid);
        } catch (Exception e) {
        }
    }

    /**
     * Request the event count, filtered by dismissed status "0"
     */
    public void getEventCount() {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("GET_EVENT_COUNT");
            packet.setAttribute("DISMISSED_STATUS", "0");
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send GET_EVENT_COUNT --> ");
        } catch (Exception e) {
        }
    }

    /**
     * Get OPU's sleep profile
     */
    public void getSleepProfile(String acountUID) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("GET_SLEEP_PROFILE");
            packet.setAttribute("OPU_UID", acountUID);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send GetSleepProfile --> " + acountUID);
        } catch (Exception e) {
        }
    }

    /**
     * Splits the IDs into groups of at most ten and sends one DEL_EVENT packet per group through
     * deleteEvents. For example, 25 IDs give the sublists [0,10), [10,20) and [20,25). An empty
     * list sends nothing.
     */
    public void deleteEventsInBatches(ArrayList listIDs) {
        int count = 0;
        int batCount = 10;
        int length = listIDs.size();
        while (count < length) {
            // Despite its name, this is the size of the current group: the number of remaining IDs
            // capped at batCount.
            int endIndex = Math.min(length - count, batCount);
            // The sublist is a view backed by listIDs, so listIDs must not be structurally changed
            // while deleteEvents iterates it.
            List subLogs = listIDs.subList(count, count + endIndex);
            deleteEvents(subLogs);
            count += batCount;
        }
    }

    // each entry is "opuUid:eventId"
    public void deleteEvents(List listIDs) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("DEL_EVENT");
            Iterator iterator = listIDs.iterator();
            while (iterator.hasNext()) {
                // The text before the first colon is the OPU uid and the text after it is the
                // event ID. An entry with no colon throws ArrayIndexOutOfBoundsException and a
                // non-String entry throws ClassCastException. The catch drops either, and the
                // whole group goes unsent because the send comes after the loop.
                String uidId = (String) iterator.next();
                packet.setAttribute("OPU_UID", uidId.split("\\:")[0]);
                packet.setAttribute("EVENT_ID", uidId.split("\\:")[1]);
            }

            Log.i(tag, "send delete event --> ");
            CommandSender.getInstance().sendPacket(packet);
        } catch (Exception e) {
        }
    }

    /**
     * Builds one SAVE_SLEEP_PROFILE packet. Disabled profiles write their own ADSN and STATUS with
     * STATUS_CODE "0". Enabled profiles are first merged per sensor uid and then written from the
     * merged map.
     */
    public void saveSleepProfile(String acountUID, ArrayList sleepProfiles) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("SAVE_SLEEP_PROFILE");
            packet.setAttribute("OPU_UID", acountUID);

            // The map is keyed by sensor uid. Each value is the first enabled profile seen for
            // that uid, with its mode field reused to hold the OR of the status codes.
            HashMap mapPayloads = new HashMap();
            for (int i = 0; i < sleepProfiles.size(); i++) {
                SleepModeProfile profile = (SleepModeProfile) sleepProfiles.get(i);
                if (!profile.isEnabled()) {
                    packet.setAttribute("ADSN", profile.getAdsn());
                    packet.setAttribute("STATUS", profile.getStatus());
                    packet.setAttribute("STATUS_CODE", "0");
                } else {
                    accumulateStatus(mapPayloads, profile);
                }
            }

            Iterator iterator = mapPayloads.entrySet().iterator();
            while (iterator.hasNext()) {
                Entry entry = (Entry) iterator.next();
                // The merged mode is always a decimal string written by accumulateStatus, so this
                // parse does not fail.
                int code = Integer.parseInt(((SleepModeProfile) entry.getValue()).getMode());
                String adsn = ((SleepModeProfile) entry.getValue()).getAdsn();
                String uid = ((SleepModeProfile) entry.getValue()).getUid();
                boolean isIPCSensor = false;
                // STATUS becomes "1" only when the merged code contains the FLAG_4 bit, which
                // statusCodeFor assigns to IPCPIR sensors.
                if ((code & ProtocolKeys.FLAG_4) == ProtocolKeys.FLAG_4) {
                    isIPCSensor = true;
                }
                Log.d(tag, "Add status code:" + code + " for combo sensor:" + uid + " adsn:" + adsn);
                packet.setAttribute("ADSN", adsn);
                packet.setAttribute("STATUS", isIPCSensor ? "1" : "0");
                packet.setAttribute("STATUS_CODE", String.valueOf(code));
            }

            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send SaveSleepProfile --> " + acountUID);
        } catch (Exception e) {
        }
    }

    // merges the status flags of all profiles that share a combo sensor uid
    private void accumulateStatus(HashMap mapPayload, SleepModeProfile profile) {
        String uid = profile.getUid();
        String status = profile.getStatus();
        // The first profile for a uid is stored as it is, so the caller's object has its mode
        // overwritten with its own status code. Later profiles for that uid only OR their code
        // into the stored one. For example, a Wifi Contact Sensor with status "1" stores FLAG_1,
        // and a PIR with status "1" under the same uid then makes it FLAG_1 | FLAG_2.
        if (mapPayload.containsKey(uid)) {
            SleepModeProfile saved = (SleepModeProfile) mapPayload.get(uid);
            try {
                // This fails only if the stored mode is not numeric; the catch then leaves the
                // stored profile unchanged.
                int oldStatus = Integer.valueOf(saved.getMode()).intValue();
                int newStatus = oldStatus | statusCodeFor(profile);
                saved.setMode(String.valueOf(newStatus));
                mapPayload.put(uid, saved);
            } catch (NumberFormatException e) {
            }

        } else {
            profile.setMode(String.valueOf(statusCodeFor(profile)));
            mapPayload.put(uid, profile);
        }
    }

    /**
     * Only a status of "1" earns a flag, and only for the four listed type names; anything else
     * gives 0. Wifi PIR and PIR both map to FLAG_2. A null type name with status "1" throws
     * NullPointerException, which escapes accumulateStatus and aborts saveSleepProfile before
     * anything is sent.
     */
    private int statusCodeFor(SleepModeProfile profile) {
        String status = profile.getStatus();
        int statusCode = 0;
        if (status != null && status.equals("1")) {
            String sensorType = profile.getTypeName();
            if (sensorType.equals("Wifi Contact Sensor")) {
                statusCode = ProtocolKeys.FLAG_1;
            } else if (sensorType.equals("Wifi PIR")) {
                statusCode = ProtocolKeys.FLAG_2;
            } else if (sensorType.equals("PIR")) {
                statusCode = ProtocolKeys.FLAG_2;
            } else if (sensorType.equals("IPCPIR")) {
                statusCode = ProtocolKeys.FLAG_4;
            }
        }
        return statusCode;
    }

    public void sendPanic(String acountUID) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("PANIC");
            packet.setAttribute("OPU_UID", acountUID);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send Panic --> " + acountUID);
        } catch (Exception e) {
        }
    }

    public void searchEvents(String acountUID, int startNum, String startDate, String endDate) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("SEARCH_EVENT");
            // The page size is fixed at 20; only the start number and date range vary between
            // calls.
            packet.setAttribute("MAX", String.valueOf(20));
            packet.setAttribute("OPU_UID", acountUID);
            packet.setAttribute("START_NUM", String.valueOf(startNum));
            packet.setAttribute("STANDARD_STARTS", startDate);
            packet.setAttribute("STANDARD_ENDS", endDate);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send Search event --> " + acountUID + " --max:20,strat_mum:" + startNum + ",starts:ends=" + startDate + ":" + endDate);
        } catch (Exception e) {
        }
    }

    public void setInactivePeriod(String time, String uid, String opuUid) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("SET_INACTIVE_PERIOD");
            packet.setAttribute("PERIOD", time);
            packet.setAttribute("SENSOR_UID", uid);
            packet.setAttribute("OPU_UID", opuUid);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send set inactive period --> " + uid);
        } catch (Exception e) {
        }

        // This runs in its own try block so the cached sensor is updated even if building or
        // sending the packet failed. The period string is stored as the sensor's status.
        try {
            // keep the local sensor object in step with the new inactive period
            SensorInfo curSensor = DeviceManager.getInstance().getSensor(uid);
            if (curSensor != null) {
                curSensor.setStatus(time);
            }
        } catch (Exception e) {
        }
    }

    public void getOpuEventList(int max, int startNum, String opuUid, String dismiss) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("GET_OPU_EVENT_LIST");
            packet.setAttribute("OPU_UID", opuUid);
            packet.setAttribute("MAX", String.valueOf(max));
            packet.setAttribute("START_NUM", String.valueOf(startNum));
            // The dismissed filter is passed through as given, whereas getEventCount always sends
            // "0".
            packet.setAttribute("DISMISSED_STATUS", dismiss);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send GET_OPU_EVENT_LIST --> " + opuUid + "-->" + max + ":" + startNum);
        } catch (Exception e) {
        }
    }

    public void getFileIndex(String opuUidOrModuleUid, String myUID, String startDate, String endDate) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("GET_FILE_INDEX");
            // CLIENT_UID identifies the requester, and the start and end values are passed through
            // unchanged as START_TIME and END_TIME.
            packet.setAttribute("AGENT_UID", opuUidOrModuleUid);
            packet.setAttribute("CLIENT_UID", myUID);
            packet.setAttribute("START_TIME", startDate);
            packet.setAttribute("END_TIME", endDate);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send GET_FILE_INDEX --> " + opuUidOrModuleUid + "-->" + startDate + ":" + endDate);
        } catch (Exception e) {
        }
    }

    public void getArmingSchedule(String acountUID) {
        try {
            // The three arming-schedule requests use PUSH_TO_ONE instead of the PUSH_TO_ONE_IMMED
            // type used by the other commands.
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            packet.setToken("GET_ARMING_SCHEDULE");
            packet.setAttribute("OPU_UID", acountUID);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send query GET_ARMING_SCHEDULE:" + acountUID);
        } catch (Exception e) {
        }
    }

    public void setArmingSchedule(String acountUID, String start, String end, String repeat, String status, String mode) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            packet.setToken("SET_ARMING_SCHEDULE");
            packet.setAttribute("OPU_UID", acountUID);
            packet.setAttribute("START", start);
            packet.setAttribute("END", end);
            packet.setAttribute("REPEAT_PATTERN", repeat);
            packet.setAttribute("STATUS", status);
            packet.setAttribute("MODE", mode);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send SET_ARMING_SCHEDULE:" + acountUID + " start:" + start + " end:" + end + " repeat:" + repeat + " status:"
                    + status + " mode:" + mode);
        } catch (Exception e) {
        }
    }

    public void removeArmingSchedule(String acountUID) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.DATA, CommandType.PUSH_TO_ONE);
            packet.setToken("REM_ARMING_SCHEDULE");
            packet.setAttribute("OPU_UID", acountUID);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send REM_ARMING_SCHEDULE:" + acountUID);
        } catch (Exception e) {
        }
    }
}
