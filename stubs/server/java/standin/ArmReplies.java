/*
 * The stand-in control server's replies for arming: arm, stay and disarm change the hub's ARM
 * attribute (so later device lists show it) and are acknowledged; the hub's arming schedule is kept
 * in memory, set, read and removed; so is its stay mode profile, which names the hub's sensors.
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class ArmReplies
{
    private static final String[] SCHEDULE_FIELDS = {"START", "END", "REPEAT_PATTERN", "STATUS", "MODE"};
    /** Each hub's arming schedule: its fields in SCHEDULE_FIELDS order. */
    private static final Map<String, String[]> schedules = new ConcurrentHashMap<String, String[]>();
    /** Each sensor's place in its hub's stay mode profile: STATUS and STATUS_CODE, by its ADSN. */
    private static final Map<String, String[]> sleepProfiles = new ConcurrentHashMap<String, String[]>();

    private ArmReplies()
    {
    }

    static void register(ControlServer server)
    {
        // MODE "1" arms, "2" arms in stay mode
        server.on("SET_ARM_ON", (uid, request) -> setArm(server, uid, request, "SET_ARM_ON_ACK", request.getAttribute("MODE")));
        server.on("SET_ARM_OFF", (uid, request) -> setArm(server, uid, request, "SET_ARM_OFF_ACK", "0"));
        server.on("GET_ARMING_SCHEDULE", (uid, request) -> schedule(server, uid, request.getAttribute("OPU_UID")));
        server.on("SET_ARMING_SCHEDULE", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            if (hub(server, uid, hub) == null)
                return null;
            String[] fields = new String[SCHEDULE_FIELDS.length];
            for (int i = 0; i < fields.length; i++)
                fields[i] = request.getAttribute(SCHEDULE_FIELDS[i]);
            schedules.put(hub, fields);
            return schedule(server, uid, hub);
        });
        server.on("GET_SLEEP_PROFILE", (uid, request) -> sleepProfile(server, uid, request.getAttribute("OPU_UID")));
        // the request names each sensor by its ADSN (its uid here), each followed by its STATUS and STATUS_CODE
        server.on("SAVE_SLEEP_PROFILE", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            if (hub(server, uid, hub) == null)
                return null;
            String[] kept = null;
            for (Object pair : request.getTokenHolder().getPairs())
            {
                KeyValueItem item = (KeyValueItem) pair;
                if (item.getKey().equals("ADSN"))
                    sleepProfiles.put(item.getValue(), kept = new String[] { "0", "0" });
                else if (kept != null && item.getKey().equals("STATUS"))
                    kept[0] = item.getValue();
                else if (kept != null && item.getKey().equals("STATUS_CODE"))
                    kept[1] = item.getValue();
            }
            return sleepProfile(server, uid, hub);
        });
        server.on("REM_ARMING_SCHEDULE", (uid, request) -> {
            schedules.remove(request.getAttribute("OPU_UID"));
            return schedule(server, uid, request.getAttribute("OPU_UID"));
        });
    }

    /**
     * The ack names the hub, a STATUS "hub///:code" (200 done, 403 not the user's hub, 400 an
     * unknown mode) and the hub's arm mode after the request.
     */
    private static Packet setArm(ControlServer server, String uid, Packet request, String ack, String mode)
    {
        String hubUid = request.getAttribute("OUID");
        Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, ack);
        reply.setAttribute("OPU_UID", hubUid);
        List<String[]> hub = hub(server, uid, hubUid);
        String code = hub == null ? "403" : ("0".equals(mode) || "1".equals(mode) || "2".equals(mode)) ? "200" : "400";
        reply.setAttribute("STATUS", hubUid + "///:" + code);
        String[] arm = hub == null ? null : attribute(hub, "ARM");
        if (arm != null && code.equals("200"))
            arm[1] = mode;
        reply.setAttribute("MODE", arm == null ? "0" : arm[1]);
        reply.setAttribute("BY", server.user(uid)[0]);
        return reply;
    }

    /** The hub's schedule (only OPU_UID when it has none); nothing for another user's hub. */
    private static Packet schedule(ControlServer server, String uid, String hubUid)
    {
        if (hub(server, uid, hubUid) == null)
            return null;
        Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "ARMING_SCHEDULE");
        reply.setAttribute("OPU_UID", hubUid);
        String[] fields = schedules.get(hubUid);
        for (int i = 0; fields != null && i < fields.length; i++)
            reply.setAttribute(SCHEDULE_FIELDS[i], fields[i]);
        return reply;
    }

    /**
     * Every sensor of the hub, each as ADSN, STATUS, STATUS_CODE and its ENABLE_CODE (which of its
     * parts are on) before its UID; a sensor never saved is not in the profile.
     */
    private static Packet sleepProfile(ControlServer server, String uid, String hubUid)
    {
        if (hub(server, uid, hubUid) == null)
            return null;
        Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "SLEEP_PROFILE");
        reply.setAttribute("OPU_UID", hubUid);
        boolean underHub = false;
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (device.get(0)[0].equals("OPU_UID"))
                underHub = device.get(0)[1].equals(hubUid);
            if (!underHub || !device.get(0)[0].equals("SENSOR_UID"))
                continue;
            String sensor = device.get(0)[1];
            String[] kept = sleepProfiles.getOrDefault(sensor, new String[] { "0", "0" });
            String[] enableCode = attribute(device, "ENABLE_CODE");
            reply.setAttribute("ADSN", sensor);
            reply.setAttribute("STATUS", kept[0]);
            reply.setAttribute("STATUS_CODE", kept[1]);
            reply.setAttribute("ENABLE_CODE", enableCode == null ? "0" : enableCode[1]);
            reply.setAttribute("UID", sensor);
        }
        return reply;
    }

    /** The device list of the hub with this uid if the user owns it, else null. */
    private static List<String[]> hub(ControlServer server, String uid, String hubUid)
    {
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (device.get(0)[0].equals("OPU_UID") && device.get(0)[1].equals(hubUid))
                return device;
        }
        return null;
    }

    private static String[] attribute(List<String[]> device, String key)
    {
        for (String[] pair : device)
        {
            if (pair[0].equals(key))
                return pair;
        }
        return null;
    }
}
