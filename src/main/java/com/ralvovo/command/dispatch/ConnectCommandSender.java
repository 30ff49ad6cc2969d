/*
 * Sends the connection-control packets (connect, keep-alive and disconnect) through MessageSender
 * on the one Netty channel given at construction. Connect builds its packet directly and fills it
 * with version, credential, locale and time-zone attributes; keep-alive and disconnect send
 * session packets from SessionManager with no attributes. After a send returns, connect and
 * keep-alive start the matching NetStats measurement. Every method catches its exceptions; connect
 * and keep-alive print the stack trace and disconnect drops it.
 */
package com.ralvovo.command.dispatch;

import com.ralvovo.command.SessionManager;
import com.ralvovo.model.NetStats;
import com.ralvovo.net.send.MessageSender;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.RelengConfig;
import com.ralvovo.util.UrlHelper;

import java.util.TimeZone;

import org.jboss.netty.channel.Channel;

/**
 * <p>
 * <code>ConnectCommandSender</code> is a command sender to send connect
 * control command.
 * </p>
 * 
 */
public class ConnectCommandSender {

    /**
     * Every packet goes to this channel; it is set once and never replaced.
     */
    private Channel channel;

    public ConnectCommandSender(Channel channel) {
        this.channel = channel;
    }

    /**
     * Send connect keep-alive packet.
     */
    public void sendKeepAlive() {
        Packet packet;
        try {
            packet = SessionManager.createSessionRecord(1L, MessageCategory.BASIC, CommandType.KEEP_ALIVE);
            MessageSender.send(channel, packet);
            log("KeepAlive ---------------------------------------------------------->");
            // Started only after send returned without throwing, so a failed send records no
            // sample.
            NetStats.getInstance().startSample();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void connect(String user, String passcode, int network) {
        connect(user, passcode, network, false);
    }
    
    public void connectAnonymous(int network) {
        // The empty strings get past the null check in connect; putCredentials then leaves out
        // USER and PWD, and VIEW_PUBLIC carries the true flag.
        connect("", "", network, true);
    }

    /**
     * Send connect packet to server.
     * 
     * @param user
     * @param passcode
     * @param network
     * @param anonymous
     */
    public void connect(String user, String passcode, int network, boolean anonymous) {
        // A null user or passcode returns before any packet is built, even when anonymous is true.
        if (user == null || passcode == null) { return; }
        try {
            // Unlike the other packets here, this one is built directly instead of through
            // SessionManager.createSessionRecord.
            Packet packet = new Packet(0L, 1L, MessageCategory.BASIC, CommandType.CONNECT, 0);
            String info = RelengConfig.getInstance().getFullVersion();
            packet.setToken("AUTH_INFO");
            packet.setAttribute("PROTOCOL_VER", "2.0"); // protocol version
            packet.setAttribute("SW_VER", info); // mobile app sw version
            packet.setAttribute("KEEP_ALIVE_TIMEOUT", "20"); // connection
                                                                // timeout
            packet.setAttribute("DEVICE_TYPE", "0");
            putCredentials(packet, user, passcode, anonymous);
            // Fixed numeric codes are sent as decimal strings.
            packet.setAttribute("SUPPLIER_CODE", String.valueOf(4096));
            packet.setAttribute("DEVICE_CODE", String.valueOf(257));
            packet.setAttribute("NETWORK", String.valueOf(network)); // network
                                                                        // type
            packet.setAttribute("VIEW_PUBLIC", UrlHelper.boolToString(anonymous));
            packet.setAttribute("APP_ID", UrlHelper.getAppId());
            // These values are read from SessionManager's static fields at each call, so they must
            // be set before connect for the packet to carry them.
            packet.setAttribute("APP_DEVICE_ID", SessionManager.upnpHost);
            packet.setAttribute("CONFIRMED", SessionManager.pendingCode);
            packet.setAttribute("LOCALE", UrlHelper.getLanguageTag());
            // The JVM default zone is read on every connect, so a zone change between connects is
            // picked up.
            TimeZone tz = TimeZone.getDefault();
            log("timezone id=" + tz.getID());
            packet.setAttribute("TIME_ZONE", tz.getID());
            MessageSender.send(channel, packet);
            log("Connect --->");
            NetStats.getInstance().startConnect();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void putCredentials(Packet packet, String user, String passcode, boolean anonymous) {
        if (anonymous) { return; }
        packet.setAttribute("USER", user); // user name
        packet.setAttribute("PWD", passcode); // password
    }

    /**
     * Send disconnect packet to server.
     */
    public void disconnect() {
        
        Packet packet;
        try {
            packet = SessionManager.createSessionRecord(1L, MessageCategory.BASIC, CommandType.DISCONNECT);
            MessageSender.send(channel, packet);
            log("Disconnect from CmdServer --->");
        } catch (Exception e) {
        }
    }

    private void log(String msg) {
        System.out.println(msg);
    }
}
