/*
 * The stand-in control server's event log: each hub's events (a panic logs one, see
 * EmergencyReplies), served as the event list and as the notice log, and deleted on request.
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class EventReplies
{
    /** Each hub's events, oldest first; an event is the EVENT_NOTICE that reported it. */
    private static final Map<String, List<Packet>> events = new ConcurrentHashMap<String, List<Packet>>();

    private EventReplies()
    {
    }

    /** Logs the event a hub reported with this notice. */
    static void record(Packet notice)
    {
        events.computeIfAbsent(notice.getAttribute("OPU_UID"), hub -> new CopyOnWriteArrayList<Packet>()).add(notice);
    }

    static void register(ControlServer server)
    {
        // a page of the hub's events, newest first; START_NUM counts from 1
        server.on("GET_OPU_EVENT_LIST", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            String name = hubName(server, uid, hub);
            if (name == null)
                return null;
            List<Packet> newest = newestFirst(hub);
            int first = Integer.parseInt(request.getAttribute("START_NUM"));
            int last = Math.min(newest.size(), first - 1 + Integer.parseInt(request.getAttribute("MAX")));
            Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "OPU_EVENT_LIST");
            reply.setAttribute("OPU_UID", hub);
            reply.setAttribute("OPU_NAME", name);
            if (!newest.isEmpty())
            {
                reply.setAttribute("STANDARD_STARTS", newest.get(newest.size() - 1).getAttribute("STANDARD_EVENT_TIME"));
                reply.setAttribute("STANDARD_ENDS", newest.get(0).getAttribute("STANDARD_EVENT_TIME"));
            }
            reply.setAttribute("SECTION", first + "," + last);
            reply.setAttribute("TOTAL", String.valueOf(newest.size()));
            for (Packet event : newest.subList(Math.min(first - 1, last), last))
            {
                reply.setAttribute("EVENT_ID", event.getAttribute("EVENT_ID"));
                reply.setAttribute("STANDARD_EVENT_TIME", event.getAttribute("STANDARD_EVENT_TIME"));
                reply.setAttribute("SENSOR_NAME", event.getAttribute("SENSOR_NAME"));
                reply.setAttribute("VALUENAME", event.getAttribute("VALUENAME"));
                reply.setAttribute("DISMISSED_STATUS", "0");
            }
            return reply;
        });
        // the hub's notice log, newest first: when, what and by whom
        server.on("GET_NOTICE_LOG", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            if (hubName(server, uid, hub) == null)
                return null;
            List<Packet> newest = newestFirst(hub);
            newest = newest.subList(0, Math.min(newest.size(), Integer.parseInt(request.getAttribute("MAX"))));
            Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "NOTICE_LOG");
            reply.setAttribute("OPU_UID", hub);
            reply.setAttribute("TOTAL", String.valueOf(newest.size()));
            reply.setAttribute("STANDARD_TIMESTAMP", request.getAttribute("STANDARD_TIMESTAMP"));
            for (Packet event : newest)
            {
                reply.setAttribute("STANDARD_DATETIME", event.getAttribute("STANDARD_EVENT_TIME"));
                reply.setAttribute("VALUENAME", event.getAttribute("VALUENAME"));
                reply.setAttribute("BY", event.getAttribute("SENSOR_NAME"));
                reply.setAttribute("EVENT_ID", event.getAttribute("EVENT_ID"));
            }
            return reply;
        });
        // removes the named events of the user's hubs and says which went, and who removed them
        server.on("DEL_EVENT", (uid, request) -> {
            Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "DEL_EVENT_ACK");
            String hub = null;
            for (Object item : request.getTokenHolder().getPairs())
            {
                KeyValueItem pair = (KeyValueItem) item;
                if (pair.getKey().equals("OPU_UID"))
                    hub = pair.getValue();
                else if (pair.getKey().equals("EVENT_ID") && hubName(server, uid, hub) != null
                        && events.getOrDefault(hub, new ArrayList<Packet>())
                                .removeIf(event -> event.getAttribute("EVENT_ID").equals(pair.getValue())))
                    reply.setAttribute("EVENT_ID", pair.getValue());
            }
            reply.setAttribute("FIRST_NAME", server.user(uid)[0]);
            reply.setAttribute("LAST_NAME", "");
            reply.setAttribute("STATUS", "200");
            return reply;
        });
    }

    private static List<Packet> newestFirst(String hub)
    {
        List<Packet> newest = new ArrayList<Packet>(events.getOrDefault(hub, new ArrayList<Packet>()));
        java.util.Collections.reverse(newest);
        return newest;
    }

    /** The name of the hub with this uid if the user owns it, else null. */
    private static String hubName(ControlServer server, String uid, String hub)
    {
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (device.get(0)[0].equals("OPU_UID") && device.get(0)[1].equals(hub))
            {
                for (String[] pair : device)
                {
                    if (pair[0].equals("DISPLAYNAME"))
                        return pair[1];
                }
            }
        }
        return null;
    }
}
