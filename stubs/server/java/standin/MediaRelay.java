/*
 * Stand-in for the vendor's media relay ("server relay"), which cannot be had here. It listens on
 * this machine only, on the device-server port releng.properties names. The control server opens a
 * bridge to a stand-in camera's video or audio; a phone that registers for the bridge (the app's
 * ControlFrame register: user uid, bridge id) gets the register answer and then the camera's frames
 * as DataFrames, each made when it is sent, until the bridge is closed or the phone goes away (a
 * recording's bridge closes itself after its last frame). The frames the phone sends on the
 * connection (talk audio) go to the cameras it registered for.
 * A feed carries another phone's frames instead (a shared live video, a meeting member's camera):
 * the frames the sending phone sends after registering for the feed's sender bridge go to the phone
 * registered for its viewer bridge.
 */
package standin;

import com.ralvovo.protocol.frame.DataFrame;

import org.jboss.netty.buffer.ChannelBuffer;
import org.jboss.netty.buffer.ChannelBuffers;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class MediaRelay
{
    private final ServerSocket serverSocket;
    /** The open bridges by id. */
    private final Map<Integer, Bridge> bridges = new ConcurrentHashMap<Integer, Bridge>();
    private final AtomicInteger nextBridge = new AtomicInteger(70001);
    /** The open feeds: each sender bridge and the viewer bridge its frames go to. */
    private final Map<Integer, Integer> feeds = new ConcurrentHashMap<Integer, Integer>();
    /** The connection registered for each viewer bridge of a feed. */
    private final Map<Integer, OutputStream> viewers = new ConcurrentHashMap<Integer, OutputStream>();

    public MediaRelay(int port) throws IOException
    {
        serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(this::acceptLoop, "standin-media-relay");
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

    /** Opens a bridge that streams the camera's audio or video; returns its id. */
    int open(StandInCamera camera, boolean audio)
    {
        int bridge = nextBridge.getAndIncrement();
        bridges.put(bridge, new Bridge(camera, audio));
        return bridge;
    }

    /** Opens a bridge that plays a recording of the camera, this many video frames long; returns its id. */
    int openRecording(StandInCamera camera, int frames)
    {
        int bridge = nextBridge.getAndIncrement();
        bridges.put(bridge, new Bridge(camera, false, frames));
        return bridge;
    }

    /** Opens a feed from one phone to another; returns its viewer bridge and its sender bridge. */
    int[] openFeed()
    {
        int viewer = nextBridge.getAndIncrement();
        int sender = nextBridge.getAndIncrement();
        feeds.put(sender, viewer);
        return new int[] { viewer, sender };
    }

    /** Ends the bridge's stream, or the feed of a viewer bridge. */
    void close(int bridge)
    {
        bridges.remove(bridge);
        viewers.remove(bridge);
        feeds.values().remove(bridge);
    }

    private void acceptLoop()
    {
        while (!serverSocket.isClosed())
        {
            try
            {
                Socket phone = serverSocket.accept();
                Thread reader = new Thread(() -> serve(phone), "standin-media-phone");
                reader.setDaemon(true);
                reader.start();
            }
            catch (IOException e)
            {
                return;
            }
        }
    }

    private void serve(Socket phone)
    {
        List<StandInCamera> cameras = new CopyOnWriteArrayList<StandInCamera>();
        List<Integer> senders = new CopyOnWriteArrayList<Integer>();
        try (Socket socket = phone)
        {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true)
            {
                int first = in.readUnsignedByte();
                if (first == 0x78)
                {
                    // the register: command 0x00, the user's uid, the bridge id
                    in.readUnsignedByte();
                    in.readInt();
                    int id = in.readInt();
                    Bridge bridge = bridges.get(id);
                    boolean feed = feeds.containsKey(id) || feeds.containsValue(id);
                    // the answer: version, command 0x01, the bridge id, result 0 (success) or 1
                    byte[] answer = { 0x78, 0x01, (byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id,
                            (byte) (bridge == null && !feed ? 1 : 0) };
                    send(out, answer);
                    if (feeds.containsKey(id))
                        senders.add(id);
                    else if (feed)
                        viewers.put(id, out);
                    if (bridge != null)
                    {
                        cameras.add(bridge.camera);
                        Thread stream = new Thread(() -> stream(id, out), "standin-media-stream");
                        stream.setDaemon(true);
                        stream.start();
                    }
                    continue;
                }
                // a DataFrame from the phone: the rest of its 20-byte header, then its payload
                byte[] header = new byte[20];
                header[0] = (byte) first;
                in.readFully(header, 1, 19);
                int length = ((header[17] & 0xFF) << 8) | (header[18] & 0xFF);
                byte[] bytes = new byte[20 + length];
                System.arraycopy(header, 0, bytes, 0, 20);
                in.readFully(bytes, 20, length);
                DataFrame frame = new DataFrame();
                frame.decode(ChannelBuffers.wrappedBuffer(bytes));
                for (StandInCamera camera : cameras)
                {
                    if (camera.talking)
                        camera.heard += frame.getPayloadLength();
                }
                forward(frame, senders);
            }
        }
        catch (IOException e)
        {
            // the phone went away
        }
    }

    /** Sends the bridge's camera frames, one per frame time, while the bridge is open. */
    private void stream(int id, OutputStream out)
    {
        try
        {
            Bridge bridge;
            for (int seq = 0; (bridge = bridges.get(id)) != null; seq++)
            {
                if (seq == bridge.frames)
                {
                    close(id);
                    return;
                }
                DataFrame frame = bridge.frames < 0 ? bridge.camera.frame(bridge.audio, seq, id) : bridge.camera.recorded(seq, id);
                ChannelBuffer buffer = frame.toBuffer();
                byte[] bytes = new byte[buffer.readableBytes()];
                buffer.readBytes(bytes);
                send(out, bytes);
                Thread.sleep(bridge.camera.frameMillis(bridge.audio));
            }
        }
        catch (IOException | InterruptedException e)
        {
            // the phone went away
        }
    }

    /** Sends a frame from a phone to the viewers of the feeds it sends on, as their viewer bridge's frame. */
    private void forward(DataFrame frame, List<Integer> senders)
    {
        for (int sender : senders)
        {
            Integer viewer = feeds.get(sender);
            OutputStream out = viewer == null ? null : viewers.get(viewer);
            if (out == null)
                continue;
            frame.setSessionId(viewer);
            ChannelBuffer buffer = frame.toBuffer();
            byte[] bytes = new byte[buffer.readableBytes()];
            buffer.readBytes(bytes);
            try
            {
                send(out, bytes);
            }
            catch (IOException e)
            {
                // the viewer went away
                close(viewer);
            }
        }
    }

    private static void send(OutputStream out, byte[] bytes) throws IOException
    {
        synchronized (out)
        {
            out.write(bytes);
            out.flush();
        }
    }

    /** A camera, whether its audio (true) or its video is streamed, and a recording's frame count (-1: live). */
    private static final class Bridge
    {
        final StandInCamera camera;
        final boolean audio;
        final int frames;

        Bridge(StandInCamera camera, boolean audio)
        {
            this(camera, audio, -1);
        }

        Bridge(StandInCamera camera, boolean audio, int frames)
        {
            this.camera = camera;
            this.audio = audio;
            this.frames = frames;
        }
    }
}
