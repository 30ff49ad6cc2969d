/*
 * Maps command names received from the server to the handler object that processes them, in two
 * steps: a name resolves to an integer type id, and the type id resolves to a handler. Both maps
 * are filled once in the constructor, taking each handler from its class's getInstance at that
 * moment, and findHandler only reads them afterwards. Many names share one handler because they
 * share one type id. When a name is put twice, the later put replaces the earlier one, so
 * registration order decides which handler wins.
 */
package com.ralvovo.command.dispatch;

import com.ralvovo.command.ActivationManager;
import com.ralvovo.command.ContactManager;
import com.ralvovo.command.ConferenceManager;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.DeviceStateManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.command.GroupCommandManager;
import com.ralvovo.command.GroupDataManager;
import com.ralvovo.command.LocationManager;
import com.ralvovo.command.MeetingStore;
import com.ralvovo.command.PhoneVerifier;
import com.ralvovo.command.SensorControlManager;
import com.ralvovo.command.SensorDataManager;
import com.ralvovo.command.ShareListManager;
import com.ralvovo.command.SpeedTestManager;
import com.ralvovo.command.UserManager;
import com.ralvovo.command.WifiListManager;
import com.ralvovo.protocol.command.ProtocolKeys;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * <code>CommandRegistry</code> register all supported commands in the
 * application.
 * </p>
 * 
 */
public class CommandRegistry {

    /**
     * Type ids only link the two maps inside this class; a group works when its handlers entry and
     * its commandTypes entries use the same id.
     */
    private static final Integer TYPE_AUTH = Integer.valueOf(1);
    private static final Integer TYPE_USER = Integer.valueOf(2);
    private static final Integer TYPE_ACTIVATION = Integer.valueOf(3);
    private static final Integer TYPE_CONTACT = Integer.valueOf(4);
    private static final Integer TYPE_EVENT = Integer.valueOf(5);
    private static final Integer TYPE_DEVICE = Integer.valueOf(6);
    private static final Integer TYPE_UNUSED_7 = Integer.valueOf(7);
    private static final Integer TYPE_CTRL = Integer.valueOf(8);
    private static final Integer TYPE_MLIST = Integer.valueOf(10);
    private static final Integer TYPE_WIFI = Integer.valueOf(11);
    private static final Integer TYPE_BIZ = Integer.valueOf(12);
    private static final Integer TYPE_LOCATION = Integer.valueOf(13);
    private static final Integer TYPE_ACTIVITY = Integer.valueOf(14);
    private static final Integer TYPE_SHARE = Integer.valueOf(15);
    private static final Integer TYPE_MEDIA_CONF = Integer.valueOf(16);
    private static final Integer TYPE_SENSOR = Integer.valueOf(17);
    private static final Integer TYPE_TEST = Integer.valueOf(18);
    private static final Integer TYPE_PILL = Integer.valueOf(19);

    /**
     * Command name (String) to type id (Integer); the map is raw, so values are cast on lookup.
     */
    private Map commandTypes = new HashMap();

    /**
     * Type id (Integer) to the CommandHandler for that group, one entry per id.
     */
    private Map handlers = new HashMap();

    public CommandRegistry() {
        // Registration runs in the constructor, so each new CommandRegistry calls every
        // getInstance again and holds its own pair of maps.
        registerCommands();
    }

    /**
     * Each group first stores its handler and then lists the names routed to it. Order between
     * groups matters only for names that appear in more than one group.
     */
    private void registerCommands() {

        // type of auth

        handlers.put(TYPE_AUTH, PhoneVerifier.getInstance());

        // Keys are matched exactly and case-sensitively, because HashMap compares String keys with
        // equals.
        commandTypes.put("AUTHORIZATION", TYPE_AUTH);
        commandTypes.put("SET_PASSWORD", TYPE_AUTH);
        commandTypes.put("VERIFICATION_ACK", TYPE_AUTH);

        // type of user

        handlers.put(TYPE_USER, UserManager.getInstance());

        // Every name listed here resolves to the UserManager instance through TYPE_USER.
        commandTypes.put("ADD_USER", TYPE_USER);
        commandTypes.put("RENAME_USER", TYPE_USER);
        commandTypes.put("REMOVE_USER", TYPE_USER);
        commandTypes.put("USER_LIST", TYPE_USER);
        commandTypes.put("ADD_USER_EXPIRE_NOTICE", TYPE_USER);
        commandTypes.put("ADD_USER_DENY_NOTICE", TYPE_USER);
        commandTypes.put("ADD_USER_ACCEPT_NOTICE", TYPE_USER);
        commandTypes.put("REMOVE_USER_NOTICE", TYPE_USER);
        commandTypes.put("ADD_USER_NOTICE", TYPE_USER);
        commandTypes.put("ADD_USER_ACCEPT", TYPE_USER);
        commandTypes.put("ADD_USER_DENY", TYPE_USER);
        commandTypes.put("ADDR_LIST", TYPE_USER);
        commandTypes.put("SET_ADDR", TYPE_USER);
        commandTypes.put("REMOVE_AUTH_NOTICE", TYPE_USER);
        commandTypes.put("PROFILE", TYPE_USER);
        commandTypes.put("REMOVE_ALL_USER_NOTICE", TYPE_USER);

        // type of activation

        handlers.put(TYPE_ACTIVATION, ActivationManager.getInstance());

        commandTypes.put("REQUEST_ACTIVATION", TYPE_ACTIVATION);
        commandTypes.put("REQUEST_ACTIVATION_ACK", TYPE_ACTIVATION);
        commandTypes.put("ACTIVATION_ACK", TYPE_ACTIVATION);
        commandTypes.put("REPLACE_OPU_ACK", TYPE_ACTIVATION);

        // type of contact

        handlers.put(TYPE_CONTACT, ContactManager.getInstance());

        // The tokens sent by ContactCommandSender (ADD_CONTACT, REMOVE_CONTACT, RENAME_CONTACT)
        // are registered here, so packets carrying them are routed to ContactManager.
        commandTypes.put("PHONE_LIST", TYPE_CONTACT);
        commandTypes.put("ADD_CONTACT", TYPE_CONTACT);
        commandTypes.put("REMOVE_CONTACT", TYPE_CONTACT);
        commandTypes.put("RENAME_CONTACT", TYPE_CONTACT);
        commandTypes.put("HOTLINE_LIST", TYPE_CONTACT);

        // type of event

        handlers.put(TYPE_EVENT, EventManager.getInstance());
        commandTypes.put("ARM_ON", TYPE_EVENT);
        commandTypes.put("ARM_OFF", TYPE_EVENT);
        commandTypes.put("SET_ARM_ON_ACK", TYPE_EVENT);
        commandTypes.put("SET_ARM_OFF_ACK", TYPE_EVENT);
        commandTypes.put("EVENT_NOTICE", TYPE_EVENT);
        commandTypes.put("OPU_EVENT_LIST", TYPE_EVENT);
        commandTypes.put("SNAPSHOT_LIST", TYPE_EVENT);
        commandTypes.put("VIEW_SNAPSHOT_ACK", TYPE_EVENT);
        commandTypes.put("EVENT_COUNT", TYPE_EVENT);
        commandTypes.put("SET_SMS", TYPE_EVENT);
        commandTypes.put("SET_PUSH_NOTIFICATION", TYPE_EVENT);
        commandTypes.put("SET_PUSH_AUDIO", TYPE_EVENT);
        commandTypes.put("ALERT_TONE", TYPE_EVENT);
        commandTypes.put("GET_SNAPSHOT_LIST", TYPE_EVENT);
        commandTypes.put("DISMISSED_STATUS", TYPE_EVENT);
        commandTypes.put("VSP_STATUS", TYPE_EVENT);
        commandTypes.put("EVENT_DISMISS", TYPE_EVENT);
        commandTypes.put("GET_DISK_INFO", TYPE_EVENT);
        commandTypes.put("GET_DISK_INFO_ACK", TYPE_EVENT);
        commandTypes.put("SLEEP_PROFILE", TYPE_EVENT);
        commandTypes.put("DEL_EVENT_ACK", TYPE_EVENT);

        commandTypes.put("SET_DEFAULT_MODE", TYPE_EVENT);
        commandTypes.put("GET_DEFAULT_MODE", TYPE_EVENT);
        commandTypes.put("DEFAULT_MODE", TYPE_EVENT);
        commandTypes.put("BREAK_NOTICE", TYPE_EVENT);
        commandTypes.put("GET_ARMING_SCHEDULE", TYPE_EVENT);
        commandTypes.put("ARMING_SCHEDULE", TYPE_EVENT);

        // ACTIVITY_DATA is registered again under TYPE_ACTIVITY further down, and that later put
        // overwrites this one, so findHandler returns GroupDataManager for it, not EventManager.
        commandTypes.put("ACTIVITY_DATA", TYPE_EVENT);
        commandTypes.put("FILE_INDEX", TYPE_EVENT);

        commandTypes.put("PUSH_NOTICE", TYPE_EVENT);

        // type of biz

        handlers.put(TYPE_BIZ, GroupCommandManager.getInstance());

        // The key is a ProtocolKeys constant rather than a literal; its text is defined there.
        commandTypes.put(ProtocolKeys.NOTICE_LOG, TYPE_BIZ);

        // type of device

        handlers.put(TYPE_DEVICE, DeviceManager.getInstance());

        commandTypes.put("IPDLIST", TYPE_DEVICE);
        commandTypes.put("RENAME_DEVICE", TYPE_DEVICE);
        commandTypes.put("REMOVE_DEVICE", TYPE_DEVICE);
        commandTypes.put("ERROR", TYPE_DEVICE);
        commandTypes.put("CONNECT_STATUS", TYPE_DEVICE);
        commandTypes.put("MEDIA_FUNC_REPORT", TYPE_DEVICE);
        commandTypes.put("UPGRADABLE_IPD_ACK", TYPE_DEVICE);
        commandTypes.put("REQUEST_UPGRADE_IPD_LIST_ACK", TYPE_DEVICE);
        commandTypes.put("IPD_UPGRADE_REPORT", TYPE_DEVICE);
        commandTypes.put("IPD_UPGRADE_PROGRESS", TYPE_DEVICE);
        commandTypes.put("IPD_UPGRADE_PROCESSING", TYPE_DEVICE);
        commandTypes.put("IPD_UPGRADE_NOTICE", TYPE_DEVICE);
        commandTypes.put("TEST_SENSORDATA", TYPE_DEVICE);
        commandTypes.put("3G_STATUS", TYPE_DEVICE);
        commandTypes.put("SIREN_DELAY", TYPE_DEVICE);
        commandTypes.put(ProtocolKeys.SAVE_DAYS, TYPE_DEVICE);
        commandTypes.put("DEVICE_CONFIG", TYPE_DEVICE);
        commandTypes.put("SENSOR_CONFIG", TYPE_DEVICE);
        commandTypes.put("ADD_DEVICES", TYPE_DEVICE);
        commandTypes.put("SERVICE_POLICY", TYPE_DEVICE);
        commandTypes.put("UPGRADE_NOTICE", TYPE_DEVICE);
        commandTypes.put("MESSAGE", TYPE_DEVICE);

        commandTypes.put("BATTERY_REMINDER", TYPE_DEVICE);
        commandTypes.put("ACTIVATION_STATUS", TYPE_DEVICE);
        commandTypes.put(ProtocolKeys.WS_INFO, TYPE_DEVICE);
        commandTypes.put("VIDEO_ABILITY_INFO", TYPE_DEVICE);
        commandTypes.put("VIDEO_CONFIG_INFO", TYPE_DEVICE);
        commandTypes.put("AUDIO_CONFIG_INFO", TYPE_DEVICE);
        commandTypes.put("START_BACKUP_ACK", TYPE_DEVICE);
        commandTypes.put("BACKUP_STATUS", TYPE_DEVICE);
        commandTypes.put("BACKUP_ENABLE_STATUS", TYPE_DEVICE);
        commandTypes.put("PUBLIC_STATUS", TYPE_DEVICE);
        commandTypes.put("VIEWABLE_STATUS", TYPE_DEVICE);
        commandTypes.put("RECORD_STATUS", TYPE_DEVICE);
        commandTypes.put("WDR_LEVEL", TYPE_DEVICE);

        commandTypes.put("SENSOR_ALERT_SETTING", TYPE_DEVICE);

        // type of ctrl

        handlers.put(TYPE_CTRL, SensorControlManager.getInstance());

        commandTypes.put("AD_QUERY_ACK", TYPE_CTRL);
        // The TYPE_SENSOR put below overwrites this mapping, so SENSORDATACTRL_ACK resolves to
        // SensorDataManager.
        commandTypes.put("SENSORDATACTRL_ACK", TYPE_CTRL);
        commandTypes.put("CTRL_SCHEDULE", TYPE_CTRL);
        commandTypes.put("CTRL_LINKAGE", TYPE_CTRL);
        commandTypes.put("SENSORDATAPARAM", TYPE_CTRL);
        commandTypes.put("ENERGY_LOG", TYPE_CTRL);

        // type of sensor

        handlers.put(TYPE_SENSOR, SensorDataManager.getInstance());
        // Replaces the TYPE_CTRL mapping made above for the same name.
        commandTypes.put("SENSORDATACTRL_ACK", TYPE_SENSOR);

        // PILLTAKEN_STATUS
        handlers.put(TYPE_PILL, DeviceStateManager.getInstance());
        commandTypes.put("PILLTAKEN_STATUS", TYPE_PILL);

        // meeting list
        handlers.put(TYPE_MLIST, MeetingStore.getInstance());
        // A group with a single name still needs both a handlers entry and a commandTypes entry; a
        // name whose id has no handler entry makes findHandler return null.
        commandTypes.put("GET_MLIST_ACK", TYPE_MLIST);

        // type of wifi
        handlers.put(TYPE_WIFI, WifiListManager.getInstance());
        commandTypes.put("WIFI_CONFIG_ADD_ACK", TYPE_WIFI);
        commandTypes.put("WIFI_CONFIG_SELECT_ACK", TYPE_WIFI);
        commandTypes.put("WIFI_CONFIG_REM_ACK", TYPE_WIFI);
        commandTypes.put("WIFI_LIST", TYPE_WIFI);
        commandTypes.put("WIFI_CONFIG_LIST", TYPE_WIFI);

        // type of location
        handlers.put(TYPE_LOCATION, LocationManager.getInstance());
        commandTypes.put("LRG_LOCATION", TYPE_LOCATION);
        commandTypes.put("LRG_INTERVAL", TYPE_LOCATION);

        // type of activity
        handlers.put(TYPE_ACTIVITY, GroupDataManager.getInstance());
        // Overwrites the earlier TYPE_EVENT mapping of ACTIVITY_DATA; moving this block above the
        // event group would reverse which handler wins.
        commandTypes.put("ACTIVITY_DATA", TYPE_ACTIVITY);

        // type of share list
        handlers.put(TYPE_SHARE, ShareListManager.getInstance());
        commandTypes.put("SHARE_LIST", TYPE_SHARE);
        commandTypes.put("SHARE_NOTICE", TYPE_SHARE);

        // type of media conference
        handlers.put(TYPE_MEDIA_CONF, ConferenceManager.getInstance());
        commandTypes.put("START_MEDIA_CONF_ACK", TYPE_MEDIA_CONF);
        commandTypes.put("MEDIA_CONF_LIST", TYPE_MEDIA_CONF);
        commandTypes.put("MEDIA_CONF_INFO", TYPE_MEDIA_CONF);
        commandTypes.put("CONF_NOTICE", TYPE_MEDIA_CONF);

        // type of speed test
        handlers.put(TYPE_TEST, SpeedTestManager.getInstance());
        commandTypes.put("START_TEST_ACK", TYPE_TEST);
        commandTypes.put("TEST_PING", TYPE_TEST);
        commandTypes.put("TEST_UPLOAD_REPORT", TYPE_TEST);
    }

    /**
     * Resolves a command name in two lookups. A null or empty name returns null at once, and an
     * unknown name skips the block and returns the initial null. Example: "WIFI_LIST" maps to 11,
     * and 11 maps to the WifiListManager instance stored during construction. Callers must check
     * for null before calling handle.
     */
    public CommandHandler findHandler(String commandName) {
        CommandHandler handler = null;
        // Look up the handler of the command
        if (commandName == null || commandName.length() == 0) { return null; }

        if (commandTypes.containsKey(commandName)) {
            // Get command type
            Integer commandType = (Integer) commandTypes.get(commandName);
            // A type id with no handler entry would also give null here; in the registrations
            // above, every id used in commandTypes has a handler.
            handler = (CommandHandler) handlers.get(commandType);
        }
        return handler;
    }

}
