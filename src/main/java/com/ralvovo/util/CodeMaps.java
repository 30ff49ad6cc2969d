/*
 * Builds fixed lookup tables that turn protocol event and arm codes, notice codes, numeric server
 * error codes, device type names and resolution codes into Android string or drawable resource
 * IDs. Each public map is filled once by its private builder during class initialization and then
 * wrapped unmodifiable, so callers can only read it, and get returns null for any key that is not
 * listed. The class also holds a contacts query projection and two mutable static fields.
 */
package com.ralvovo.util;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.cndragon.R;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class CodeMaps {

    /**
     * Several event types share one message: PIRSTATE, IPCPIRSTATE and UNKNOWN all give
     * motion_detected, and TILTSTATE gives the same text as DOORSTATE.
     */
    public static final Map eventMessages = buildEventMessages();

    /**
     * Every listed key maps to the same event_by_whom resource. IFTTTSTATE, GASLEAKSTATE and
     * OVERCURRENTSTATE are in eventMessages but not here, so get returns null for them.
     */
    public static final Map eventSubjects = buildEventSubjects();

    /**
     * The plain and _BY spellings of each arm code map to the same resource, so a lookup works
     * with either form.
     */
    public static final Map armMessages = buildArmMessages();

    /**
     * Holds only part of the armMessages keys, with no _BY forms and no SET_ARM_ON_FAIL, camera or
     * storage codes, so get returns null for those.
     */
    public static final Map armTimeMessages = buildArmTimeMessages();

    /**
     * Uses the same online and offline resources as CAMERA_ONLINE and CAMERA_OFFLINE in
     * armMessages, under different codes.
     */
    public static final Map cameraStatusMessages = buildCameraStatusMessages();

    public static final Map notificationMessages = buildNotificationMessages();

    /**
     * Lookups ignore case because the backing TreeMap uses String.CASE_INSENSITIVE_ORDER, so "pir"
     * finds the "PIR" entry. Names must still match whole, spaces included, so "Wifi PIR" and
     * "PIR" are separate keys.
     */
    public static final Map deviceIcons = buildDeviceIcons();

    /**
     * Has the same names and the same case-insensitive lookup as deviceIcons, with offline
     * drawables, so one device name works with either map.
     */
    public static final Map offlineDeviceIcons = buildOfflineDeviceIcons();

    /**
     * Keys are autoboxed Integer codes, so a lookup must pass an int or an Integer. A String such
     * as "301" or a Long finds nothing and returns null.
     */
    public static final Map hbrErrorMessages = buildHbrErrorMessages();

    /**
     * Uses the same Integer-key rule as hbrErrorMessages. No code here also appears in that table
     * or in addNetworkErrorMessages.
     */
    public static final Map cdaErrorMessages = buildCdaErrorMessages();

    public static final Map addNetworkErrorMessages = buildAddNetworkErrorMessages();

    /**
     * This is a sorted TreeMap, so UrlHelper.describeFlags reads its entries in ascending key
     * order, and its joined labels follow that order.
     */
    public static final Map contactTypeLabels = buildContactTypeLabels();

    /**
     * Several codes share a label: "1", "5" and "7" all give resolution_high, while "4" alone
     * gives resolution_hd.
     */
    public static final Map resolutionLabels = buildResolutionLabels();

    /**
     * A plain mutable static that starts as false. No code in this class reads or writes it.
     */
    public static boolean initialized = false;

    /**
     * Starts at 0 by default, and this class never changes it.
     */
    public static int pendingCount;

    /**
     * Lists the columns for a query over phone contact entries, with "sort_key" given by its
     * literal name. Result columns follow this order, so index 0 is the display name and index 4
     * is the sort key.
     */
    public static final String[] contactProjection = new String[] {
        Phone.DISPLAY_NAME,
        Phone.NUMBER,
        Phone.PHOTO_ID,
        Phone.CONTACT_ID,
        "sort_key"
    };

    /**
     * Fills a HashMap and returns it wrapped by Collections.unmodifiableMap, so any later put on
     * eventMessages throws UnsupportedOperationException.
     */
    private static Map buildEventMessages() {
        Map messages = new HashMap();
        messages.put("PIRSTATE", R.string.motion_detected);
        messages.put("DOORSTATE", R.string.opening_detected);
        messages.put("BREAKSTATE", R.string.detachment_detected);
        messages.put("MOVESTATE", R.string.activity_detected);
        messages.put("ACTIVITY", R.string.activity_detected);
        messages.put("PANIC", R.string.emergency);
        messages.put("IPCPIRSTATE", R.string.motion_detected);
        messages.put("IPIRSTATE", R.string.inactive_motion_detected);
        messages.put("CO", R.string.co_detected);
        messages.put("TEMP", R.string.heat_detected);
        messages.put("SMOGSTATE", R.string.smoke_detected);
        messages.put("SONIC", R.string.sonic_detected);
        messages.put("WATER", R.string.water_leak_detected);
        messages.put("TILTSTATE", R.string.opening_detected);
        messages.put("UNKNOWN", R.string.motion_detected);
        messages.put("BREAK_NOTICE", R.string.detachment_detected);
        messages.put("FALLSTATE", R.string.fall_detected);
        messages.put("TEMPSTATE", R.string.temp_detected);
        messages.put("UNTAKENSTATE", R.string.pill_not_taken);
        messages.put("TEMPHIGH", R.string.Extremely_high_temperature);
        messages.put("TEMPLOW", R.string.Extremely_low_temperature);
        messages.put("ENTRY", R.string.entry_detected);
        messages.put("EXIT", R.string.exit_detected);
        messages.put("IFTTTSTATE", R.string.ifttt_detected);
        messages.put("GASLEAKSTATE", R.string.gas_leak_detected);
        messages.put("OVERCURRENTSTATE", R.string.over_current_detected);
        return Collections.unmodifiableMap(messages);
    }

    private static Map buildEventSubjects() {
        Map subjects = new HashMap();
        subjects.put("PIRSTATE", R.string.event_by_whom);
        subjects.put("DOORSTATE", R.string.event_by_whom);
        subjects.put("BREAKSTATE", R.string.event_by_whom);
        subjects.put("MOVESTATE", R.string.event_by_whom);
        subjects.put("ACTIVITY", R.string.event_by_whom);
        subjects.put("PANIC", R.string.event_by_whom);
        subjects.put("IPCPIRSTATE", R.string.event_by_whom);
        subjects.put("IPIRSTATE", R.string.event_by_whom);
        subjects.put("CO", R.string.event_by_whom);
        subjects.put("TEMP", R.string.event_by_whom);
        subjects.put("SMOGSTATE", R.string.event_by_whom);
        subjects.put("SONIC", R.string.event_by_whom);
        subjects.put("WATER", R.string.event_by_whom);
        subjects.put("TILTSTATE", R.string.event_by_whom);
        subjects.put("UNKNOWN", R.string.event_by_whom);
        subjects.put("BREAK_NOTICE", R.string.event_by_whom);
        subjects.put("FALLSTATE", R.string.event_by_whom);
        subjects.put("TEMPSTATE", R.string.event_by_whom);
        subjects.put("UNTAKENSTATE", R.string.event_by_whom);
        subjects.put("TEMPHIGH", R.string.event_by_whom);
        subjects.put("TEMPLOW", R.string.event_by_whom);
        subjects.put("ENTRY", R.string.event_by_whom);
        subjects.put("EXIT", R.string.event_by_whom);
        return Collections.unmodifiableMap(subjects);
    }

    private static Map buildArmMessages() {
        Map messages = new HashMap();
        messages.put("SET_ARM_ON_ACK", R.string.armed_by);
        messages.put("SET_ARM_ON_ACK_BY", R.string.armed_by);
        messages.put("ARM_ON", R.string.armed_by);
        messages.put("ARM_ON_BY", R.string.armed_by);
        messages.put("ARMSTAY_ON", R.string.stayarmed_by);
        messages.put("ARMSTAY_ON_BY", R.string.stayarmed_by);
        messages.put("SET_ARMSTAY_ON_ACK", R.string.stayarmed_by);
        messages.put("SET_ARMSTAY_ON_ACK_BY", R.string.stayarmed_by);
        messages.put("ARM_OFF", R.string.disarmed_by);
        messages.put("ARM_OFF_BY", R.string.disarmed_by);
        messages.put("CAMERA_OFFLINE", R.string.value_offline);
        messages.put("CAMERA_ONLINE", R.string.value_online);
        messages.put("FLASH_DETACH", R.string.storage_unavailable_log);
        messages.put("SD_DETACH", R.string.storage_unavailable_log);
        messages.put("SET_ARM_ON_FAIL", R.string.set_arm_on_fail_message);
        return Collections.unmodifiableMap(messages);
    }

    private static Map buildArmTimeMessages() {
        Map times = new HashMap();
        times.put("SET_ARM_ON_ACK", R.string.armed_on);
        times.put("ARM_ON", R.string.armed_on);
        times.put("ARM_OFF", R.string.disarmed_period);
        times.put("ARMSTAY_ON", R.string.stayarmed);
        times.put("SET_ARMSTAY_ON_ACK", R.string.stayarmed);
        return Collections.unmodifiableMap(times);
    }

    private static Map buildCameraStatusMessages() {
        Map messages = new HashMap();
        messages.put("OPU_ONLINE_REMINDER", R.string.value_online);
        messages.put("OPU_OFFLINE_REMINDER", R.string.value_offline);
        return Collections.unmodifiableMap(messages);
    }

    /**
     * Keys such as 3G_DETACHED begin with a digit and are plain strings. Lookups must use the
     * exact text, because a HashMap compares keys with case.
     */
    private static Map buildNotificationMessages() {
        Map messages = new HashMap();
        messages.put("CDA_NOTICE", R.string.ipcam_was_offline);
        messages.put("3G_DETACHED", R.string.s3g_detached_from);
        messages.put("3G_ATTACHED", R.string.s3g_attached_to);
        messages.put("3G_TRANSFER", R.string.s3g_deactivated);
        messages.put("NEW_MEETING", R.string.new_meeting);
        messages.put("ADD_DEVICE_OK", R.string.add_device_was_ok);
        messages.put("ADD_DEVICE_FAIL", R.string.add_device_was_fail);
        messages.put("RPLC_OPU_OK", R.string.replace_opu_was_ok);
        messages.put("RPLC_OPU_FAIL", R.string.replace_opu_was_fail);
        messages.put("DONGLE433_FOUND", R.string.dongle433_found_log);
        messages.put("DONGLE433_NOT_FOUND", R.string.dongle433_not_found_log);
        messages.put("PILL_DISPENSER_NOTICE", R.string.pill_dispenser_notice_log);
        messages.put("DISPENSERERROR", R.string.pill_dispenser_err_log);
        messages.put("GARAGE_OPEN", R.string.garage_open_log);
        messages.put("NOTCLOSEDSTATE", R.string.garage_stil_open_log);
        return Collections.unmodifiableMap(messages);
    }

    private static Map buildDeviceIcons() {
        // Because the comparator ignores case, a later put whose name differed only in case would
        // replace the earlier entry instead of adding a new one.
        Map icons = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        icons.put("Magnetic Sensor", R.drawable.device_contact_sensor);
        icons.put("Wifi Contact Sensor", R.drawable.device_contact_sensor);
        icons.put("Inactive PIR", R.drawable.device_inactivity);
        icons.put("PIR", R.drawable.device_motion);
        icons.put("Wifi PIR", R.drawable.device_wifi_motion);
        icons.put("IPCPIR", R.drawable.device_pir_camera);
        icons.put("Panic", R.drawable.device_panic);
        icons.put("Remote", R.drawable.device_remote_control);
        icons.put("Repeater", R.drawable.device_repeater);
        icons.put("Wifi Repeater", R.drawable.device_wifirepeater);
        icons.put("Siren", R.drawable.device_siren);
        icons.put("Wifi Siren", R.drawable.device_wifi_siren);
        icons.put("Switch", R.drawable.device_smart_plug);
        icons.put("SonicHeat", R.drawable.device_sonic_heat);
        icons.put("Wifi SonicHeat", R.drawable.device_sonic_heat);
        icons.put("Water Leak Sensor", R.drawable.device_waterleak_sensor);
        icons.put("Garage Door Tilt Sensor", R.drawable.device_garagetilt);
        icons.put("Wifi Trio Sensor", R.drawable.device_wifi_trio);
        icons.put("Fall Detector", R.drawable.device_fall_detector);
        icons.put("Activity Sensor", R.drawable.device_activity_sensor);
        icons.put("Inactivity Sensor", R.drawable.device_inactivity_sensor);
        icons.put("Thermostat", R.drawable.device_thermostat);
        icons.put("Locator", R.drawable.device_locator);
        icons.put("Wifi Panic", R.drawable.device_wifi_panic);
        icons.put("Wifi Remote", R.drawable.device_wifi_remote);
        icons.put("Pill Dispenser", R.drawable.device_pill_dispenser);
        icons.put("Tracking Sensor", R.drawable.device_activity_sensor);
        icons.put("Pillbox Sensor", R.drawable.device_activity_sensor);
        icons.put("Wifi Garage Opener", R.drawable.device_wifi_garage_door_opener);
        return Collections.unmodifiableMap(icons);
    }

    private static Map buildOfflineDeviceIcons() {
        // Keep this in step with buildDeviceIcons: a name added there but not here makes offline
        // lookups for it return null.
        Map icons = new TreeMap(String.CASE_INSENSITIVE_ORDER);
        icons.put("Magnetic Sensor", R.drawable.device_contact_sensor_offline);
        icons.put("Wifi Contact Sensor", R.drawable.device_contact_sensor_offline);
        icons.put("Inactive PIR", R.drawable.device_inactivity_offline);
        icons.put("PIR", R.drawable.device_motion_offline);
        icons.put("Wifi PIR", R.drawable.device_wifi_motion_offline);
        icons.put("IPCPIR", R.drawable.device_pir_camera_offline);
        icons.put("Panic", R.drawable.device_panic_offline);
        icons.put("Remote", R.drawable.device_remote_control_offline);
        icons.put("Repeater", R.drawable.device_repeater_offline);
        icons.put("Wifi Repeater", R.drawable.device_wifirepeater_offline);
        icons.put("Siren", R.drawable.device_siren_offline);
        icons.put("Wifi Siren", R.drawable.device_wifi_siren_offline);
        icons.put("Switch", R.drawable.device_smart_plug_offline);
        icons.put("SonicHeat", R.drawable.device_sonic_heat_offline);
        icons.put("Wifi SonicHeat", R.drawable.device_sonic_heat_offline);
        icons.put("Water Leak Sensor", R.drawable.device_waterleak_sensor_offline);
        icons.put("Garage Door Tilt Sensor", R.drawable.device_garagetilt_offline);
        icons.put("Wifi Trio Sensor", R.drawable.device_wifi_trio_offline);
        icons.put("Fall Detector", R.drawable.device_fall_detector_offline);
        icons.put("Activity Sensor", R.drawable.device_activity_sensor_offline);
        icons.put("Inactivity Sensor", R.drawable.device_inactivity_offline);
        icons.put("Thermostat", R.drawable.device_thermostat_offline);
        icons.put("Locator", R.drawable.device_locator_offline);
        icons.put("Wifi Panic", R.drawable.device_wifi_panic_offline);
        icons.put("Wifi Remote", R.drawable.device_wifi_remote_offline);
        icons.put("Pill Dispenser", R.drawable.device_pill_dispenser_offline);
        icons.put("Tracking Sensor", R.drawable.device_activity_sensor_offline);
        icons.put("Pillbox Sensor", R.drawable.device_activity_sensor_offline);
        icons.put("Wifi Garage Opener", R.drawable.device_wifi_garage_door_opener_offline);
        return Collections.unmodifiableMap(icons);
    }

    private static Map buildHbrErrorMessages() {
        Map errors = new HashMap();
        errors.put(201, R.string.hbr_wait);
        errors.put(301, R.string.hbr_fail);
        errors.put(302, R.string.hbr_agent_offline);
        errors.put(303, R.string.hbr_agent_busy);
        errors.put(304, R.string.hbr_rs_busy);
        errors.put(305, R.string.hbr_no_p2p);
        errors.put(306, R.string.hbr_no_sr);
        errors.put(308, R.string.hbr_over_limit);
        errors.put(309, R.string.hbr_idle_too_long);
        errors.put(310, R.string.hbr_timeout);
        errors.put(311, R.string.hbr_out_plan);
        errors.put(312, R.string.hbr_no_3g_mode);
        errors.put(313, R.string.hbr_no_3g_mode313);
        errors.put(5435, R.string.hbr_out_plan_over_8_cams);
        errors.put(5314, R.string.hbr_live_streaming_off);
        return Collections.unmodifiableMap(errors);
    }

    private static Map buildCdaErrorMessages() {
        Map errors = new HashMap();
        errors.put(7312, R.string.remove_device_fail);
        errors.put(7421, R.string.cda_code_7421);
        errors.put(401, R.string.cda_code_401);
        errors.put(6411, R.string.cda_code_6411);
        errors.put(6412, R.string.cda_code_6412);
        errors.put(6413, R.string.cda_code_6413);
        errors.put(6418, R.string.cda_code_6418);
        return Collections.unmodifiableMap(errors);
    }

    private static Map buildAddNetworkErrorMessages() {
        Map errors = new HashMap();
        errors.put(3400, R.string.add_network_code_3400);
        errors.put(3401, R.string.add_network_code_3401);
        errors.put(3403, R.string.add_network_code_3403);
        errors.put(3404, R.string.add_network_code_3404);
        return Collections.unmodifiableMap(errors);
    }

    // Keys are bit flags, see UrlHelper.describeFlags
    private static Map buildContactTypeLabels() {
        // No comparator is given, so keys sort in natural order. describeFlags reads the keys as
        // Integer, so ProtocolKeys.FLAG_1 and FLAG_2 must be int values.
        Map labels = new TreeMap();
        labels.put(ProtocolKeys.FLAG_1, R.string.contact);
        labels.put(ProtocolKeys.FLAG_2, R.string.motion);
        return Collections.unmodifiableMap(labels);
    }

    private static Map buildResolutionLabels() {
        // Keys are strings compared as text, so a lookup with the int 4 finds nothing. Only the
        // listed single-digit strings match, and "9" or "10" return null.
        Map labels = new TreeMap();
        labels.put("4", R.string.resolution_hd);
        labels.put("1", R.string.resolution_high);
        labels.put("5", R.string.resolution_high);
        labels.put("7", R.string.resolution_high);
        labels.put("2", R.string.resolution_medium);
        labels.put("6", R.string.resolution_medium);
        labels.put("8", R.string.resolution_medium);
        labels.put("3", R.string.resolution_low);
        return Collections.unmodifiableMap(labels);
    }
}
