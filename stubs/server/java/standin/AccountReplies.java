/*
 * The stand-in control server's replies for the profile and the authorized users (PROFILE and
 * AUTHORIZED in devices.txt).
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class AccountReplies
{
    /** Each user's profile: {email, first name, last name, subscribe, email status}. */
    private static final Map<String, String[]> profiles = new HashMap<String, String[]>();
    /** Each hub's authorized users: {auid, first name, last name, phone, status, phone type}. */
    private static final Map<String, List<String[]>> authorized = new HashMap<String, List<String[]>>();

    private AccountReplies()
    {
    }

    static void register(ControlServer server)
    {
        for (String[] profile : server.records("PROFILE"))
            profiles.put(profile[0], Arrays.copyOfRange(profile, 1, profile.length));
        for (String[] user : server.records("AUTHORIZED"))
            authorized.computeIfAbsent(user[0], hub -> new ArrayList<String[]>()).add(Arrays.copyOfRange(user, 1, user.length));
        server.on("GET_PROFILE", (uid, request) -> profile(uid));
        // the names and the subscription change; the e-mail and its status stay
        server.on("SAVE_PROFILE", (uid, request) -> {
            String[] profile = profiles.get(uid);
            if (profile == null)
                return null;
            profile[1] = request.getAttribute("FIRST_NAME");
            profile[2] = request.getAttribute("LAST_NAME");
            profile[3] = request.getAttribute("SUBSCRIBE");
            return profile(uid);
        });
        server.on("USER_LIST", (uid, request) -> {
            Packet reply = ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE, "USER_LIST");
            for (List<String[]> device : server.devicesOf(uid))
            {
                if (!device.get(0)[0].equals("OPU_UID"))
                    continue;
                reply.setAttribute("OPU_UID", device.get(0)[1]);
                for (String[] pair : device)
                {
                    if (pair[0].equals("DISPLAYNAME"))
                        reply.setAttribute("DISPLAYNAME", pair[1]);
                }
                for (String[] user : usersOf(device.get(0)[1]))
                {
                    reply.setAttribute("AUID", user[0]);
                    reply.setAttribute("FIRST_NAME", user[1]);
                    reply.setAttribute("LAST_NAME", user[2]);
                    reply.setAttribute("PHONE_NUM", user[3]);
                    reply.setAttribute("STATUS", user[4]);
                    reply.setAttribute("PHONE_TYPE", user[5]);
                }
            }
            return reply;
        });
        // a phone number already on the hub is not added twice; a known login gets its uid as AUID
        server.on("ADD_USER", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            String phone = request.getAttribute("PHONE_NUM");
            if (!owns(server, uid, hub) || find(hub, "", phone) != null)
                return null;
            String[] known = server.login(phone);
            String type = request.getAttribute("PHONE_TYPE");
            usersOf(hub).add(new String[] { known == null ? "" : known[2], request.getAttribute("FIRST_NAME"),
                    request.getAttribute("LAST_NAME"), phone, "0".equals(type) ? "0" : "1", type });
            return echo(uid, request, "ADD_USER", "PHONE_NUM", "FIRST_NAME", "LAST_NAME", "OPU_UID", "PHONE_TYPE");
        });
        server.on("RENAME_USER", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            String[] user = owns(server, uid, hub) ? find(hub, "", request.getAttribute("PHONE_NUM")) : null;
            if (user == null)
                return null;
            user[1] = request.getAttribute("FIRST_NAME");
            user[2] = request.getAttribute("LAST_NAME");
            return echo(uid, request, "RENAME_USER", "OPU_UID", "PHONE_NUM", "FIRST_NAME", "LAST_NAME", "PHONE_TYPE");
        });
        // matched by AUID when one is given, else by phone number, as the client does
        server.on("REMOVE_USER", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            String[] user = owns(server, uid, hub) ? find(hub, request.getAttribute("AUID"), request.getAttribute("PHONE_NUM")) : null;
            if (user == null)
                return null;
            usersOf(hub).remove(user);
            Packet reply = echo(uid, request, "REMOVE_USER", "OPU_UID", "PHONE_NUM", "PHONE_TYPE");
            reply.setAttribute("AUID", user[0]);
            return reply;
        });
    }

    static Packet profile(String uid)
    {
        String[] profile = profiles.get(uid);
        if (profile == null)
            return null;
        Packet reply = ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED, "PROFILE");
        reply.setAttribute("EMAIL", profile[0]);
        reply.setAttribute("FIRST_NAME", profile[1]);
        reply.setAttribute("LAST_NAME", profile[2]);
        reply.setAttribute("SUBSCRIBE", profile[3]);
        reply.setAttribute("EMAIL_STATUS", profile[4]);
        return reply;
    }

    private static Packet echo(String uid, Packet request, String group, String... keys)
    {
        Packet reply = ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_QUEUE, group);
        for (String key : keys)
            reply.setAttribute(key, request.getAttribute(key));
        return reply;
    }

    private static boolean owns(ControlServer server, String uid, String hub)
    {
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (device.get(0)[0].equals("OPU_UID") && device.get(0)[1].equals(hub))
                return true;
        }
        return false;
    }

    static List<String[]> usersOf(String hub)
    {
        if (!authorized.containsKey(hub))
            authorized.put(hub, new ArrayList<String[]>());
        return authorized.get(hub);
    }

    private static String[] find(String hub, String auid, String phone)
    {
        for (String[] user : usersOf(hub))
        {
            if (auid.isEmpty() ? user[3].equals(phone) : user[0].equals(auid))
                return user;
        }
        return null;
    }
}
