/*
 * Builds contact-management and service-policy requests and sends them to the device server. Every
 * public method gets a session packet from SessionManager, sets a token naming the request and
 * adds string attributes, then hands the packet to the shared CommandSender. Callers share one
 * lazily created instance. Any exception while building or sending is caught and dropped, so the
 * caller gets no sign of failure and the log line is skipped.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.model.Contact;
import com.ralvovo.model.NetStats;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

public class ContactCommandSender {
    private static ContactCommandSender instance;

    private String tag = getClass().getName();

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ContactCommandSender getInstance() {
        if (instance == null) {
            instance = new ContactCommandSender();
        }
        return instance;
    }

    public void addContact(String uid, String firstname, String lastname, String psstn, String info) {
        try {
            // All three contact requests use the MANAGEMENT category with PUSH_TO_ONE; the
            // service-policy request below uses INFO with PUSH_TO_ONE_IMMED.
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.MANAGEMENT,
                    CommandType.PUSH_TO_ONE);
            packet.setToken("ADD_CONTACT");
            packet.setAttribute("OPU_UID", uid);
            packet.setAttribute("CONTACT_FIRST_NAME", firstname);
            packet.setAttribute("CONTACT_LAST_NAME", lastname);
            packet.setAttribute("PHONE_NUM", psstn);
            packet.setAttribute("DESCRIPTION", info);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send AddContact--->");
        } catch (Exception e) {

        }
    }

    public void removeContact(String uid, String contactId) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.MANAGEMENT,
                    CommandType.PUSH_TO_ONE);
            packet.setToken("REMOVE_CONTACT");
            packet.setAttribute("OPU_UID", uid);
            packet.setAttribute("CONTACT_ID", contactId);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send Remove Contact--->");
        } catch (Exception e) {

        }
    }

    public void renameContact(String uid, Contact contact) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.MANAGEMENT,
                    CommandType.PUSH_TO_ONE);
            packet.setToken("RENAME_CONTACT");
            packet.setAttribute("OPU_UID", uid);
            // contact is dereferenced here, so a null contact throws inside the try and the
            // request is not sent, with nothing reported.
            packet.setAttribute("CONTACT_ID", contact.getId());
            packet.setAttribute("CONTACT_FIRST_NAME", contact.getFirstName());
            packet.setAttribute("CONTACT_LAST_NAME", contact.getLastName());
            packet.setAttribute("PHONE_NUM", contact.getEmail());
            packet.setAttribute("DESCRIPTION", contact.getPhone());
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send Rename Contact--->");
        } catch (Exception e) {

        }
    }

    public void getServicePolicy(String uid) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.INFO,
                    CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("GET_SERVICE_POLICY");
            packet.setAttribute("AGENT_UID", uid);
            CommandSender.getInstance().sendPacket(packet);
            Log.i(tag, "send get service policy--->" + uid);
            // The speed test starts only after the packet has been handed off; if building or
            // sending throws, this call is skipped.
            NetStats.getInstance().startSpeedTest();
        } catch (Exception e) {

        }
    }

}
