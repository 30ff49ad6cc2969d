/*
 * The stand-in control server's event log: each hub's events (a panic logs one, see
 * EmergencyReplies), served as the event list and as the notice log, dismissed when seen and
 * deleted on request (the hub's other users hear who deleted it). An event has a snapshot and a
 * clip from each of its hub's cameras that is online (StandInCamera; CLIP_SECONDS in devices.txt);
 * a camera with continuous recording keeps files of FILE_MINUTES each. Recordings play through the
 * stand-in relay (MediaRelay).
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.field.KeyValueItem;
import com.ralvovo.protocol.frame.Packet;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class EventReplies
{
    /** Each hub's events, oldest first; an event is the EVENT_NOTICE that reported it. */
    private static final Map<String, List<Packet>> events = new ConcurrentHashMap<String, List<Packet>>();
    /** The ids of the events the user has seen. */
    private static final Set<String> dismissed = ConcurrentHashMap.newKeySet();
    /** START_FILE_MEDIA_ACK STATUS: the recording plays, there is no such file, the camera was offline. */
    private static final String STATUS_OK = "200";
    private static final String STATUS_FILE_NOT_FOUND = "301";
    private static final String STATUS_CAMERA_OFFLINE = "308";
    /** The EVENT_ID of a request for a continuous-recording file (found by its start TIME). */
    private static final String NO_EVENT = "ffffffff";
    /** How file index requests and replies give times (the phone's local time). */
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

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
                reply.setAttribute("DISMISSED_STATUS", dismissedStatus(event));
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
        // removes the named events of the user's hubs and says which went, and who removed them, to
        // the user and to the hub's other users
        server.on("DEL_EVENT", (uid, request) -> {
            Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "DEL_EVENT_ACK");
            String hub = null;
            Set<String> others = ConcurrentHashMap.newKeySet();
            for (Object item : request.getTokenHolder().getPairs())
            {
                KeyValueItem pair = (KeyValueItem) item;
                if (pair.getKey().equals("OPU_UID"))
                    hub = pair.getValue();
                else if (pair.getKey().equals("EVENT_ID") && hubName(server, uid, hub) != null
                        && events.getOrDefault(hub, new ArrayList<Packet>())
                                .removeIf(event -> event.getAttribute("EVENT_ID").equals(pair.getValue())))
                {
                    reply.setAttribute("EVENT_ID", pair.getValue());
                    others.addAll(ShareReplies.seers(server, uid, hub));
                }
            }
            ShareReplies.names(server, reply, uid);
            reply.setAttribute("STATUS", "200");
            for (String other : others)
            {
                Packet notice = ControlServer.packet(other, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "DEL_EVENT_ACK");
                for (KeyValueItem pair : reply.getTokenHolder().getPairs())
                    notice.setAttribute(pair.getKey(), pair.getValue());
                ShareReplies.push(server, other, notice);
            }
            return reply;
        });
        // the event's cameras, each with whether it took a snapshot and a clip (an offline one did not)
        server.on("GET_SNAPSHOT_LIST", (uid, request) -> {
            Packet event = event(server, uid, request.getAttribute("EVENT_ID"));
            if (event == null)
                return null;
            Packet reply = ControlServer.packet(uid, MessageCategory.MEDIA, CommandType.PUSH_TO_ONE_IMMED, "SNAPSHOT_LIST");
            reply.setAttribute("EVENT_ID", event.getAttribute("EVENT_ID"));
            for (List<String[]> camera : cameras(server, uid, event.getAttribute("OPU_UID")))
            {
                boolean online = StandInCamera.of(camera) != null;
                reply.setAttribute("DUID", camera.get(0)[1]);
                reply.setAttribute("NAME", DeviceReplies.value(camera, "DISPLAYNAME"));
                reply.setAttribute("SNAPSHOT_STATUS", online ? "1" : "0");
                reply.setAttribute("RECORDING_STATUS", online ? STATUS_OK : STATUS_CAMERA_OFFLINE);
            }
            return reply;
        });
        // the camera's snapshot of the event in one piece (END_MARK 1), its JPEG after the pairs; none from an offline camera
        server.on("VIEW_SNAPSHOT", (uid, request) -> {
            Packet event = event(server, uid, request.getAttribute("EVENT_ID"));
            List<String[]> camera = event == null ? null : camera(server, uid, event.getAttribute("OPU_UID"), request.getAttribute("DUID"));
            if (camera == null)
                return null;
            StandInCamera standIn = StandInCamera.of(camera);
            byte[] picture = standIn == null ? null : standIn.snapshot();
            Packet reply = withData(uid, "VIEW_SNAPSHOT_ACK", picture);
            reply.setAttribute("EVENT_ID", event.getAttribute("EVENT_ID"));
            reply.setAttribute("DUID", camera.get(0)[1]);
            reply.setAttribute("OUID", event.getAttribute("OPU_UID"));
            reply.setAttribute("OPU_NAME", event.getAttribute("OPU_NAME"));
            reply.setAttribute("STANDARD_EVENT_TIME", event.getAttribute("STANDARD_EVENT_TIME"));
            reply.setAttribute("VALUENAME", event.getAttribute("VALUENAME"));
            reply.setAttribute("TOTAL", standIn == null ? "0" : "1");
            reply.setAttribute("SECTION", "1,1");
            reply.setAttribute("END_MARK", "1");
            if (picture != null)
                reply.setAttribute("DATA_LEN", String.valueOf(picture.length));
            return reply;
        });
        // the user has seen the event; it no longer counts as new
        server.on("EVENT_DISMISS", (uid, request) -> {
            Packet event = event(server, uid, request.getAttribute("EVENT_ID"));
            if (event != null)
                dismissed.add(event.getAttribute("EVENT_ID"));
            return null;
        });
        // how many of the user's events have the dismissed status asked (0: not seen yet)
        server.on("GET_EVENT_COUNT", (uid, request) -> {
            int total = 0;
            for (Packet event : eventsOf(server, uid))
                total += dismissedStatus(event).equals(request.getAttribute("DISMISSED_STATUS")) ? 1 : 0;
            Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "EVENT_COUNT");
            reply.setAttribute("TOTAL", String.valueOf(total));
            return reply;
        });
        // the files of a camera's continuous recording that start in the time asked and have ended;
        // EVENT_FLAG 1 marks a file during which one of its hub's events happened
        server.on("GET_FILE_INDEX", (uid, request) -> {
            String cameraUid = request.getAttribute("AGENT_UID");
            String hub = hubOf(server, uid, cameraUid);
            if (hub == null)
                return null;
            StandInCamera camera = StandInCamera.of(camera(server, uid, hub, cameraUid));
            Packet reply = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, "FILE_INDEX");
            reply.setAttribute("AGENT_UID", cameraUid);
            long length = camera == null ? 0 : fileMillis(camera);
            long from = time(request.getAttribute("START_TIME"));
            long to = Math.min(time(request.getAttribute("END_TIME")), System.currentTimeMillis());
            SimpleDateFormat format = new SimpleDateFormat(TIME_FORMAT);
            // the files start on a grid of their length
            for (long start = (from + length - 1) / Math.max(length, 1) * length; length > 0 && from > 0 && start + length <= to; start += length)
            {
                reply.setAttribute("START_TIME", format.format(new Date(start)));
                reply.setAttribute("END_TIME", format.format(new Date(start + length)));
                reply.setAttribute("INDEX", String.valueOf(start / length));
                reply.setAttribute("EVENT_FLAG", eventsDuring(hub, start, start + length) ? "1" : "0");
            }
            return reply;
        });
        // plays a recording of one of the hub's cameras through the relay: the camera's clip of an
        // event, or (EVENT_ID ffffffff) its continuous-recording file that starts at TIME
        server.on("START_FILE_MEDIA", (uid, request) -> {
            String hub = request.getAttribute("AGENT_UID");
            List<String[]> entry = camera(server, uid, hub, request.getAttribute("IPCAM_UID"));
            if (entry == null)
                return null;
            StandInCamera camera = StandInCamera.of(entry);
            int frames = camera == null ? 0 : recordedFrames(server, uid, hub, camera, request);
            Packet reply = ControlServer.packet(uid, MessageCategory.STORAGE, CommandType.PUSH_TO_ONE_IMMED, "START_FILE_MEDIA_ACK");
            for (String key : new String[] { "AGENT_UID", "IPCAM_UID", "EVENT_ID", "CID" })
                reply.setAttribute(key, request.getAttribute(key));
            reply.setAttribute("STATUS", camera == null ? STATUS_CAMERA_OFFLINE : frames == 0 ? STATUS_FILE_NOT_FOUND : STATUS_OK);
            if (frames > 0)
            {
                reply.setAttribute("BRIDGE_UID", String.valueOf(StandIn.relay.openRecording(camera, frames)));
                reply.setAttribute("RELAY_SERVER_ADDR", StandIn.relay.host());
                reply.setAttribute("RELAY_RTP_PORT", String.valueOf(StandIn.relay.port()));
                reply.setAttribute("DURING", String.valueOf(frames * camera.frameMillis(false)));
                reply.setAttribute("FRAMECNT", String.valueOf(frames));
            }
            return reply;
        });
        server.on("STOP_FILE_MEDIA", (uid, request) -> {
            StandIn.relay.close(Integer.parseInt(request.getAttribute("BRIDGE_UID")));
            return null;
        });
    }

    /** The video frames of the recording a START_FILE_MEDIA asks for, or 0 when the camera has no such recording. */
    private static int recordedFrames(ControlServer server, String uid, String hub, StandInCamera camera, Packet request)
    {
        int fps = Integer.parseInt(camera.setting("FPS"));
        if (!NO_EVENT.equalsIgnoreCase(request.getAttribute("EVENT_ID")))
        {
            Packet event = event(server, uid, request.getAttribute("EVENT_ID"));
            String clip = camera.setting("CLIP_SECONDS");
            return event == null || clip == null || !event.getAttribute("OPU_UID").equals(hub) ? 0 : Integer.parseInt(clip) * fps;
        }
        long length = fileMillis(camera);
        long start = time(request.getAttribute("TIME"));
        boolean kept = length > 0 && start > 0 && start % length == 0 && start + length <= System.currentTimeMillis();
        return kept ? (int) (length / 1000 * fps) : 0;
    }

    /** The length of the camera's continuous-recording files, or 0 when it does not record continuously. */
    private static long fileMillis(StandInCamera camera)
    {
        String minutes = camera.setting("FILE_MINUTES");
        return camera.hasFeature("continuous-recording") && minutes != null ? Long.parseLong(minutes) * 60000 : 0;
    }

    /** A time as file index requests give it, in milliseconds; 0 when it is not one. */
    private static long time(String text)
    {
        try
        {
            return new SimpleDateFormat(TIME_FORMAT).parse(text).getTime();
        }
        catch (ParseException e)
        {
            return 0;
        }
    }

    /** Whether one of the hub's events happened from start (inclusive) to end. */
    private static boolean eventsDuring(String hub, long start, long end)
    {
        for (Packet event : events.getOrDefault(hub, new ArrayList<Packet>()))
        {
            long time = Long.parseLong(event.getAttribute("STANDARD_EVENT_TIME"));
            if (time >= start && time < end)
                return true;
        }
        return false;
    }

    /** DISMISSED_STATUS of an event: 1 once the user has seen it. */
    private static String dismissedStatus(Packet event)
    {
        return dismissed.contains(event.getAttribute("EVENT_ID")) ? "1" : "0";
    }

    /** The events of the user's hubs. */
    private static List<Packet> eventsOf(ControlServer server, String uid)
    {
        List<Packet> result = new ArrayList<Packet>();
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (device.get(0)[0].equals("OPU_UID"))
                result.addAll(events.getOrDefault(device.get(0)[1], new ArrayList<Packet>()));
        }
        return result;
    }

    /** The event with this id of one of the user's hubs, or null. */
    private static Packet event(ControlServer server, String uid, String eventId)
    {
        for (Packet event : eventsOf(server, uid))
        {
            if (event.getAttribute("EVENT_ID").equals(eventId))
                return event;
        }
        return null;
    }

    /** The devices.txt entries of the cameras under the user's hub with this uid. */
    private static List<List<String[]>> cameras(ControlServer server, String uid, String hub)
    {
        List<List<String[]>> result = new ArrayList<List<String[]>>();
        String under = null;
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (device.get(0)[0].equals("OPU_UID"))
                under = device.get(0)[1];
            else if (device.get(0)[0].equals("IPCAM_UID") && hub.equals(under))
                result.add(device);
        }
        return result;
    }

    /** The entry of the camera with this uid under the user's hub, or null. */
    private static List<String[]> camera(ControlServer server, String uid, String hub, String cameraUid)
    {
        for (List<String[]> camera : cameras(server, uid, hub))
        {
            if (camera.get(0)[1].equals(cameraUid))
                return camera;
        }
        return null;
    }

    /** The uid of the user's hub the camera with this uid is under, or null. */
    private static String hubOf(ControlServer server, String uid, String cameraUid)
    {
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (device.get(0)[0].equals("OPU_UID") && camera(server, uid, device.get(0)[1], cameraUid) != null)
                return device.get(0)[1];
        }
        return null;
    }

    /**
     * A reply whose pairs are followed by data (a snapshot's JPEG; the caller sets DATA_LEN, its
     * length, as the last pair); the packet's and the pairs' lengths count the data. Null: no data.
     */
    private static Packet withData(String uid, String group, byte[] data)
    {
        Packet reply = new Packet(Long.parseLong(uid), 1, MessageCategory.MEDIA, CommandType.PUSH_TO_ONE_IMMED, 0)
        {
            @Override
            public byte[] encode()
            {
                byte[] pairs = super.encode();
                if (data == null)
                    return pairs;
                byte[] frame = Arrays.copyOf(pairs, pairs.length + data.length);
                System.arraycopy(data, 0, frame, pairs.length, data.length);
                // the payload's length follows the 18-byte header; the pairs' length follows the group name
                grow(frame, 18, data.length);
                grow(frame, 21 + frame[20], data.length);
                return frame;
            }
        };
        reply.setToken(group);
        return reply;
    }

    /** Adds to the two-byte length at this offset. */
    private static void grow(byte[] frame, int offset, int by)
    {
        int length = ((frame[offset] & 0xFF) << 8 | (frame[offset + 1] & 0xFF)) + by;
        frame[offset] = (byte) (length >> 8);
        frame[offset + 1] = (byte) length;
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
