/*
 * The stand-in control server's push notification settings: push on or off, push sound and the
 * alert tone, kept per user as the user sets them. Each change is answered with the kept value,
 * and every setting is sent when the app registers its push id at sign-in (C2DMTOKEN): the kept
 * value, or the default for a setting the user never set.
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class NotificationReplies
{
    /** Each user's settings, by the group the app reads them under: its VALUE or TONE. */
    private static final Map<String, Map<String, String>> settings = new ConcurrentHashMap<String, Map<String, String>>();
    /** Each setting's group and its value for a user who never set it: push on, with sound, the default tone. */
    private static final String[][] DEFAULTS = { { "SET_PUSH_NOTIFICATION", "1" }, { "SET_PUSH_AUDIO", "1" }, { "ALERT_TONE", "default" } };

    private NotificationReplies()
    {
    }

    static void register(ControlServer server)
    {
        server.on("SET_PUSH_NOTIFICATION", (uid, request) -> keep(uid, "SET_PUSH_NOTIFICATION", request.getAttribute("VALUE")));
        server.on("SET_PUSH_AUDIO", (uid, request) -> keep(uid, "SET_PUSH_AUDIO", request.getAttribute("VALUE")));
        server.on("SET_ALERT_TONE", (uid, request) -> keep(uid, "ALERT_TONE", request.getAttribute("TONE")));
        // every setting of the user's, so none is left from the phone's earlier user
        server.on("C2DMTOKEN", (uid, request) -> {
            for (String[] setting : DEFAULTS)
            {
                settingsOf(uid).putIfAbsent(setting[0], setting[1]);
                server.push(uid, setting(uid, setting[0]));
            }
            return null;
        });
    }

    private static Packet keep(String uid, String group, String value)
    {
        settingsOf(uid).put(group, value);
        return setting(uid, group);
    }

    private static Packet setting(String uid, String group)
    {
        Packet packet = ControlServer.packet(uid, MessageCategory.DATA, CommandType.PUSH_TO_ONE_IMMED, group);
        packet.setAttribute(group.equals("ALERT_TONE") ? "TONE" : "VALUE", settingsOf(uid).get(group));
        return packet;
    }

    private static Map<String, String> settingsOf(String uid)
    {
        return settings.computeIfAbsent(uid, user -> new ConcurrentHashMap<String, String>());
    }
}
