/*
 * The stand-in control server's replies for the panic request and the siren, and for the firmware
 * upgrade the server announces with an IPD_UPGRADE_NOTICE (pushed by the caller).
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class EmergencyReplies
{
    /** The hubs whose siren sounds. */
    private static final Set<String> sirens = ConcurrentHashMap.newKeySet();
    /** The hubs that run the latest firmware (all start on an older one). */
    private static final Set<String> upgraded = ConcurrentHashMap.newKeySet();
    private static int lastEventId = 9000;

    private EmergencyReplies()
    {
    }

    static void register(ControlServer server)
    {
        // a panic sounds the siren of a hub the user owns; the hub reports it as a PANIC event
        server.on("PANIC", (uid, request) -> {
            List<String[]> hub = hub(server, uid, request.getAttribute("OPU_UID"));
            if (hub == null)
                return null;
            sirens.add(hub.get(0)[1]);
            Packet notice = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "EVENT_NOTICE");
            notice.setAttribute("OPU_UID", hub.get(0)[1]);
            notice.setAttribute("OPU_NAME", value(hub, "DISPLAYNAME"));
            notice.setAttribute("EVENT_ID", String.valueOf(++lastEventId));
            notice.setAttribute("STANDARD_EVENT_TIME", String.valueOf(System.currentTimeMillis()));
            notice.setAttribute("VALUENAME", "PANIC");
            notice.setAttribute("SENSOR_NAME", server.user(uid)[0]);
            EventReplies.record(notice);
            return notice;
        });
        // the request names the hub in its header; a siren that does not sound gets no answer
        server.on("TURN_OFF_SIREN", (uid, request) -> {
            List<String[]> hub = hub(server, uid, request.getSenderIdText());
            if (hub == null || !sirens.remove(hub.get(0)[1]))
                return null;
            Packet dismissed = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "EVENT_DISMISS");
            dismissed.setAttribute("OPU_UID", hub.get(0)[1]);
            return dismissed;
        });
        // the user's hubs on older firmware, each with its cameras
        server.on("UPGRADABLE_IPD_LIST", (uid, request) -> {
            Packet reply = ControlServer.packet(uid, MessageCategory.CONTROL, CommandType.PUSH_TO_ONE_IMMED, "UPGRADABLE_IPD_ACK");
            reply.setAttribute("NUM", String.valueOf(listUpgradable(server, uid, reply, false)));
            reply.setAttribute("STATUS", "0");
            return reply;
        });
        // upgrades them all at once and reports how it went
        server.on("REQUEST_UPGRADE_IPD_LIST", (uid, request) -> {
            Packet report = ControlServer.packet(uid, MessageCategory.CONTROL, CommandType.PUSH_TO_ONE_IMMED, "IPD_UPGRADE_REPORT");
            report.setAttribute("SUCCESS", String.valueOf(listUpgradable(server, uid, report, true)));
            report.setAttribute("FAILURE", "0");
            report.setAttribute("OFFLINE", "0");
            return report;
        });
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

    private static String value(List<String[]> device, String key)
    {
        for (String[] pair : device)
        {
            if (pair[0].equals(key))
                return pair[1];
        }
        return null;
    }

    /** Adds OPU_NAME/DEVICE_NAME of each device to upgrade to the packet; returns their count. */
    private static int listUpgradable(ControlServer server, String uid, Packet packet, boolean upgrade)
    {
        int count = 0;
        String hubUid = null;
        for (List<String[]> device : server.devicesOf(uid))
        {
            String kind = device.get(0)[0];
            if (kind.equals("OPU_UID"))
            {
                hubUid = device.get(0)[1];
                if (!upgraded.contains(hubUid))
                    packet.setAttribute("OPU_NAME", value(device, "DISPLAYNAME"));
            }
            if (!upgraded.contains(hubUid) && (kind.equals("OPU_UID") || kind.equals("IPCAM_UID")))
            {
                packet.setAttribute("DEVICE_NAME", value(device, "DISPLAYNAME"));
                count++;
            }
        }
        if (upgrade)
        {
            for (List<String[]> device : server.devicesOf(uid))
            {
                if (device.get(0)[0].equals("OPU_UID"))
                    upgraded.add(device.get(0)[1]);
            }
        }
        return count;
    }
}
