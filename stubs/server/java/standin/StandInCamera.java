/*
 * Stand-in for a camera that streams through the vendor's relay, which cannot be had here. It makes
 * each frame when it is sent, as a camera does: video as H.264 access units (an IDR NAL unit that
 * carries the picture's width, height and the one colour the camera sees, PICTURE_COLOR in its
 * devices.txt entry; the decoder stand-in paints that colour), audio as G.711 mu-law of a steady
 * tone. It keeps what the app sets on it (image settings, pan/tilt position, talking) and counts the
 * talk audio it hears. Its snapshots are JPEGs of that colour; its recordings play the same frames,
 * timed from their start. A camera entry without PICTURE_COLOR has no stand-in: the camera is offline.
 */
package standin;

import com.ralvovo.protocol.frame.DataFrame;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public final class StandInCamera
{
    /** Audio: 8 kHz mu-law, one frame per 100 ms. */
    private static final int AUDIO_RATE = 8000;
    private static final int AUDIO_FRAME_MILLIS = 100;
    private static final int TONE_HZ = 440;

    private static final Map<String, StandInCamera> cameras = new ConcurrentHashMap<String, StandInCamera>();

    /** The camera's devices.txt entry: its settings, which the app's requests change. */
    private final List<String[]> entry;
    private final int color;
    public volatile int pan;
    public volatile int tilt;
    private int homePan;
    private int homeTilt;
    public volatile boolean talking;
    /** Bytes of talk audio the camera has heard. */
    public volatile long heard;

    private StandInCamera(List<String[]> entry)
    {
        this.entry = entry;
        color = Integer.parseInt(setting("PICTURE_COLOR"), 16);
    }

    /** The stand-in of the camera with this devices.txt entry, or null when it has none. */
    static StandInCamera of(List<String[]> entry)
    {
        for (String[] pair : entry)
        {
            if (pair[0].equals("PICTURE_COLOR"))
                return cameras.computeIfAbsent(entry.get(0)[1], uid -> new StandInCamera(entry));
        }
        return null;
    }

    /** The stand-in of the camera with this uid, once the app has asked for it. */
    public static StandInCamera camera(String uid)
    {
        return cameras.get(uid);
    }

    /** The colour the camera sees, as 0xRRGGBB. */
    public int color()
    {
        return color;
    }

    String setting(String key)
    {
        return DeviceReplies.value(entry, key);
    }

    void set(String key, String value)
    {
        if (value != null && !value.isEmpty())
            DeviceReplies.put(entry, key, value);
    }

    boolean hasFeature(String feature)
    {
        return setting("FUNCTION") != null && setting("FUNCTION").contains(feature);
    }

    /** PTZ_CONTROL_SET actions: 1 and 6 go to the default position, 2 up, 3 down, 4 left, 5 right. */
    synchronized void move(int action, int step)
    {
        switch (action)
        {
            case 1:
            case 6:
                pan = homePan;
                tilt = homeTilt;
                break;
            case 2:
                tilt += step;
                break;
            case 3:
                tilt -= step;
                break;
            case 4:
                pan -= step;
                break;
            case 5:
                pan += step;
                break;
            default:
                break;
        }
    }

    /** PTZ_POSITION_SET: where the camera points becomes its default position. */
    synchronized void keepPosition()
    {
        homePan = pan;
        homeTilt = tilt;
    }

    long frameMillis(boolean audio)
    {
        return audio ? AUDIO_FRAME_MILLIS : 1000 / Integer.parseInt(setting("FPS"));
    }

    /** The camera's seq-th frame of video or audio, as the relay sends it on the bridge. */
    DataFrame frame(boolean audio, int seq, int bridge)
    {
        byte[] payload = audio ? sound(seq) : picture();
        DataFrame frame = new DataFrame();
        frame.setHasExtension(1);
        frame.setMarker(1);
        frame.setPayloadType(audio ? 0 : 100);
        frame.setSequence(seq);
        frame.setTimestamp((seq + 1) * frameMillis(audio));
        frame.setSessionId(bridge);
        frame.setPayloadLength(payload.length);
        frame.setPayload(payload);
        return frame;
    }

    /** The seq-th video frame of a recording the camera made, timed from the recording's start. */
    DataFrame recorded(int seq, int bridge)
    {
        DataFrame frame = frame(false, seq, bridge);
        frame.setTimestamp(seq * frameMillis(false));
        return frame;
    }

    /** A snapshot: what the camera sees, as a JPEG of its picture size. */
    byte[] snapshot() throws IOException
    {
        boolean large = "1".equals(setting("SIZE"));
        BufferedImage image = new BufferedImage(large ? 640 : 320, large ? 480 : 240, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(color));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        return jpeg.toByteArray();
    }

    /** Start code, IDR NAL header, then width, height (two bytes each) and the colour. */
    private byte[] picture()
    {
        // the picture sizes the app knows: "1" 640x480, "2" 320x240
        boolean large = "1".equals(setting("SIZE"));
        int width = large ? 640 : 320;
        int height = large ? 480 : 240;
        return new byte[] { 0, 0, 0, 1, 0x65, (byte) (width >> 8), (byte) width, (byte) (height >> 8), (byte) height,
                (byte) (color >> 16), (byte) (color >> 8), (byte) color };
    }

    private static byte[] sound(int seq)
    {
        byte[] samples = new byte[AUDIO_RATE * AUDIO_FRAME_MILLIS / 1000];
        for (int i = 0; i < samples.length; i++)
        {
            double t = (double) (seq * samples.length + i) / AUDIO_RATE;
            samples[i] = ulaw((int) (8000 * Math.sin(2 * Math.PI * TONE_HZ * t)));
        }
        return samples;
    }

    /** G.711 mu-law of one 16-bit sample. */
    private static byte ulaw(int pcm)
    {
        int sign = pcm < 0 ? 0x80 : 0;
        int magnitude = Math.min(Math.abs(pcm), 32635) + 0x84;
        int exponent = 7;
        for (int mask = 0x4000; (magnitude & mask) == 0 && exponent > 0; mask >>= 1)
            exponent--;
        return (byte) ~(sign | (exponent << 4) | ((magnitude >> (exponent + 3)) & 0x0F));
    }
}
