/*
 * The stand-in control server's replies for adding devices (activation by serial number or by the
 * hub's access-point BSSID) and for the locator sensors' last position. An activation takes a
 * device in no account from devices.txt into the user's: a hub for the user, or a camera or sensor
 * under the user's hub the request names. A hub that takes Wi-Fi devices (TYPE_ID=99) gets its
 * camera or sensor once the device, set up through its own access point, comes online
 * (WifiDevice); a wireless hub comes online for the user whose smart config it heard.
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

final class ActivationReplies
{
    /** The Wi-Fi camera or sensor whose activation waits for it to come online. */
    private static List<String[]> waiting;

    private ActivationReplies()
    {
    }

    static void register(ControlServer server) throws IOException
    {
        new WifiDevice(server);
        // a blank serial number, or one in no account, is not found (a hub 410, a camera 7424, a
        // sensor 6411), as is one of another kind than asked (TYPE 0 a hub, 1 a camera, else a
        // sensor); one already in the account is refused as added (a hub asked for as a hub 302, a
        // camera 7423, any other 7431); a camera or sensor needs a hub of the user (415); a hub or
        // camera in another account is refused as such (301)
        server.on("REQUEST_ACTIVATION", (uid, request) -> {
            String sn = request.getAttribute("SN");
            if (sn == null)
                sn = request.getAttribute("UID");
            boolean hub = "0".equals(request.getAttribute("TYPE"));
            boolean camera = "1".equals(request.getAttribute("TYPE"));
            String idKey = hub ? "OPU_UID" : camera ? "IPCAM_UID" : "SENSOR_UID";
            List<String[]> owner = hub ? null : find(server.devicesOf(uid), "OPU_UID", request.getAttribute("OPU_UID"));
            List<String[]> device = withSerial(server.devicesOf(null), sn);
            List<String[]> added = withSerial(server.devicesOf(uid), sn);
            List<String[]> anywhere = withSerial(server.devices(), sn);
            String notFound = hub ? "410" : camera ? "7424" : "6411";
            String code = sn == null || sn.trim().isEmpty() ? notFound
                    : added != null ? (kind(added, "IPCAM_UID") ? "7423" : hub && kind(added, "OPU_UID") ? "302" : "7431")
                    : !hub && owner == null ? "415"
                    : (hub || camera) && device == null && anywhere != null && kind(anywhere, idKey) ? "301"
                    : device == null || !kind(device, idKey) ? notFound
                    // the wizard goes on to set up the device through its own access point
                    : !hub && "99".equals(attribute(owner, "TYPE_ID")) ? "6201" : "200";
            Packet ack = ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.ACTIVATION, "REQUEST_ACTIVATION_ACK");
            ack.setAttribute("CODE", code);
            server.push(uid, ack);
            if (code.equals("6201"))
                waitFor(device);
            if (code.equals("200"))
                activate(server, uid, owner, device, request.getAttribute("TIME_ZONE"));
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

    /**
     * The Wi-Fi camera or sensor being set up joined its network with the user and hub its config
     * names: it comes online under that user's hub. False when the user has no such hub.
     */
    static synchronized boolean wifiDeviceOnline(ControlServer server, String uid, String hubUid) throws IOException
    {
        List<String[]> hub = find(server.devicesOf(uid), "OPU_UID", hubUid);
        if (hub == null)
            return false;
        if (waiting != null)
            activate(server, uid, hub, waiting, null);
        waiting = null;
        return true;
    }

    private static synchronized void waitFor(List<String[]> device)
    {
        waiting = device;
    }

    /** A wireless hub in no account heard a smart config with this user's uid: it comes online for the user. */
    static synchronized boolean smartConfigured(ControlServer server, String uid) throws IOException
    {
        List<String[]> hub = find(server.devicesOf(null), "SMART_CONFIG", "1");
        if (hub == null || server.user(uid) == null)
            return false;
        activate(server, uid, null, hub, null);
        return true;
    }

    /**
     * Adds the device to the user's account, under the hub (owner) or, for a hub, as the user's,
     * then tells the app: ACTIVATION_ACK, and ADD_DEVICES for it to ask for the device list again.
     */
    private static synchronized void activate(ControlServer server, String uid, List<String[]> owner, List<String[]> device, String timeZone)
            throws IOException
    {
        if (owner == null)
        {
            device.add(1, new String[] { "OWNER_UID", uid });
            if (timeZone != null)
                device.add(new String[] { "TIMEZONE", timeZone });
        }
        String hubUid = (owner == null ? device : owner).get(0)[1];
        server.addDevice(device, owner == null ? null : hubUid);
        Packet done = ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.ACTIVATION, "ACTIVATION_ACK");
        done.setAttribute("CODE", "200");
        done.setAttribute("OPU_UID", hubUid);
        done.setAttribute("DISPLAYNAME", attribute(device, "DISPLAYNAME"));
        server.push(uid, done);
        Packet added = ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED, "ADD_DEVICES");
        added.setAttribute("OPU_UID", hubUid);
        server.push(uid, added);
    }

    /** The device with this serial number (a hub's OPU_SN or set-up BSSID, a camera's or sensor's SN), or null. */
    private static List<String[]> withSerial(List<List<String[]>> devices, String sn)
    {
        for (String key : new String[] { "OPU_SN", "BSSID", "SN" })
        {
            List<String[]> device = find(devices, key, sn);
            if (device != null)
                return device;
        }
        return null;
    }

    private static List<String[]> find(List<List<String[]>> devices, String key, String value)
    {
        for (List<String[]> device : devices)
        {
            if (value != null && value.equals(attribute(device, key)))
                return device;
        }
        return null;
    }

    private static boolean kind(List<String[]> device, String idKey)
    {
        return device.get(0)[0].equals(idKey);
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
