/*
 * The stand-in control server's replies for adding devices (activation by serial number or by the
 * hub's access-point BSSID) and for the locator sensors' last position.
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class ActivationReplies
{
    /** The serial numbers activated while the server runs, and the uid each got. */
    private static final Map<String, String> activated = new ConcurrentHashMap<String, String>();
    private static final AtomicInteger nextUid = new AtomicInteger(21001);

    private ActivationReplies()
    {
    }

    static void register(ControlServer server)
    {
        // a new serial number is accepted and then activated; a blank one is not found (410) and
        // one already in the account is refused as registered (303)
        server.on("REQUEST_ACTIVATION", (uid, request) -> {
            String sn = request.getAttribute("SN");
            if (sn == null)
                sn = request.getAttribute("UID");
            String code = sn == null || sn.trim().isEmpty() ? "410" : known(server, uid, sn) ? "303" : "200";
            Packet ack = ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.ACTIVATION, "REQUEST_ACTIVATION_ACK");
            ack.setAttribute("CODE", code);
            server.push(uid, ack);
            if (code.equals("200"))
            {
                String newUid = String.valueOf(nextUid.getAndIncrement());
                activated.put(sn, newUid);
                Packet done = ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.ACTIVATION, "ACTIVATION_ACK");
                done.setAttribute("CODE", "200");
                done.setAttribute("OPU_UID", newUid);
                done.setAttribute("DISPLAYNAME", "Device " + newUid);
                server.push(uid, done);
            }
            return null;
        });
        // the last position of a locator sensor of the user's hub, reported now
        server.on("LRG_GET_LOCATION", (uid, request) -> {
            String sensor = request.getAttribute("SENSOR_UID");
            for (List<String[]> device : server.devicesOf(uid))
            {
                if (!device.get(0)[1].equals(sensor) || !"Locator".equals(attribute(device, "TYPE_NAME")))
                    continue;
                SimpleDateFormat format = new SimpleDateFormat("yyMMdd-HHmmss");
                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "LRG_LOCATION");
                reply.setAttribute("OPU_UID", request.getAttribute("OPU_UID"));
                reply.setAttribute("SENSOR_UID", sensor);
                reply.setAttribute("LATITUDE", attribute(device, "LATITUDE"));
                reply.setAttribute("LONGITUDE", attribute(device, "LONGITUDE"));
                reply.setAttribute("GPSTIME", format.format(new Date()));
                return reply;
            }
            return null;
        });
    }

    /** Whether the serial number is one of the user's hubs or was activated before. */
    private static boolean known(ControlServer server, String uid, String sn)
    {
        if (activated.containsKey(sn))
            return true;
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (sn.equals(attribute(device, "OPU_SN")))
                return true;
        }
        return false;
    }

    private static String attribute(List<String[]> device, String key)
    {
        for (String[] pair : device)
        {
            if (pair[0].equals(key))
                return pair[1];
        }
        return null;
    }
}
