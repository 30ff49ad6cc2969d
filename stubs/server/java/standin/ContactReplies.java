/*
 * The stand-in control server's replies for the emergency contacts (CONTACT in devices.txt).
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

final class ContactReplies
{
    /** Each hub's contacts, in the order they were added: {id, first name, last name, phone, description}. */
    private static final Map<String, List<String[]>> contacts = new HashMap<String, List<String[]>>();
    private static int lastId = 500;

    private ContactReplies()
    {
    }

    static void register(ControlServer server)
    {
        // the contacts the hubs start with
        for (String[] contact : server.records("CONTACT"))
            contactsOf(contact[0]).add(new String[] { String.valueOf(++lastId), contact[1], contact[2], contact[3],
                    String.join(" ", Arrays.copyOfRange(contact, 4, contact.length)) });
        // the hub's owner names the list; a hub the user does not own gets no answer
        server.on("GET_PHONE_LIST", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            if (!owns(server, uid, hub))
                return null;
            Packet reply = reply(uid, "PHONE_LIST");
            reply.setAttribute("OWNER", uid);
            reply.setAttribute("OPU_UID", hub);
            for (String[] contact : contactsOf(hub))
            {
                setContact(reply, contact);
                reply.setAttribute("IS_VALID", "1");
            }
            return reply;
        });
        server.on("ADD_CONTACT", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            if (!owns(server, uid, hub))
                return null;
            String[] contact = { String.valueOf(++lastId), request.getAttribute("CONTACT_FIRST_NAME"),
                    request.getAttribute("CONTACT_LAST_NAME"), request.getAttribute("PHONE_NUM"),
                    request.getAttribute("DESCRIPTION") };
            contactsOf(hub).add(contact);
            Packet reply = reply(uid, "ADD_CONTACT");
            reply.setAttribute("OUID", hub);
            setContact(reply, contact);
            return reply;
        });
        server.on("REMOVE_CONTACT", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            String id = request.getAttribute("CONTACT_ID");
            if (!owns(server, uid, hub) || !contactsOf(hub).removeIf(contact -> contact[0].equals(id)))
                return null;
            Packet reply = reply(uid, "REMOVE_CONTACT");
            reply.setAttribute("OUID", hub);
            reply.setAttribute("CONTACT_ID", id);
            return reply;
        });
        // only the names change; the phone and description stay as stored
        server.on("RENAME_CONTACT", (uid, request) -> {
            String hub = request.getAttribute("OPU_UID");
            if (!owns(server, uid, hub))
                return null;
            for (String[] contact : contactsOf(hub))
            {
                if (contact[0].equals(request.getAttribute("CONTACT_ID")))
                {
                    contact[1] = request.getAttribute("CONTACT_FIRST_NAME");
                    contact[2] = request.getAttribute("CONTACT_LAST_NAME");
                    Packet reply = reply(uid, "RENAME_CONTACT");
                    reply.setAttribute("OPU_UID", hub);
                    setContact(reply, contact);
                    return reply;
                }
            }
            return null;
        });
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

    private static synchronized List<String[]> contactsOf(String hub)
    {
        if (!contacts.containsKey(hub))
            contacts.put(hub, new ArrayList<String[]>());
        return contacts.get(hub);
    }

    private static Packet reply(String uid, String group)
    {
        return ControlServer.packet(uid, MessageCategory.MANAGEMENT, CommandType.PUSH_TO_ONE_IMMED, group);
    }

    private static void setContact(Packet reply, String[] contact)
    {
        reply.setAttribute("CONTACT_ID", contact[0]);
        reply.setAttribute("CONTACT_FIRST_NAME", contact[1]);
        reply.setAttribute("CONTACT_LAST_NAME", contact[2]);
        reply.setAttribute("PHONE_NUM", contact[3]);
        reply.setAttribute("DESCRIPTION", contact[4]);
    }
}
