/*
 * The stand-in control server's replies for the smart plugs (Switch sensors: their on/off state,
 * schedule, rule, power readings and energy log) and the climate sensors (Wifi Trio Sensor: the
 * temperature and the alert range; Thermostat: the temperature, cool and heat set points, mode and
 * fan) of the user's hubs. A plug's state is kept in memory, its VOLTS and AMPS are its attributes in
 * devices.txt; a climate sensor's values are its attributes there, where the changes are kept too.
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.util.Arrays;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class AutomationReplies
{
    /** Each plug's control values by CTRLTYPE (SWITCH "255"/"0"). */
    private static final Map<String, Map<String, String>> controls = new ConcurrentHashMap<String, Map<String, String>>();
    /** Each plug's schedule: REPEAT_PATTERN, ENABLE, turn-on TIME, turn-off TIME. */
    static final Map<String, String[]> schedules = new ConcurrentHashMap<String, String[]>();
    /** Each plug's rule: REPEAT_PATTERN, ENABLE. */
    private static final Map<String, String[]> rules = new ConcurrentHashMap<String, String[]>();
    private static final long DAY = 24L * 60 * 60 * 1000;
    /** The control types a climate sensor reports, as named in its attributes. */
    private static final List<String> CLIMATE = Arrays.asList("DEGREE", "LOW_TEMP", "HIGH_TEMP", "COOL_DEGREE", "HEAT_DEGREE", "MODE", "FAN");

    private AutomationReplies()
    {
    }

    static void register(ControlServer server)
    {
        server.on("GET_SENSORDATACTRL", (uid, request) -> {
            String sensor = request.getAttribute("SENSOR_UID");
            return typeOf(server, uid, sensor) == null ? null : state(server, uid, request.getAttribute("OPU_UID"), sensor, typeOf(server, uid, sensor));
        });
        // the sensor takes each CTRLTYPE/CTRLVALUE pair and reports its whole state back
        server.on("SENSORDATACTRL", (uid, request) -> {
            String sensor = request.getAttribute("SENSOR_UID");
            String type = typeOf(server, uid, sensor);
            if (type == null)
                return null;
            String key = null;
            for (Object item : request.getTokenHolder().getPairs())
            {
                KeyValueItem pair = (KeyValueItem) item;
                if (pair.getKey().equals("CTRLTYPE"))
                    key = pair.getValue();
                else if (pair.getKey().equals("CTRLVALUE") && key != null && type.equals("Switch"))
                    controls(sensor).put(key, pair.getValue());
                else if (pair.getKey().equals("CTRLVALUE") && CLIMATE.contains(key))
                    DeviceReplies.put(DeviceReplies.find(server, uid, sensor), key, pair.getValue());
            }
            return state(server, uid, request.getAttribute("OPU_UID"), sensor, type);
        });
        server.on("GET_CTRL_SCHEDULE", (uid, request) -> {
            String sensor = request.getAttribute("SENSOR_UID");
            return "Switch".equals(typeOf(server, uid, sensor)) ? schedule(uid, request.getAttribute("OPU_UID"), sensor) : null;
        });
        // a new schedule replaces the old one; the plug confirms it with the schedule it keeps
        server.on("CTRL_SCHEDULE", (uid, request) -> {
            String sensor = request.getAttribute("SENSOR_UID");
            if (!"Switch".equals(typeOf(server, uid, sensor)))
                return null;
            String[] kept = { request.getAttribute("REPEAT_PATTERN"), request.getAttribute("ENABLE"), null, null };
            for (Object item : request.getTokenHolder().getPairs())
            {
                KeyValueItem pair = (KeyValueItem) item;
                if (pair.getKey().equals("TIME"))
                    kept[kept[2] == null ? 2 : 3] = pair.getValue();
            }
            schedules.put(sensor, kept);
            return schedule(uid, request.getAttribute("OPU_UID"), sensor);
        });
        server.on("GET_CTRL_LINKAGE", (uid, request) -> {
            String sensor = request.getAttribute("SENSOR_UID");
            return "Switch".equals(typeOf(server, uid, sensor)) ? rule(uid, sensor) : null;
        });
        server.on("CTRL_LINKAGE", (uid, request) -> {
            String sensor = request.getAttribute("THAT_UID");
            if (!"Switch".equals(typeOf(server, uid, sensor)))
                return null;
            rules.put(sensor, new String[] { request.getAttribute("REPEAT_PATTERN"), request.getAttribute("ENABLE") });
            return rule(uid, sensor);
        });
        // the readings follow the switch: no current while it is off; the energy is the log's six days
        server.on("SENSORDATAPARAM", (uid, request) -> {
            String sensor = request.getAttribute("SENSOR_UID");
            if (!"Switch".equals(typeOf(server, uid, sensor)))
                return null;
            List<String[]> plug = DeviceReplies.find(server, uid, sensor);
            double volts = Double.parseDouble(DeviceReplies.value(plug, "VOLTS"));
            double amps = "255".equals(controls(sensor).get("SWITCH")) ? Double.parseDouble(DeviceReplies.value(plug, "AMPS")) : 0;
            double energy = 0;
            for (int daysAgo = 6; daysAgo >= 1; daysAgo--)
                energy += energy(plug, System.currentTimeMillis() - daysAgo * DAY);
            Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "SENSORDATAPARAM");
            reply.setAttribute("MESSAGEID", "0");
            reply.setAttribute("AGENT_UID", request.getAttribute("AGENT_UID"));
            reply.setAttribute("SENSOR_UID", sensor);
            Map<String, String> params = new LinkedHashMap<String, String>();
            params.put("volts", String.valueOf(volts));
            params.put("current", String.valueOf(amps));
            params.put("freq", "60");
            params.put("power", String.valueOf(volts * amps));
            params.put("power_factor", "1.0");
            params.put("energy", String.valueOf(energy));
            for (Map.Entry<String, String> param : params.entrySet())
            {
                reply.setAttribute("PARAMNAME", param.getKey());
                reply.setAttribute("PARAMVALUE", param.getValue());
            }
            return reply;
        });
        // one reading per day for the last six days: the energy of the scheduled on-hours
        server.on("GET_ENERGY_LOG", (uid, request) -> {
            String sensor = request.getAttribute("SENSOR_UID");
            if (!"Switch".equals(typeOf(server, uid, sensor)))
                return null;
            Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "ENERGY_LOG");
            reply.setAttribute("SENSOR_UID", sensor);
            for (int daysAgo = 6; daysAgo >= 1; daysAgo--)
            {
                long time = System.currentTimeMillis() - daysAgo * DAY;
                reply.setAttribute("STANDARD_TIMESTAMP", String.valueOf(time));
                reply.setAttribute("ENERGY", String.valueOf(energy(DeviceReplies.find(server, uid, sensor), time)));
            }
            return reply;
        });
    }

    /** The TYPE_NAME (Switch, Wifi Trio Sensor or Thermostat) of the user's sensor with this uid, or null. */
    private static String typeOf(ControlServer server, String uid, String sensor)
    {
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (!device.get(0)[0].equals("SENSOR_UID") || !device.get(0)[1].equals(sensor))
                continue;
            for (String[] pair : device)
            {
                if (pair[0].equals("TYPE_NAME") && (pair[1].equals("Switch") || pair[1].equals("Wifi Trio Sensor") || pair[1].equals("Thermostat")))
                    return pair[1];
            }
        }
        return null;
    }

    /** A plug starts off. */
    private static Map<String, String> controls(String sensor)
    {
        return controls.computeIfAbsent(sensor, s -> {
            Map<String, String> values = new LinkedHashMap<String, String>();
            values.put("SWITCH", "0");
            return values;
        });
    }

    /** A plug's kept values, or a climate sensor's CLIMATE attributes in their devices.txt order. */
    private static Packet state(ControlServer server, String uid, String hub, String sensor, String type)
    {
        Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "SENSORDATACTRL_ACK");
        reply.setAttribute("MESSAGEID", "0");
        reply.setAttribute("OPU_UID", hub);
        reply.setAttribute("SENSOR_UID", sensor);
        reply.setAttribute("INDEX", "1");
        Map<String, String> values = new LinkedHashMap<String, String>();
        if (type.equals("Switch"))
        {
            values.putAll(controls(sensor));
        }
        else
        {
            for (String[] pair : DeviceReplies.find(server, uid, sensor))
            {
                if (CLIMATE.contains(pair[0]))
                    values.put(pair[0], pair[1]);
            }
        }
        for (Map.Entry<String, String> value : values.entrySet())
        {
            reply.setAttribute("CTRLTYPE", value.getKey());
            reply.setAttribute("CTRLVALUE", value.getValue());
        }
        reply.setAttribute("STATUS", "0");
        return reply;
    }

    /** The kept schedule, or the plug's default one: on at 19:00, off at 22:00 every day, disabled. */
    private static String[] kept(String sensor)
    {
        String[] kept = schedules.get(sensor);
        return kept != null ? kept : new String[] { "1111111", "0", "1900", "2200" };
    }

    private static Packet schedule(String uid, String hub, String sensor)
    {
        String[] kept = kept(sensor);
        Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "CTRL_SCHEDULE");
        reply.setAttribute("OPU_UID", hub);
        reply.setAttribute("SENSOR_UID", sensor);
        reply.setAttribute("REPEAT_PATTERN", kept[0]);
        reply.setAttribute("ENABLE", kept[1]);
        reply.setAttribute("TIME", kept[2]);
        reply.setAttribute("CTRLTYPE", "SWITCH");
        reply.setAttribute("CTRLVALUE", "255");
        reply.setAttribute("TIME", kept[3]);
        reply.setAttribute("CTRLTYPE", "SWITCH");
        reply.setAttribute("CTRLVALUE", "0");
        return reply;
    }

    private static Packet rule(String uid, String sensor)
    {
        String[] kept = rules.getOrDefault(sensor, new String[] { "1111111", "0" });
        Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "CTRL_LINKAGE");
        reply.setAttribute("REPEAT_PATTERN", kept[0]);
        reply.setAttribute("ENABLE", kept[1]);
        reply.setAttribute("THIS_UID", "0");
        reply.setAttribute("THAT_UID", sensor);
        return reply;
    }

    /**
     * The kWh the plug used on the day of this time: its VOLTS and AMPS over the scheduled on-hours,
     * on a day its REPEAT_PATTERN (a digit a day, Sunday first) runs; nothing on another day.
     */
    private static double energy(List<String[]> plug, long time)
    {
        String sensor = plug.get(0)[1];
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(time);
        if (kept(sensor)[0].charAt(day.get(Calendar.DAY_OF_WEEK) - 1) != '1')
            return 0;
        return Double.parseDouble(DeviceReplies.value(plug, "VOLTS")) * Double.parseDouble(DeviceReplies.value(plug, "AMPS"))
                * onHoursPerDay(sensor) / 1000;
    }

    /** The hours a day the enabled schedule keeps the plug on (0 when disabled). */
    private static double onHoursPerDay(String sensor)
    {
        String[] kept = kept(sensor);
        if (!"1".equals(kept[1]))
            return 0;
        int on = Integer.parseInt(kept[2].substring(0, 2)) * 60 + Integer.parseInt(kept[2].substring(2));
        int off = Integer.parseInt(kept[3].substring(0, 2)) * 60 + Integer.parseInt(kept[3].substring(2));
        return ((off - on + 24 * 60) % (24 * 60)) / 60.0;
    }
}
