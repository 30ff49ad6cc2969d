/*
 * Stand-in for the vendor's control server, which commands the hubs, cameras and sensors and cannot
 * be had here. It listens on this machine only, reads the packets the client encodes (with the
 * app's own Packet class), answers the requests the app's jobs send and keeps in memory what they
 * change. Its users and devices come from devices.txt beside it.
 */
package standin;

import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import org.jboss.netty.buffer.ChannelBuffers;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ControlServer
{
    /** STATUS of a refused login (the client shows it as an authentication failure). */
    static final String STATUS_AUTH_FAILED = "1";

    private final ServerSocket serverSocket;
    private final Map<String, String[]> users = new LinkedHashMap<String, String[]>();
    /** Each device: its ordered KEY=VALUE attributes, the first one naming its kind and uid. */
    private final List<List<String[]>> devices = new ArrayList<List<String[]>>();
    /** The data's other lines (PROFILE, AUTHORIZED, CONTACT), by their first word: each line's words after it. */
    private final Map<String, List<String[]>> records = new HashMap<String, List<String[]>>();
    private final List<Socket> clients = new CopyOnWriteArrayList<Socket>();
    /** Every group name received, in order, so a caller can see what the app asked for. */
    public final List<String> received = new CopyOnWriteArrayList<String>();
    /** The reply to each request group, computed from the request and the server's state. */
    private final Map<String, Reply> replies = new HashMap<String, Reply>();
    /** The open connections of each logged-in user, the newest sign-in last, for notices the server sends unasked. */
    private final Map<String, List<OutputStream>> outputs = new java.util.concurrent.ConcurrentHashMap<String, List<OutputStream>>();

    /** Answers one request of a logged-in user (uid); null sends nothing back. */
    public interface Reply
    {
        Packet answer(String uid, Packet request) throws IOException;
    }

    /**
     * @param keyStore a PKCS12 key store with the server certificate, or null for plain TCP
     */
    public ControlServer(int port, String keyStore, String password) throws Exception
    {
        if (keyStore == null)
        {
            serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }
        else
        {
            KeyStore store = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keyStore))
            {
                store.load(in, password.toCharArray());
            }
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(store, password.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(keys.getKeyManagers(), null, null);
            serverSocket = context.getServerSocketFactory().createServerSocket(port, 50, InetAddress.getLoopbackAddress());
        }
        loadData();
        on("IPDLIST", this::deviceList);
        on("GET_SERVICE_POLICY", this::servicePolicy);
        VerifyReplies.register(this);
        AccountReplies.register(this);
        ContactReplies.register(this);
        SpeedTestReplies.register(this);
        EmergencyReplies.register(this);
        DispenserReplies.register(this);
        EventReplies.register(this);
        ArmReplies.register(this);
        ActivationReplies.register(this);
        AutomationReplies.register(this);
        DeviceReplies.register(this);
        NotificationReplies.register(this);
        VideoReplies.register(this);
        ShareReplies.register(this);
        Thread acceptor = new Thread(this::acceptLoop, "standin-control");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /**
     * Registers the reply to a request group. Several areas may answer one group, each for its own
     * devices: the reply registered last is asked first, and an earlier one answers when it gives null.
     */
    public void on(String group, Reply reply)
    {
        Reply earlier = replies.get(group);
        replies.put(group, earlier == null ? reply : (uid, request) -> {
            Packet answer = reply.answer(uid, request);
            return answer != null ? answer : earlier.answer(uid, request);
        });
    }

    /**
     * Sends a notice (no request) on the connection the user signed in on last, of those still open;
     * false if the user has none.
     */
    public boolean push(String uid, Packet packet) throws IOException
    {
        List<OutputStream> open = outputs.getOrDefault(uid, new ArrayList<OutputStream>());
        for (int i = open.size() - 1; i >= 0; i--)
        {
            OutputStream out = open.get(i);
            try
            {
                // the TLS stream sends each write at once; a flush after it would fail if the phone,
                // acting on the notice (a sign-out), had closed the connection already
                synchronized (out)
                {
                    out.write(packet.encode());
                }
                return true;
            }
            catch (IOException closed)
            {
                // this connection closed since; its reader drops it
            }
        }
        return false;
    }

    /** The login name, password and uid of the user with this uid, or null. */
    public String[] user(String uid)
    {
        for (Map.Entry<String, String[]> user : users.entrySet())
        {
            if (user.getValue()[1].equals(uid))
                return new String[] { user.getKey(), user.getValue()[0], uid };
        }
        return null;
    }

    /** The login name, password and uid of the user with this login name, or null. */
    public String[] login(String login)
    {
        String[] user = users.get(login);
        return user == null ? null : new String[] { login, user[0], user[1] };
    }

    /** The data's lines of this kind, each the words after the kind. */
    public List<String[]> records(String kind)
    {
        return records.getOrDefault(kind, new ArrayList<String[]>());
    }

    /** Adds a user (a sign-up), who can then log in. */
    public void addUser(String login, String password, String uid)
    {
        users.put(login, new String[] { password, uid });
    }

    public int getPort()
    {
        return serverSocket.getLocalPort();
    }

    /** Closes every client connection, as a server going away does. */
    public void dropConnections() throws IOException
    {
        for (Socket client : clients)
        {
            client.close();
        }
    }

    public void stop() throws IOException
    {
        serverSocket.close();
        dropConnections();
    }

    private void loadData() throws IOException
    {
        InputStream in = ControlServer.class.getResourceAsStream("devices.txt");
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        String line;
        while ((line = reader.readLine()) != null)
        {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            if (line.startsWith("USER "))
            {
                String[] user = line.split("\\s+");
                users.put(user[1], new String[] { user[2], user[3] });
                continue;
            }
            if (!line.contains("="))
            {
                String[] words = line.split("\\s+");
                records.computeIfAbsent(words[0], kind -> new ArrayList<String[]>()).add(Arrays.copyOfRange(words, 1, words.length));
                continue;
            }
            String[] pair = line.split("=", 2);
            if (pair[0].endsWith("_UID") && !pair[0].equals("OWNER_UID"))
                devices.add(new ArrayList<String[]>());
            devices.get(devices.size() - 1).add(pair);
        }
    }

    private void acceptLoop()
    {
        while (!serverSocket.isClosed())
        {
            try
            {
                Socket client = serverSocket.accept();
                clients.add(client);
                Thread reader = new Thread(() -> serve(client), "standin-client");
                reader.setDaemon(true);
                reader.start();
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    private void serve(Socket client)
    {
        String uid = "0";
        OutputStream out = null;
        try
        {
            DataInputStream in = new DataInputStream(client.getInputStream());
            out = client.getOutputStream();
            while (true)
            {
                byte[] header = new byte[20];
                in.readFully(header);
                int length = ((header[18] & 0xFF) << 8) | (header[19] & 0xFF);
                byte[] frame = new byte[20 + length];
                System.arraycopy(header, 0, frame, 0, 20);
                in.readFully(frame, 20, length);

                Packet request = new Packet();
                request.decode(ChannelBuffers.wrappedBuffer(frame));
                request.isValid();
                String group = request.getToken() == null ? "" : request.getToken();
                received.add(group);

                Packet reply = null;
                switch (request.getCommand())
                {
                    case CONNECT:
                        String[] user = users.get(request.getAttribute("USER"));
                        boolean known = user != null && user[0].equals(request.getAttribute("PWD"));
                        reply = packet(uid, MessageCategory.BASIC, CommandType.CONNECT_ACK, "AUTH_INFO");
                        reply.setAttribute("STATUS", known ? "0" : STATUS_AUTH_FAILED);
                        if (known)
                        {
                            // a connection signing in again is no longer the earlier user's
                            outputs.getOrDefault(uid, new ArrayList<OutputStream>()).remove(out);
                            uid = user[1];
                            outputs.computeIfAbsent(uid, signedIn -> new CopyOnWriteArrayList<OutputStream>()).add(out);
                            reply.setAttribute("UID", uid);
                            reply.setAttribute("COUNT", String.valueOf(devicesOf(uid).size()));
                            reply.setAttribute("BIZ_SERVICE", "0");
                        }
                        break;
                    case KEEP_ALIVE:
                        reply = packet(uid, MessageCategory.BASIC, CommandType.KEEP_ALIVE_ACK, null);
                        break;
                    case DISCONNECT:
                        client.close();
                        return;
                    default:
                        Reply answer = replies.get(group);
                        reply = answer == null ? null : answer.answer(uid, request);
                }
                if (reply != null)
                {
                    synchronized (out)
                    {
                        out.write(reply.encode());
                        out.flush();
                    }
                }
            }
        }
        catch (IOException e)
        {
            // the client went away or the connection was dropped
        }
        finally
        {
            clients.remove(client);
            outputs.getOrDefault(uid, new ArrayList<OutputStream>()).remove(out);
        }
    }

    private Packet deviceList(String uid, Packet request)
    {
        Packet reply = packet(uid, MessageCategory.INFO, CommandType.GET_PUBLISHERS_ACK, "IPDLIST");
        for (List<String[]> device : devicesOf(uid))
        {
            for (String[] pair : device)
                reply.setAttribute(pair[0], pair[1]);
        }
        return reply;
    }

    private Packet servicePolicy(String uid, Packet request)
    {
        Packet reply = packet(uid, MessageCategory.INFO, CommandType.PUSH_TO_ONE_IMMED, "SERVICE_POLICY");
        reply.setAttribute("AGENT_UID", request.getAttribute("AGENT_UID"));
        reply.setAttribute("AUTHORIZATION", "1");
        reply.setAttribute("CONTACT", "1");
        reply.setAttribute("LIVE_VIDEO_PLAY", "300");
        reply.setAttribute("LIVE_VIDEO_PAUSE", "30");
        reply.setAttribute("VIDEOGRAM", "1");
        reply.setAttribute("SR_ENABLE", "1");
        reply.setAttribute("P2P_ENABLE", "0");
        reply.setAttribute("BIZ_SERVICE", "0");
        reply.setAttribute("ADS_INTERVAL", "0");
        reply.setAttribute("FEATURE_PHONE", "0");
        return reply;
    }

    /** Drops a device from the data; a hub goes with the cameras and sensors under it. */
    public synchronized void removeDevice(String deviceUid)
    {
        for (int i = 0; i < devices.size(); i++)
        {
            if (!devices.get(i).get(0)[1].equals(deviceUid))
                continue;
            boolean hub = devices.remove(i).get(0)[0].equals("OPU_UID");
            while (hub && i < devices.size() && !devices.get(i).get(0)[0].equals("OPU_UID"))
                devices.remove(i);
            return;
        }
    }

    /** Moves a device to the end of the named hub's cameras and sensors, or a hub (hubUid null) to the end of the data. */
    public synchronized void addDevice(List<String[]> device, String hubUid)
    {
        devices.remove(device);
        int at = devices.size();
        for (int i = 0; hubUid != null && i < devices.size(); i++)
        {
            if (!devices.get(i).get(0)[1].equals(hubUid))
                continue;
            at = i + 1;
            while (at < devices.size() && !devices.get(at).get(0)[0].equals("OPU_UID"))
                at++;
            break;
        }
        devices.add(at, device);
    }

    /** Every device, in any account or in none. */
    public synchronized List<List<String[]>> devices()
    {
        return new ArrayList<List<String[]>>(devices);
    }

    /**
     * The hubs the user owns, each followed by its cameras and sensors; for uid null, the devices in
     * no account (hubs without an owner, and cameras and sensors listed before any hub).
     */
    public List<List<String[]>> devicesOf(String uid)
    {
        List<List<String[]>> result = new ArrayList<List<String[]>>();
        boolean owned = false;
        for (List<String[]> device : devices)
        {
            if (device.get(0)[0].equals("OPU_UID"))
            {
                owned = false;
                for (String[] pair : device)
                    owned |= pair[0].equals("OWNER_UID") && (uid == null || pair[1].equals(uid));
            }
            if (owned == (uid != null))
                result.add(device);
        }
        return result;
    }

    public static Packet packet(String uid, MessageCategory category, CommandType command, String group)
    {
        Packet packet = new Packet(Long.parseLong(uid), 1, category, command, 0);
        if (group != null)
            packet.setToken(group);
        return packet;
    }
}
