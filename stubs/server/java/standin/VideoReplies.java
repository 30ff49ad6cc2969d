/*
 * The stand-in control server's replies for live video: a START_MEDIA for one of the user's cameras
 * opens a bridge on the stand-in relay (MediaRelay) to the camera's stand-in (StandInCamera) and
 * points the app at the relay; a camera without a stand-in is offline. Also the camera's audio
 * configuration, its image settings (kept on the camera, reported as DEVICE_CONFIG; DeviceReplies
 * answers GET_DEVICE_CONFIG and VIDEO_CONFIG_INFO from the same attributes), talk and the pan/tilt
 * commands (kept position).
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.util.List;

final class VideoReplies
{
    /** START_MEDIA_ACK STATUS of a started stream, and of a camera that is offline. */
    private static final String STATUS_OK = "200";
    private static final String STATUS_AGENT_OFFLINE = "302";

    private VideoReplies()
    {
    }

    static void register(ControlServer server)
    {
        // MID 0 asks for video, 1 for audio; the app connects to the relay for the bridge
        server.on("START_MEDIA", (uid, request) -> {
            StandInCamera camera = camera(server, uid, request.getAttribute("AGENT_UID"));
            Packet reply = packet(uid, MessageCategory.MEDIA, "START_MEDIA_ACK", request, "AGENT_UID", "MID", "CID", "DIRECTION");
            reply.setAttribute("STATUS", camera == null ? STATUS_AGENT_OFFLINE : STATUS_OK);
            if (camera != null)
            {
                reply.setAttribute("BRIDGE_UID", String.valueOf(StandIn.relay.open(camera, "1".equals(request.getAttribute("MID")))));
                reply.setAttribute("RELAY_SERVER_ADDR", StandIn.relay.host());
                reply.setAttribute("RELAY_RTP_PORT", String.valueOf(StandIn.relay.port()));
            }
            return reply;
        });
        server.on("STOP_MEDIA", (uid, request) -> {
            StandIn.relay.close(Integer.parseInt(request.getAttribute("BRIDGE_UID")));
            return packet(uid, MessageCategory.MEDIA, "STOP_MEDIA_ACK", request, "BRIDGE_UID");
        });
        // the camera's audio format, for what it sends (DIRECTION 0) and what it hears (1)
        server.on("AUDIO_CONFIG_INFO", (uid, request) -> {
            StandInCamera camera = camera(server, uid, request.getAttribute("AGENT_UID"));
            if (camera == null || camera.setting("AUDIO_FORMAT") == null)
                return null;
            Packet reply = packet(uid, MessageCategory.CONFIG, "AUDIO_CONFIG_INFO", request, "AGENT_UID", "INDEX", "DIRECTION");
            reply.setAttribute("FORMAT", camera.setting("AUDIO_FORMAT"));
            reply.setAttribute("SAMPLE_RATE", "8");
            reply.setAttribute("SAMPLE_PRECISION", "16");
            return reply;
        });
        server.on("SET_IMAGE_PARAM", (uid, request) -> {
            StandInCamera camera = camera(server, uid, request.getAttribute("AGENT_UID"));
            if (camera == null)
                return null;
            camera.set("MIRROR_V", request.getAttribute("VERTICAL"));
            camera.set("MIRROR_H", request.getAttribute("HORIZONTAL"));
            camera.set("LIGHT_MODE", request.getAttribute("IMAGE_MODE"));
            return DeviceReplies.deviceConfig(server, uid, request.getAttribute("AGENT_UID"));
        });
        // the request names the camera in its header; the camera turns and answers nothing
        server.on("PTZ_CONTROL_SET", (uid, request) -> {
            StandInCamera camera = camera(server, uid, request.getSenderIdText());
            if (camera != null && camera.hasFeature("ptz"))
                camera.move(Integer.parseInt(request.getAttribute("ACTION")), Integer.parseInt(request.getAttribute("STEPSIZE")));
            return null;
        });
        server.on("PTZ_POSITION_SET", (uid, request) -> {
            StandInCamera camera = camera(server, uid, request.getSenderIdText());
            if (camera != null && camera.hasFeature("ptz"))
                camera.keepPosition();
            return null;
        });
        // STATUS 0 lets the app talk; a camera without a speaker refuses
        server.on("START_TALK", (uid, request) -> {
            StandInCamera camera = camera(server, uid, request.getSenderIdText());
            if (camera == null)
                return null;
            camera.talking = camera.hasFeature("audioreceive");
            Packet reply = packet(uid, MessageCategory.MEDIA, "START_TALK_ACK", request, "BRIDGE_UID");
            reply.setAttribute("STATUS", camera.talking ? "0" : "1");
            return reply;
        });
        server.on("STOP_TALK", (uid, request) -> {
            StandInCamera camera = camera(server, uid, request.getSenderIdText());
            if (camera != null)
                camera.talking = false;
            return null;
        });
    }

    /** The stand-in of the user's camera with this uid; null when the user has no such camera or it is offline. */
    private static StandInCamera camera(ControlServer server, String uid, String cameraUid)
    {
        for (List<String[]> device : server.devicesOf(uid))
        {
            if (device.get(0)[0].equals("IPCAM_UID") && device.get(0)[1].equals(cameraUid))
                return StandInCamera.of(device);
        }
        return null;
    }

    /** A reply in the given group that repeats the named attributes of the request. */
    private static Packet packet(String uid, MessageCategory category, String group, Packet request, String... echoed)
    {
        Packet reply = ControlServer.packet(uid, category, CommandType.PUSH_TO_ONE_IMMED, group);
        for (String key : echoed)
            reply.setAttribute(key, request.getAttribute(key));
        return reply;
    }
}
