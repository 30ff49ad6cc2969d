/*
 * The stand-in control server's replies for insta video sharing and media meetings. A share is a
 * user's live video offered to one of their hubs: the hub's owners and authorized users
 * (AccountReplies) see it in their share list and hear of its start and end (SHARE_NOTICE), at its
 * end with their list without it. A meeting has a subject, a host, the host's cameras and the
 * invited users; its host and invitees list it, join it and leave it, and the host's leaving ends
 * it (its invitees then get their list without it). An invitee hears of the meeting (CONF_NOTICE,
 * then the list) at its start when signed in, and when the phone asks for the list. Watching a
 * sharing user, or a member of one's meeting, opens a feed on the relay (MediaRelay) and asks that
 * user's phone to send its camera there (START_MEDIA); a phone that is not connected is offline. A
 * meeting's cameras stream to each member who joins through the relay, as live video does.
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

final class ShareReplies
{
    /** SHARE_BINDING_RESULT and START_MEDIA_CONF_ACK STATUS of a request done, and of one refused. */
    private static final String STATUS_OK = "0";
    private static final String STATUS_REFUSED = "1";
    /** START_MEDIA_ACK STATUS of a started stream, and of a phone or camera that is offline. */
    private static final String MEDIA_OK = "200";
    private static final String MEDIA_OFFLINE = "302";
    /** A meeting member's TYPE: a camera of the host's, or a user. */
    private static final String CAMERA = "0";
    private static final String USER = "1";

    /** Each sharing user and the hub the share is for. */
    private static final Map<String, String> shares = new LinkedHashMap<String, String>();
    private static final List<Meeting> meetings = new CopyOnWriteArrayList<Meeting>();
    private static final AtomicInteger nextMeeting = new AtomicInteger(80001);

    private ShareReplies()
    {
    }

    static void register(ControlServer server)
    {
        // only the user's own hub can be shared to
        server.on("START_SHARE", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            boolean own = hub(server, uid, hub) != null;
            if (own)
            {
                synchronized (shares)
                {
                    shares.put(uid, hub);
                }
                notice(server, uid, hub, "1");
            }
            Packet reply = packet(uid, "SHARE_BINDING_RESULT");
            reply.setAttribute("MID", "0");
            reply.setAttribute("AGENT_UID", uid);
            reply.setAttribute("STATUS", own ? STATUS_OK : STATUS_REFUSED);
            return reply;
        });
        server.on("STOP_SHARE", (uid, request) -> {
            String hub;
            synchronized (shares)
            {
                hub = shares.remove(uid);
            }
            if (hub != null)
                notice(server, uid, hub, "0");
            return null;
        });
        // every share the user sees, whichever of the user's hubs is asked about
        server.on("GET_SHARE_LIST", (uid, request) -> shareList(server, uid));
        // TYPE and UID repeat, one pair a member; a camera must be the host's, a user known
        server.on("START_MEDIA_CONF", (uid, request) -> {
            Meeting meeting = new Meeting(String.valueOf(nextMeeting.getAndIncrement()), request.getAttribute("SUBJECT"), uid);
            String type = null;
            for (KeyValueItem pair : request.getTokenHolder().getPairs())
            {
                if (pair.getKey().equals("TYPE"))
                    type = pair.getValue();
                else if (pair.getKey().equals("UID") && (CAMERA.equals(type) ? camera(server, uid, pair.getValue()) != null
                        : USER.equals(type) && server.user(pair.getValue()) != null))
                    meeting.members.add(new String[] { type, pair.getValue(), CAMERA.equals(type) ? "1" : "0" });
            }
            boolean started = meeting.subject != null && !meeting.subject.isEmpty() && !meeting.members.isEmpty();
            if (started)
                meetings.add(meeting);
            Packet ack = packet(uid, "START_MEDIA_CONF_ACK");
            ack.setAttribute("CONF_ID", started ? meeting.id : "");
            ack.setAttribute("STATUS", started ? STATUS_OK : STATUS_REFUSED);
            server.push(uid, ack);
            if (started)
                enter(server, uid, meeting);
            // each invited user who is signed in hears of it and gets the list with it
            for (String[] member : meeting.members)
            {
                if (started && member[0].equals(USER) && push(server, member[1], invitation(member[1], meeting)))
                    push(server, member[1], meetingList(member[1]));
            }
            return null;
        });
        server.on("GET_MEDIA_CONF_LIST", (uid, request) -> {
            for (Meeting meeting : meetings)
            {
                String[] member = meeting.member(uid);
                if (member != null && member[2].equals("0"))
                    server.push(uid, invitation(uid, meeting));
            }
            return meetingList(uid);
        });
        // the joined members hear of the new one and watch its phone
        server.on("JOIN_MEDIA_CONF", (uid, request) -> {
            Meeting meeting = meeting(request.getAttribute("CONF_ID"));
            String[] member = meeting == null ? null : meeting.member(uid);
            if (member == null)
                return null;
            member[2] = "1";
            enter(server, uid, meeting);
            for (String other : meeting.joined())
            {
                if (!other.equals(uid))
                    push(server, other, info(other, meeting));
            }
            return null;
        });
        server.on("EXIT_MEDIA_CONF", (uid, request) -> {
            Meeting meeting = meeting(request.getAttribute("CONF_ID"));
            String[] member = meeting == null ? null : meeting.member(uid);
            if (meeting != null && uid.equals(meeting.host))
            {
                meetings.remove(meeting);
                // each invited user who is signed in gets the list without it
                for (String[] each : meeting.members)
                {
                    if (each[0].equals(USER))
                        push(server, each[1], meetingList(each[1]));
                }
            }
            else if (member != null)
                member[2] = "0";
            return null;
        });
        // another user's phone: a user sharing to the asker, or a joined member of the asker's meeting
        server.on("START_MEDIA", (uid, request) -> {
            String phone = request.getAttribute("AGENT_UID");
            String cid = request.getAttribute("CID");
            if (!("2".equals(cid) || "3".equals(cid)) || uid.equals(phone) || !(sees(server, uid, phone) || meets(uid, phone)))
                return null;
            int[] feed = StandIn.relay.openFeed();
            Packet start = packet(phone, "START_MEDIA");
            for (String key : new String[] { "MID", "INDEX", "DIRECTION", "CID" })
                start.setAttribute(key, request.getAttribute(key));
            start.setAttribute("CLIENT_UID", uid);
            start.setAttribute("AGENT_UID", phone);
            start.setAttribute("BRIDGE_UID", String.valueOf(feed[1]));
            start.setAttribute("RELAY_SERVER_ADDR", StandIn.relay.host());
            start.setAttribute("RELAY_RTP_PORT", String.valueOf(StandIn.relay.port()));
            boolean online = push(server, phone, start);
            if (!online)
                StandIn.relay.close(feed[0]);
            return media(uid, phone, request.getAttribute("MID"), cid, request.getAttribute("DIRECTION"), online ? feed[0] : null);
        });
    }

    /** SHARE_LIST: every share the user sees. */
    private static Packet shareList(ControlServer server, String uid)
    {
        Packet reply = packet(uid, "SHARE_LIST");
        for (Map.Entry<String, String> share : shares())
        {
            if (!sees(server, uid, share.getKey()))
                continue;
            reply.setAttribute("OPU_UID", share.getValue());
            reply.setAttribute("USER_UID", share.getKey());
            names(server, reply, share.getKey());
        }
        return reply;
    }

    /** MEDIA_CONF_LIST: the meetings the user hosts or is invited to, each with its members. */
    private static Packet meetingList(String uid)
    {
        Packet reply = packet(uid, "MEDIA_CONF_LIST");
        for (Meeting meeting : meetings)
        {
            if (!uid.equals(meeting.host) && meeting.member(uid) == null)
                continue;
            reply.setAttribute("CONF_ID", meeting.id);
            reply.setAttribute("SUBJECT", meeting.subject);
            reply.setAttribute("HOST", meeting.host);
            for (String[] each : meeting.members)
                member(reply, each);
        }
        return reply;
    }

    /** CONF_NOTICE: the user is invited to the meeting. */
    private static Packet invitation(String uid, Meeting meeting)
    {
        Packet notice = packet(uid, "CONF_NOTICE");
        notice.setAttribute("CONF_ID", meeting.id);
        notice.setAttribute("SUBJECT", meeting.subject);
        notice.setAttribute("HOST", meeting.host);
        return notice;
    }

    /** The meeting's info as this member sees it, then the stream of each of its cameras. */
    private static void enter(ControlServer server, String uid, Meeting meeting) throws IOException
    {
        server.push(uid, info(uid, meeting));
        for (String[] member : meeting.members)
        {
            if (!member[0].equals(CAMERA))
                continue;
            List<String[]> entry = camera(server, meeting.host, member[1]);
            StandInCamera camera = entry == null ? null : StandInCamera.of(entry);
            Integer bridge = camera == null ? null : StandIn.relay.open(camera, false);
            server.push(uid, media(uid, member[1], "0", "2", "0", bridge));
        }
    }

    /** MEDIA_CONF_INFO: the meeting's other members, each with whether it has joined. */
    private static Packet info(String uid, Meeting meeting)
    {
        Packet info = packet(uid, "MEDIA_CONF_INFO");
        info.setAttribute("CONF_ID", meeting.id);
        info.setAttribute("SUBJECT", meeting.subject);
        if (!uid.equals(meeting.host))
            info.setAttribute("HOST", meeting.host);
        for (String[] member : meeting.members)
        {
            if (!member[1].equals(uid))
                member(info, member);
        }
        return info;
    }

    private static void member(Packet packet, String[] member)
    {
        packet.setAttribute("TYPE", member[0]);
        packet.setAttribute("UID", member[1]);
        packet.setAttribute("IS_JOINED", member[2]);
    }

    /** START_MEDIA_ACK for the agent's video (MID 0) or audio on a relay bridge, or offline (bridge null). */
    private static Packet media(String uid, String agent, String mid, String cid, String direction, Integer bridge)
    {
        Packet ack = ControlServer.packet(uid, MessageCategory.MEDIA, CommandType.PUSH_TO_ONE_IMMED, "START_MEDIA_ACK");
        ack.setAttribute("AGENT_UID", agent);
        ack.setAttribute("MID", mid);
        ack.setAttribute("CID", cid);
        ack.setAttribute("DIRECTION", direction);
        ack.setAttribute("STATUS", bridge == null ? MEDIA_OFFLINE : MEDIA_OK);
        if (bridge != null)
        {
            ack.setAttribute("BRIDGE_UID", String.valueOf(bridge));
            ack.setAttribute("RELAY_SERVER_ADDR", StandIn.relay.host());
            ack.setAttribute("RELAY_RTP_PORT", String.valueOf(StandIn.relay.port()));
        }
        return ack;
    }

    /** Tells the users who see the share that it started (enable "1") or ended ("0", then their list without it). */
    private static void notice(ControlServer server, String sharer, String hub, String enable)
    {
        for (String uid : seers(server, sharer, hub))
        {
            Packet notice = packet(uid, "SHARE_NOTICE");
            notice.setAttribute("ENABLE", enable);
            notice.setAttribute("OPU_UID", hub);
            notice.setAttribute("USER_UID", sharer);
            names(server, notice, sharer);
            push(server, uid, notice);
            // an ended share leaves the user's list
            if (enable.equals("0"))
                push(server, uid, shareList(server, uid));
        }
    }

    /** The users other than the sharer (or the user deleting its events) who own the hub or are authorized on it. */
    static List<String> seers(ControlServer server, String sharer, String hub)
    {
        List<String> seers = new ArrayList<String>();
        List<String[]> entry = hub(server, sharer, hub);
        if (entry == null)
            return seers;
        for (String[] pair : entry)
        {
            if (pair[0].equals("OWNER_UID") && !pair[1].equals(sharer))
                seers.add(pair[1]);
        }
        for (String[] user : AccountReplies.usersOf(hub))
        {
            if (!user[0].isEmpty() && !user[0].equals(sharer) && !seers.contains(user[0]))
                seers.add(user[0]);
        }
        return seers;
    }

    /** Whether the user sees a share of this one's. */
    private static boolean sees(ControlServer server, String uid, String sharer)
    {
        String hub;
        synchronized (shares)
        {
            hub = shares.get(sharer);
        }
        return hub != null && seers(server, sharer, hub).contains(uid);
    }

    /** Whether the two users are in one meeting and the phone's user has joined it. */
    private static boolean meets(String uid, String phone)
    {
        for (Meeting meeting : meetings)
        {
            if ((uid.equals(meeting.host) || meeting.member(uid) != null) && meeting.joined().contains(phone))
                return true;
        }
        return false;
    }

    private static List<Map.Entry<String, String>> shares()
    {
        synchronized (shares)
        {
            return new ArrayList<Map.Entry<String, String>>(shares.entrySet());
        }
    }

    /** The user's first and last names: the profile's, else the login and an empty last name. */
    static void names(ControlServer server, Packet packet, String uid)
    {
        Packet profile = AccountReplies.profile(uid);
        String[] user = server.user(uid);
        packet.setAttribute("FIRST_NAME", profile != null ? profile.getAttribute("FIRST_NAME") : user == null ? "" : user[0]);
        packet.setAttribute("LAST_NAME", profile != null ? profile.getAttribute("LAST_NAME") : "");
    }

    /** Sends a notice to the user's phone; false when the phone is not connected. */
    static boolean push(ControlServer server, String uid, Packet packet)
    {
        try
        {
            return server.push(uid, packet);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private static Meeting meeting(String id)
    {
        for (Meeting meeting : meetings)
        {
            if (meeting.id.equals(id))
                return meeting;
        }
        return null;
    }

    /** The user's hub entry with this uid, or null. */
    private static List<String[]> hub(ControlServer server, String uid, String hub)
    {
        return device(server, uid, "OPU_UID", hub);
    }

    /** The user's camera entry with this uid, or null. */
    private static List<String[]> camera(ControlServer server, String uid, String camera)
    {
        return device(server, uid, "IPCAM_UID", camera);
    }

    private static List<String[]> device(ControlServer server, String uid, String kind, String deviceUid)
    {
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (device.get(0)[0].equals(kind) && device.get(0)[1].equals(deviceUid))
                return device;
        }
        return null;
    }

    private static Packet packet(String uid, String group)
    {
        return ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED, group);
    }

    private static final class Meeting
    {
        final String id;
        final String subject;
        final String host;
        /** Each member but the host: {TYPE, UID, IS_JOINED}; a camera is in from the start. */
        final List<String[]> members = new CopyOnWriteArrayList<String[]>();

        Meeting(String id, String subject, String host)
        {
            this.id = id;
            this.subject = subject;
            this.host = host;
        }

        /** The user member with this uid, or null. */
        String[] member(String uid)
        {
            for (String[] member : members)
            {
                if (member[0].equals(USER) && member[1].equals(uid))
                    return member;
            }
            return null;
        }

        /** The host and the users who have joined. */
        List<String> joined()
        {
            List<String> joined = new ArrayList<String>();
            joined.add(host);
            for (String[] member : members)
            {
                if (member[0].equals(USER) && member[2].equals("1"))
                    joined.add(member[1]);
            }
            return joined;
        }
    }
}
