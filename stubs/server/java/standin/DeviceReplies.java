/*
 * The stand-in control server's replies for the device settings screens: renaming and removing a
 * hub, camera or sensor of the user's own hubs, and each setting of a hub (time zone, siren delay,
 * log days, cellular mode), a camera (motion sensitivity, live view, recording, broadcast,
 * resolution, its Wi-Fi networks) and a sensor (inactive period, locator interval, open-time
 * reminder, alert bits). Each value is kept on the device's attributes in devices.txt, so the next
 * IPDLIST and later requests carry it; what a device reports comes from there too.
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.util.List;

final class DeviceReplies
{
    /** The attributes of a camera's DEVICE_CONFIG and VIDEO_CONFIG_INFO. */
    private static final String[] DEVICE_CONFIG = { "SENSITIVITY", "MIRROR_V", "MIRROR_H", "LIGHT_MODE" };
    private static final String[] VIDEO_CONFIG = { "FORMAT", "SIZE", "FPS", "QUALITY" };

    private DeviceReplies()
    {
    }

    static void register(ControlServer server)
    {
        // the new name replaces DISPLAYNAME; the reply carries DUID, TID and NAME back
        server.on("RENAME_DEVICE", (uid, request) -> {
            List<String[]> device = find(server, uid, request.getAttribute("DUID"));
            String name = request.getAttribute("NAME");
            if (device == null || name == null || name.trim().isEmpty())
                return null;
            for (String[] pair : device)
            {
                if (pair[0].equals("DISPLAYNAME"))
                    pair[1] = name;
            }
            Packet reply = echo(uid, "RENAME_DEVICE", request);
            reply.setAttribute("NAME", name);
            return reply;
        });
        server.on("REMOVE_DEVICE", (uid, request) -> {
            String duid = request.getAttribute("DUID");
            if (find(server, uid, duid) == null)
                return null;
            server.removeDevice(duid);
            return echo(uid, "REMOVE_DEVICE", request);
        });
        registerHub(server);
        registerCamera(server);
        registerWifi(server);
        registerSensor(server);
    }

    private static void registerHub(ControlServer server)
    {
        server.on("GET_3G_STATUS", (uid, request) -> threeG(server, uid, request.getAttribute("AGENT_UID"), null));
        server.on("3G_MODE_SETTING", (uid, request) -> threeG(server, uid, request.getAttribute("AGENT_UID"), request.getAttribute("VIDEO_STREAMING")));
        server.on("GET_SIREN_DELAY", (uid, request) -> kept(server, uid, "OPU_UID", request, "SIREN_DELAY", null, "SIREN_DELAY", "SECONDS"));
        server.on("SET_SIREN_DELAY", (uid, request) -> kept(server, uid, "OPU_UID", request, "SIREN_DELAY", request.getAttribute("SECONDS"), "SIREN_DELAY", "SECONDS"));
        server.on("GET_SAVE_DAYS", (uid, request) -> kept(server, uid, "OPU_UID", request, "SAVE_DAYS", null, "SAVE_DAYS", "DAYS"));
        server.on("SET_SAVE_DAYS", (uid, request) -> kept(server, uid, "OPU_UID", request, "SAVE_DAYS", request.getAttribute("DAYS"), "SAVE_DAYS", "DAYS"));
        // the app reads the time zone from the next IPDLIST; the hub acknowledges the one it keeps
        server.on("SET_TIME_ZONE", (uid, request) -> kept(server, uid, "AGENT_UID", request, "TIMEZONE", request.getAttribute("TIMEZONE"), "SET_TIME_ZONE", "TIMEZONE"));
        // a hub has no camera settings: its config names only the hub
        server.on("GET_DEVICE_CONFIG", (uid, request) -> deviceConfig(server, uid, request.getAttribute("AGENT_UID")));
    }

    private static void registerCamera(ControlServer server)
    {
        server.on("SET_MOTION_CONFIG", (uid, request) -> {
            List<String[]> camera = find(server, uid, request.getAttribute("AGENT_UID"));
            if (camera == null)
                return null;
            put(camera, "SENSITIVITY", request.getAttribute("SENSITIVITY"));
            return deviceConfig(server, uid, request.getAttribute("AGENT_UID"));
        });
        server.on("GET_VIEWABLE_STATUS", (uid, request) -> kept(server, uid, "AGENT_UID", request, "VIEWABLE", null, "VIEWABLE_STATUS", "ENABLE"));
        server.on("VIEWABLE_STATUS", (uid, request) -> kept(server, uid, "AGENT_UID", request, "VIEWABLE", request.getAttribute("ENABLE"), "VIEWABLE_STATUS", "ENABLE"));
        server.on("GET_PUBLIC_STATUS", (uid, request) -> kept(server, uid, "AGENT_UID", request, "PUBLIC", null, "PUBLIC_STATUS", "STATUS"));
        server.on("PUBLIC_STATUS", (uid, request) -> kept(server, uid, "AGENT_UID", request, "PUBLIC", request.getAttribute("STATUS"), "PUBLIC_STATUS", "STATUS"));
        server.on("GET_RECORD_STATUS", (uid, request) -> kept(server, uid, "AGENT_UID", request, "RECORD", null, "RECORD_STATUS", "ENABLE"));
        // Recording needs the camera's storage (LOCAL_RECORDING "1"). The camera reports
        // RECORD_STATUS only when it cannot record, which the settings screen shows as storage
        // unavailable; a kept status is acknowledged under the request's name.
        server.on("SET_RECORD_STATUS", (uid, request) -> {
            List<String[]> camera = find(server, uid, request.getAttribute("AGENT_UID"));
            if (camera == null)
                return null;
            boolean refused = "1".equals(request.getAttribute("ENABLE")) && !"1".equals(value(camera, "LOCAL_RECORDING"));
            return kept(server, uid, "AGENT_UID", request, "RECORD", refused ? "0" : request.getAttribute("ENABLE"),
                    refused ? "RECORD_STATUS" : "SET_RECORD_STATUS", "ENABLE");
        });
        server.on("VIDEO_CONFIG_INFO", (uid, request) -> videoConfig(server, uid, request.getAttribute("AGENT_UID")));
        // the new size goes to the camera the packet is addressed to
        server.on("VIDEO_CONFIG_SET", (uid, request) -> {
            List<String[]> camera = find(server, uid, request.getSenderIdText());
            if (camera == null)
                return null;
            put(camera, "SIZE", request.getAttribute("SIZE"));
            return videoConfig(server, uid, request.getSenderIdText());
        });
        // the resolutions the camera supports: its SUPPORT_* attributes, after its uid
        server.on("VIDEO_ABILITY_INFO", (uid, request) -> {
            List<String[]> camera = find(server, uid, request.getAttribute("AGENT_UID"));
            if (camera == null)
                return null;
            Packet reply = ControlServer.packet(uid, MessageCategory.CONFIG, CommandType.PUSH_TO_ONE_IMMED, "VIDEO_ABILITY_INFO");
            reply.setAttribute("AGENT_UID", request.getAttribute("AGENT_UID"));
            reply.setAttribute("INDEX", request.getAttribute("INDEX"));
            for (String[] pair : camera)
            {
                if (pair[0].startsWith("SUPPORT_"))
                    reply.setAttribute(pair[0], pair[1]);
            }
            return reply;
        });
    }

    /**
     * A camera's Wi-Fi: the networks it sees are its SSID/STRENGTH attributes; each network it
     * keeps is a CONFIG_ID attribute followed by CONFIG_SSID, CONFIG_KEY and CONFIG_SELECTED.
     */
    private static void registerWifi(ControlServer server)
    {
        server.on("GET_WIFI_LIST", (uid, request) -> {
            List<String[]> camera = find(server, uid, request.getAttribute("AGENT_UID"));
            if (camera == null)
                return null;
            Packet reply = wifiPacket(uid, "WIFI_LIST", request.getAttribute("AGENT_UID"));
            for (String[] pair : camera)
            {
                if (pair[0].equals("SSID") || pair[0].equals("STRENGTH"))
                    reply.setAttribute(pair[0], pair[1]);
            }
            return reply;
        });
        server.on("GET_WIFI_CONFIG_LIST", (uid, request) -> {
            List<String[]> camera = find(server, uid, request.getAttribute("AGENT_UID"));
            if (camera == null)
                return null;
            Packet reply = wifiPacket(uid, "WIFI_CONFIG_LIST", request.getAttribute("AGENT_UID"));
            for (int i = 0; i < camera.size(); i++)
            {
                if (!camera.get(i)[0].equals("CONFIG_ID"))
                    continue;
                String ssid = camera.get(i + 1)[1];
                reply.setAttribute("SSID", ssid);
                // STATUS "1": the camera sees the network
                reply.setAttribute("STATUS", seen(camera, ssid) ? "1" : "0");
                reply.setAttribute("SELECTED", camera.get(i + 3)[1]);
                reply.setAttribute("CONFIG_ID", camera.get(i)[1]);
            }
            return reply;
        });
        // a new network (no CONFIG_ID) is kept under the next id; a known CONFIG_ID changes that one
        server.on("WIFI_CONFIG_ADD", (uid, request) -> {
            String agent = request.getAttribute("AGENT_UID");
            List<String[]> camera = find(server, uid, agent);
            if (camera == null || request.getAttribute("SSID").isEmpty())
                return null;
            synchronized (camera)
            {
                int at = config(camera, request.getAttribute("CONFIG_ID"));
                if (at < 0)
                {
                    int id = 1;
                    for (String[] pair : camera)
                        id = pair[0].equals("CONFIG_ID") ? Math.max(id, Integer.parseInt(pair[1]) + 1) : id;
                    camera.add(new String[] { "CONFIG_ID", String.valueOf(id) });
                    camera.add(new String[] { "CONFIG_SSID", "" });
                    camera.add(new String[] { "CONFIG_KEY", "" });
                    camera.add(new String[] { "CONFIG_SELECTED", "0" });
                    at = camera.size() - 4;
                }
                camera.get(at + 1)[1] = request.getAttribute("SSID");
                camera.get(at + 2)[1] = request.getAttribute("KEY");
            }
            return wifiPacket(uid, "WIFI_CONFIG_ADD_ACK", agent);
        });
        // selecting one network leaves the others unselected
        server.on("WIFI_CONFIG_SELECT", (uid, request) -> {
            String agent = request.getAttribute("AGENT_UID");
            List<String[]> camera = find(server, uid, agent);
            if (camera == null || config(camera, request.getAttribute("CONFIG_ID")) < 0)
                return null;
            String selected = request.getAttribute("SELECTED");
            for (int i = 0; i < camera.size(); i++)
            {
                if (!camera.get(i)[0].equals("CONFIG_ID"))
                    continue;
                if (camera.get(i)[1].equals(request.getAttribute("CONFIG_ID")))
                    camera.get(i + 3)[1] = selected;
                else if ("1".equals(selected))
                    camera.get(i + 3)[1] = "0";
            }
            return wifiPacket(uid, "WIFI_CONFIG_SELECT_ACK", agent);
        });
        server.on("WIFI_CONFIG_REM", (uid, request) -> {
            String agent = request.getAttribute("AGENT_UID");
            List<String[]> camera = find(server, uid, agent);
            if (camera == null)
                return null;
            synchronized (camera)
            {
                int at = config(camera, request.getAttribute("CONFIG_ID"));
                if (at < 0)
                    return null;
                camera.subList(at, at + 4).clear();
            }
            return wifiPacket(uid, "WIFI_CONFIG_REM_ACK", agent);
        });
    }

    private static void registerSensor(ControlServer server)
    {
        // the app reads the period from the next IPDLIST; the sensor acknowledges the one it keeps
        server.on("SET_INACTIVE_PERIOD", (uid, request) -> kept(server, uid, "SENSOR_UID", request, "PERIOD", request.getAttribute("PERIOD"), "SET_INACTIVE_PERIOD", "PERIOD"));
        server.on("LRG_GET_INTERVAL", (uid, request) -> kept(server, uid, "SENSOR_UID", request, "INTERVAL", null, "LRG_INTERVAL", "INTERVAL"));
        server.on("LRG_SET_INTERVAL", (uid, request) -> kept(server, uid, "SENSOR_UID", request, "INTERVAL", request.getAttribute("INTERVAL"), "LRG_INTERVAL", "INTERVAL"));
        server.on("GET_SENSOR_ALERT_SETTING", (uid, request) -> kept(server, uid, "SENSOR_UID", request, "TIME_REMINDER", null, "SENSOR_ALERT_SETTING", "TIME_REMINDER"));
        server.on("SENSOR_ALERT_SETTING", (uid, request) -> kept(server, uid, "SENSOR_UID", request, "TIME_REMINDER", request.getAttribute("TIME_REMINDER"), "SENSOR_ALERT_SETTING", "TIME_REMINDER"));
        server.on("GET_SENSOR_CONFIG", (uid, request) -> kept(server, uid, "SENSOR_UID", request, "ENABLE_CODE", null, "SENSOR_CONFIG", "ENABLE_CODE"));
        server.on("SET_SENSOR_CONFIG", (uid, request) -> kept(server, uid, "SENSOR_UID", request, "ENABLE_CODE", request.getAttribute("ENABLE_CODE"), "SENSOR_CONFIG", "ENABLE_CODE"));
    }

    /**
     * Keeps value (when not null) as the attribute of the user's device that the request names
     * under idKey, and answers with group: the device's uid and the kept attribute under
     * replyKey. Nothing for another user's device.
     */
    private static Packet kept(ControlServer server, String uid, String idKey, Packet request, String attribute, String value,
            String group, String replyKey)
    {
        List<String[]> device = find(server, uid, request.getAttribute(idKey));
        if (device == null)
            return null;
        if (value != null)
            put(device, attribute, value);
        Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, group);
        reply.setAttribute(idKey, request.getAttribute(idKey));
        reply.setAttribute(replyKey, value(device, attribute));
        return reply;
    }

    /** The hub's work mode and cellular (3G) mode and setting; setting, when not null, is kept first. */
    private static Packet threeG(ControlServer server, String uid, String hubUid, String setting)
    {
        List<String[]> hub = find(server, uid, hubUid);
        if (hub == null)
            return null;
        if (setting != null)
            put(hub, "3G_MODE_SETTING", setting);
        Packet reply = ControlServer.packet(uid, MessageCategory.CONTROL, CommandType.PUSH_TO_ONE_IMMED, "3G_STATUS");
        reply.setAttribute("AGENT_UID", hubUid);
        for (String key : new String[] { "WORK_MODE", "3G_MODE", "3G_MODE_SETTING" })
            reply.setAttribute(key, value(hub, key));
        return reply;
    }

    static Packet deviceConfig(ControlServer server, String uid, String deviceUid)
    {
        return config(server, uid, deviceUid, MessageCategory.MANAGEMENT, "DEVICE_CONFIG", DEVICE_CONFIG);
    }

    private static Packet videoConfig(ControlServer server, String uid, String cameraUid)
    {
        return config(server, uid, cameraUid, MessageCategory.CONFIG, "VIDEO_CONFIG_INFO", VIDEO_CONFIG);
    }

    /** The device's uid and those of the keys it has. */
    private static Packet config(ControlServer server, String uid, String deviceUid, MessageCategory category, String group,
            String[] keys)
    {
        List<String[]> device = find(server, uid, deviceUid);
        if (device == null)
            return null;
        Packet reply = ControlServer.packet(uid, category, CommandType.PUSH_TO_ONE_IMMED, group);
        reply.setAttribute("AGENT_UID", deviceUid);
        reply.setAttribute("INDEX", "1");
        for (String key : keys)
            reply.setAttribute(key, value(device, key));
        return reply;
    }

    private static Packet wifiPacket(String uid, String group, String agent)
    {
        Packet reply = ControlServer.packet(uid, MessageCategory.CONTROL, CommandType.PUSH_TO_ONE_IMMED, group);
        reply.setAttribute("AGENT_UID", agent);
        return reply;
    }

    /** The index of the CONFIG_ID attribute with this id, or -1. */
    private static int config(List<String[]> camera, String id)
    {
        for (int i = 0; i < camera.size(); i++)
        {
            if (camera.get(i)[0].equals("CONFIG_ID") && camera.get(i)[1].equals(id))
                return i;
        }
        return -1;
    }

    /** Whether the camera sees a network with this SSID. */
    private static boolean seen(List<String[]> camera, String ssid)
    {
        for (String[] pair : camera)
        {
            if (pair[0].equals("SSID") && pair[1].equals(ssid))
                return true;
        }
        return false;
    }

    private static Packet echo(String uid, String group, Packet request)
    {
        Packet reply = ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED, group);
        reply.setAttribute("DUID", request.getAttribute("DUID"));
        reply.setAttribute("TID", request.getAttribute("TID"));
        return reply;
    }

    /** The user's device with this uid (hub, camera or sensor), or null. */
    static List<String[]> find(ControlServer server, String uid, String deviceUid)
    {
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (device.get(0)[1].equals(deviceUid))
                return device;
        }
        return null;
    }

    /** The device's first attribute with this key, or null. */
    static String value(List<String[]> device, String key)
    {
        for (String[] pair : device)
        {
            if (pair[0].equals(key))
                return pair[1];
        }
        return null;
    }

    /** Sets the device's attribute, adding it at the end when it has none. */
    static void put(List<String[]> device, String key, String value)
    {
        synchronized (device)
        {
            for (String[] pair : device)
            {
                if (pair[0].equals(key))
                {
                    pair[1] = value;
                    return;
                }
            }
            device.add(new String[] { key, value });
        }
    }
}
