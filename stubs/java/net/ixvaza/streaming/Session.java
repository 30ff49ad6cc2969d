// Stand-in for libstreaming's Session (net.ixvaza.streaming is the app's fork of libstreaming, not
// served on Maven Central). There is no camera or encoder here: the session keeps its state and
// tells its callback, as the real one does once the camera and encoder answer.
package net.ixvaza.streaming;

import net.ixvaza.streaming.gl.SurfaceView;
import net.ixvaza.streaming.rtp.SocketProvider;
import net.ixvaza.streaming.video.VideoQuality;

public class Session
{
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
    private boolean streaming;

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
        streaming = true;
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
}
