/*
 * Stand-in for a Wi-Fi camera, sensor or hub waiting to be set up, which cannot be had here. It
 * listens on this machine only. On UDP 6167 it is the camera or sensor at the gateway of its own
 * access point (the phone's DHCP gateway, set to 127.0.0.1 by the tests' Wi-Fi state), where the
 * add-device wizard (SendCommandTask) sends it the home network's name and key, the user and the
 * hub; on UDP 17446 it is the wireless hub that hears a smart config (the smart_config stand-in
 * hands it on). It answers a well-formed command, then joins the network and comes online at the
 * control server, which adds it to the account (ActivationReplies).
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

final class WifiDevice
{
    /** The port the wizard sends its config to (it binds 6166 for the answer). */
    static final int CONFIG_PORT = 6167;
    /** The port the smart_config stand-in hands a smart config to. */
    static final int SMART_CONFIG_PORT = 17446;

    private final ControlServer server;

    WifiDevice(ControlServer server) throws IOException
    {
        this.server = server;
        listen(new DatagramSocket(CONFIG_PORT, InetAddress.getLoopbackAddress()), true);
        listen(new DatagramSocket(SMART_CONFIG_PORT, InetAddress.getLoopbackAddress()), false);
    }

    private void listen(DatagramSocket socket, boolean config)
    {
        Thread listener = new Thread(() -> {
            byte[] buffer = new byte[1024];
            while (!socket.isClosed())
            {
                try
                {
                    DatagramPacket command = new DatagramPacket(buffer, buffer.length);
                    socket.receive(command);
                    byte[] data = Arrays.copyOf(command.getData(), command.getLength());
                    byte[] answer = config ? configure(data) : smartConfigure(data);
                    if (answer != null)
                        socket.send(new DatagramPacket(answer, answer.length, command.getSocketAddress()));
                }
                catch (IOException e)
                {
                    // a lost datagram; the sender times out
                }
            }
        }, "standin-wifi-device");
        listener.setDaemon(true);
        listener.start();
    }

    /**
     * The wizard's config (the app's CameraConfigWriter): 0xEF, command 0x00, subcommand 0x03, flags,
     * then fields (tag, length, bytes) up to three 0xFF and a checksum of the bytes before it. With
     * the network's name (tag 3), the user's uid (tag 0xE0) and the hub's (tag 0xE9), 4-byte
     * big-endian numbers, the device answers with the same header and no fields, then joins the
     * network and comes online under that user's hub; anything else, or a hub not the user's, gets
     * no answer.
     */
    private byte[] configure(byte[] data) throws IOException
    {
        int end = data.length - 4;
        if (end < 4 || data[0] != (byte) 0xEF || data[1] != 0x00 || data[2] != 0x03 || data[end] != -1 || data[end + 1] != -1
                || data[end + 2] != -1 || data[end + 3] != checksum(data, end + 3))
            return null;
        String ssid = null;
        String user = null;
        String hub = null;
        for (int i = 4; i + 1 < end; i += 2 + (data[i + 1] & 0xFF))
        {
            if (data[i] == 3 && data[i + 1] > 1)
                ssid = new String(data, i + 2, (data[i + 1] & 0xFF) - 1, StandardCharsets.UTF_8);
            if (data[i] == (byte) 0xE0 && data[i + 1] == 4)
                user = String.valueOf(ByteBuffer.wrap(data, i + 2, 4).getInt());
            if (data[i] == (byte) 0xE9 && data[i + 1] == 4)
                hub = String.valueOf(ByteBuffer.wrap(data, i + 2, 4).getInt());
        }
        if (ssid == null || user == null || hub == null || !ActivationReplies.wifiDeviceOnline(server, user, hub))
            return null;
        byte[] answer = { data[0], data[1], data[2], data[3], -1, -1, -1, 0 };
        answer[7] = checksum(answer, 7);
        return answer;
    }

    /**
     * A smart config: the network's name, key, the phone's host info (the user's uid) and address,
     * each ending in 0. A wireless hub in no account answers with the network's name and comes
     * online for that user; with none, nothing answers.
     */
    private byte[] smartConfigure(byte[] data) throws IOException
    {
        String[] fields = new String(data, StandardCharsets.UTF_8).split("\0", -1);
        if (fields.length < 4 || fields[0].isEmpty() || !ActivationReplies.smartConfigured(server, fields[2]))
            return null;
        return fields[0].getBytes(StandardCharsets.UTF_8);
    }

    private static byte checksum(byte[] data, int length)
    {
        byte sum = 0;
        for (int i = 0; i < length; i++)
            sum += data[i];
        return sum;
    }
}
