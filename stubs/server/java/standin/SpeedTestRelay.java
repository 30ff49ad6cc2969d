/*
 * Stand-in for the vendor's media relay ("hbr") that the network speed test measures against, and
 * for the agent that uploads through it; neither can be had here. It listens on this machine only,
 * on a free port that the START_TEST_ACK names. A phone that registers for a test (the app's
 * ControlFrame register: app id = user uid, business id = test id) gets the register answer and
 * then the agent's upload, three data frames paced like a slow uplink; the relay measures the rate
 * of each frame and the control server reports it to the phone (TEST_UPLOAD_REPORT).
 */
package standin;

import com.ralvovo.protocol.frame.DataFrame;

import org.jboss.netty.buffer.ChannelBuffer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

final class SpeedTestRelay
{
    /** The phone expects frames 0 to 2. */
    private static final int FRAMES = 3;
    private static final int FRAME_BYTES = 8192;
    private static final long PACE_MILLIS = 100;

    private final ServerSocket serverSocket;

    SpeedTestRelay() throws IOException
    {
        serverSocket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "standin-relay");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    String host()
    {
        return serverSocket.getInetAddress().getHostAddress();
    }

    int port()
    {
        return serverSocket.getLocalPort();
    }

    private void acceptLoop()
    {
        while (!serverSocket.isClosed())
        {
            try
            {
                Socket phone = serverSocket.accept();
                Thread relay = new Thread(() -> serve(phone), "standin-relay-test");
                relay.setDaemon(true);
                relay.start();
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    private void serve(Socket phone)
    {
        try (Socket socket = phone)
        {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            DataOutputStream out = new DataOutputStream(socket.getOutputStream());
            in.readUnsignedByte(); // version
            in.readUnsignedByte(); // register command
            in.readInt(); // the user's uid
            String testId = String.valueOf(in.readInt());

            // the register answer: version, command 0x01, time stamp, result 0 (success)
            out.writeByte(0x78);
            out.writeByte(0x01);
            out.writeInt((int) (System.currentTimeMillis() / 1000));
            out.writeByte(0);
            out.flush();

            long last = System.currentTimeMillis();
            for (int seq = 0; seq < FRAMES; seq++)
            {
                Thread.sleep(PACE_MILLIS);
                DataFrame frame = new DataFrame();
                frame.setHasExtension(1);
                frame.setPayloadType(96);
                frame.setSequence(seq);
                frame.setTimestamp(System.currentTimeMillis());
                frame.setSessionId(Integer.parseInt(testId));
                frame.setPayloadLength(FRAME_BYTES);
                frame.setPayload(new byte[FRAME_BYTES]);
                ChannelBuffer buffer = frame.toBuffer();
                byte[] bytes = new byte[buffer.readableBytes()];
                buffer.readBytes(bytes);
                out.write(bytes);
                out.flush();

                long now = System.currentTimeMillis();
                int kbps = (int) (8L * FRAME_BYTES * 1000 / (now - last) / 1024);
                last = now;
                SpeedTestReplies.uploaded(testId, host() + ":" + port(), seq, FRAMES - 1, kbps);
            }
            // the phone closes the connection after the last frame
            while (in.read() >= 0)
            {
            }
        }
        catch (IOException | InterruptedException e)
        {
            // the phone went away
        }
    }
}
