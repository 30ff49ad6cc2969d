/*
 * The stand-in control server's replies for the pill dispensers (their dispense schedule and the
 * taken/missed log) and the activity sensors (their activity data) of the user's hubs.
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class DispenserReplies
{
    /** Each pill dispenser's schedule: REPEAT_PATTERN, ENABLE, then its "HHmm" times. */
    private static final Map<String, List<String>> schedules = new ConcurrentHashMap<String, List<String>>();

    private DispenserReplies()
    {
    }

    static void register(ControlServer server)
    {
        server.on("GET_CTRL_SCHEDULE", (uid, request) -> {
            String sensor = request.getAttribute("SENSOR_UID");
            return sensorOfType(server, uid, sensor, "Pill Dispenser") ? schedule(uid, request.getAttribute("OPU_UID"), sensor) : null;
        });
        // a new schedule replaces the old one; the hub confirms it with the schedule it keeps
        server.on("CTRL_SCHEDULE", (uid, request) -> {
            String sensor = request.getAttribute("SENSOR_UID");
            if (!sensorOfType(server, uid, sensor, "Pill Dispenser"))
                return null;
            List<String> kept = new ArrayList<String>();
            kept.add(request.getAttribute("REPEAT_PATTERN"));
            kept.add(request.getAttribute("ENABLE"));
            for (Object item : request.getTokenHolder().getPairs())
            {
                if (((KeyValueItem) item).getKey().equals("TIME"))
                    kept.add(((KeyValueItem) item).getValue());
            }
            schedules.put(sensor, kept);
            return schedule(uid, request.getAttribute("OPU_UID"), sensor);
        });
        // every dose time of the last three days that has passed: taken while the schedule is on
        server.on("GET_PILLTAKEN_STATUS", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "PILLTAKEN_STATUS");
            reply.setAttribute("OPU_UID", hub);
            SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ssa", Locale.ENGLISH);
            for (String sensor : sensorsOfType(server, uid, hub, "Pill Dispenser"))
            {
                List<String> kept = kept(sensor);
                for (int daysAgo = 2; daysAgo >= 0; daysAgo--)
                {
                    for (String time : sorted(kept.subList(2, kept.size())))
                    {
                        Calendar dose = Calendar.getInstance();
                        dose.add(Calendar.DATE, -daysAgo);
                        dose.set(Calendar.HOUR_OF_DAY, Integer.parseInt(time.substring(0, 2)));
                        dose.set(Calendar.MINUTE, Integer.parseInt(time.substring(2)));
                        dose.set(Calendar.SECOND, 0);
                        if (dose.getTimeInMillis() > System.currentTimeMillis())
                            continue;
                        reply.setAttribute("SENSOR_UID", sensor);
                        reply.setAttribute("DATETIME", format.format(dose.getTime()));
                        reply.setAttribute("STATUS", kept.get(1).equals("1") ? "1" : "0");
                    }
                }
            }
            return reply;
        });
        // each activity sensor of the hub reported movement one, three and twenty-six hours ago
        server.on("GET_ACTIVITY_DATA", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "ACTIVITY_DATA");
            reply.setAttribute("OPU_UID", hub);
            long now = System.currentTimeMillis();
            for (String sensor : sensorsOfType(server, uid, hub, "Activity Sensor"))
            {
                reply.setAttribute("SENSOR_UID", sensor);
                for (int hours : new int[] { 26, 3, 1 })
                    reply.setAttribute("STANDARD_DATETIME", String.valueOf(now - hours * 3600000L));
            }
            return reply;
        });
    }

    /** The schedule kept for the sensor; a new dispenser gives its pills at 08:00 every day. */
    private static List<String> kept(String sensor)
    {
        return schedules.computeIfAbsent(sensor, s -> new ArrayList<String>(Arrays.asList("1111111", "1", "0800")));
    }

    private static List<String> sorted(List<String> times)
    {
        List<String> result = new ArrayList<String>(times);
        result.sort(null);
        return result;
    }

    private static Packet schedule(String uid, String hub, String sensor)
    {
        List<String> kept = kept(sensor);
        Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "CTRL_SCHEDULE");
        reply.setAttribute("OPU_UID", hub);
        reply.setAttribute("SENSOR_UID", sensor);
        reply.setAttribute("REPEAT_PATTERN", kept.get(0));
        reply.setAttribute("ENABLE", kept.get(1));
        for (String time : kept.subList(2, kept.size()))
        {
            reply.setAttribute("TIME", time);
            reply.setAttribute("CTRLTYPE", "ROTATE");
            reply.setAttribute("CTRLVALUE", "1");
        }
        return reply;
    }

    /** The uids of the sensors of this TYPE_NAME under the user's hub (any hub when hub is null). */
    private static List<String> sensorsOfType(ControlServer server, String uid, String hub, String type)
    {
        List<String> result = new ArrayList<String>();
        String currentHub = null;
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (device.get(0)[0].equals("OPU_UID"))
                currentHub = device.get(0)[1];
            if (!device.get(0)[0].equals("SENSOR_UID") || (hub != null && !hub.equals(currentHub)))
                continue;
            for (String[] pair : device)
            {
                if (pair[0].equals("TYPE_NAME") && pair[1].equals(type))
                    result.add(device.get(0)[1]);
            }
        }
        return result;
    }

    private static boolean sensorOfType(ControlServer server, String uid, String sensor, String type)
    {
        return sensorsOfType(server, uid, null, type).contains(sensor);
    }
}
