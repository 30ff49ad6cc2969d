/*
 * The stand-in control server's replies for the device settings screens: renaming and removing a
 * hub, camera or sensor of the user's own hubs. The change is kept, so the next IPDLIST shows it.
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.util.List;

final class DeviceReplies
{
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
    }

    private static Packet echo(String uid, String group, Packet request)
    {
        Packet reply = ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED, group);
        reply.setAttribute("DUID", request.getAttribute("DUID"));
        reply.setAttribute("TID", request.getAttribute("TID"));
        return reply;
    }

    /** The user's device with this uid (hub, camera or sensor), or null. */
    private static List<String[]> find(ControlServer server, String uid, String deviceUid)
    {
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (device.get(0)[1].equals(deviceUid))
                return device;
        }
        return null;
    }
}
