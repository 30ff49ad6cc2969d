// Stand-in for libstreaming's Session (net.ixvaza.streaming is the app's fork of libstreaming, not
// served on Maven Central). There is no camera or encoder here: the session keeps its state and
// tells its callback, as the real one does once the camera and encoder answer. While it streams,
// its camera sees one plain colour (each camera its own): once per frame time the session hands the
// socket provider's RtpSocket one RTP packet holding an H.264 access unit of that picture (start
// code, IDR NAL header, then the video quality's width and height and the colour), as the fork's
// packetizer writes the encoder's output.
package net.ixvaza.streaming;

import net.ixvaza.streaming.gl.SurfaceView;
import net.ixvaza.streaming.rtp.RtpSocket;
import net.ixvaza.streaming.rtp.SocketProvider;
import net.ixvaza.streaming.video.VideoQuality;

public class Session
{
    /** The colour each camera (0 back, 1 front) sees, as 0xRRGGBB. */
    public static final int[] CAMERA_COLORS = { 0xFFA500, 0x8A2BE2 };

    public interface Callback
    {
        void onBitrateUpdate(long bitrate);

        void onSessionError(int reason, int streamType, Exception e);

        void onPreviewStarted();

        void onSessionConfigured();

        void onSessionStarted();

        void onSessionStopped();
    }

    Callback callback;
    SurfaceView surfaceView;
    VideoQuality videoQuality;
    SocketProvider socketProvider;
    int camera = 0;
    private boolean configured;
    private volatile boolean streaming;

    public void startPreview()
    {
        callback.onPreviewStarted();
    }

    public void configure()
    {
        configured = true;
        callback.onSessionConfigured();
    }

    public void start()
    {
        if (!configured)
        {
            configure();
        }
        boolean starting = !streaming;
        streaming = true;
        if (starting && socketProvider != null)
        {
            Thread encoder = new Thread(this::stream, "stand-in-encoder");
            encoder.setDaemon(true);
            encoder.start();
        }
        callback.onSessionStarted();
    }

    public void stop()
    {
        if (streaming)
        {
            streaming = false;
            callback.onSessionStopped();
        }
    }

    public boolean isStreaming()
    {
        return streaming;
    }

    public void switchCamera()
    {
        camera = camera == 0 ? 1 : 0;
    }

    public int getCamera()
    {
        return camera;
    }

    /** Packetizes one picture per frame time while the session streams. */
    private void stream()
    {
        for (int seq = 0; streaming; seq++)
        {
            RtpSocket socket = socketProvider.getSocket();
            byte[] packet = socket.requestBuffer();
            int width = videoQuality.resX;
            int height = videoQuality.resY;
            int color = CAMERA_COLORS[camera];
            byte[] picture = { 0, 0, 0, 1, 0x65, (byte) (width >> 8), (byte) width, (byte) (height >> 8), (byte) height,
                    (byte) (color >> 16), (byte) (color >> 8), (byte) color };
            long timestamp = seq * 90000L / videoQuality.framerate;
            // RTP header: version 2, marker and dynamic payload type 96, sequence, timestamp, SSRC
            packet[0] = (byte) 0x80;
            packet[1] = (byte) (0x80 | 96);
            packet[2] = (byte) (seq >> 8);
            packet[3] = (byte) seq;
            for (int i = 0; i < 4; i++)
            {
                packet[4 + i] = (byte) (timestamp >> (24 - 8 * i));
                packet[8 + i] = (byte) (hashCode() >> (24 - 8 * i));
            }
            System.arraycopy(picture, 0, packet, 12, picture.length);
            socket.commit(12 + picture.length);
            try
            {
                Thread.sleep(1000 / videoQuality.framerate);
            }
            catch (InterruptedException e)
            {
                return;
            }
        }
    }
}
