// Stand-in for libstreaming's SessionBuilder (see Session): it collects the settings the app gives
// and builds a Session that holds them.
package net.ixvaza.streaming;

import android.content.Context;

import net.ixvaza.streaming.gl.SurfaceView;
import net.ixvaza.streaming.rtp.SocketProvider;
import net.ixvaza.streaming.video.VideoQuality;

public class SessionBuilder
{
    private static SessionBuilder instance;

    private Context context;
    private Session.Callback callback;
    private SurfaceView surfaceView;
    private int orientation;
    private int audioEncoder;
    private int videoEncoder;
    private net.ixvaza.streaming.audio.AudioQuality audioQuality = net.ixvaza.streaming.audio.AudioQuality.DEFAULT_AUDIO_QUALITY;
    private VideoQuality videoQuality;
    private SocketProvider socketProvider;

    public static synchronized SessionBuilder getInstance()
    {
        if (instance == null)
        {
            instance = new SessionBuilder();
        }
        return instance;
    }

    public SessionBuilder setCallback(Session.Callback callback)
    {
        this.callback = callback;
        return this;
    }

    public SessionBuilder setSurfaceView(SurfaceView surfaceView)
    {
        this.surfaceView = surfaceView;
        return this;
    }

    public SessionBuilder setPreviewOrientation(int orientation)
    {
        this.orientation = orientation;
        return this;
    }

    public SessionBuilder setContext(Context context)
    {
        this.context = context;
        return this;
    }

    public SessionBuilder setAudioEncoder(int encoder)
    {
        this.audioEncoder = encoder;
        return this;
    }

    public SessionBuilder setAudioQuality(net.ixvaza.streaming.audio.AudioQuality quality)
    {
        this.audioQuality = quality.copy();
        return this;
    }

    public SessionBuilder setVideoEncoder(int encoder)
    {
        this.videoEncoder = encoder;
        return this;
    }

    public SessionBuilder setVideoQuality(VideoQuality quality)
    {
        this.videoQuality = quality;
        return this;
    }

    /** The fork's addition: where the video packetizer writes its RTP packets. */
    public SessionBuilder setSocketProvider(SocketProvider provider)
    {
        this.socketProvider = provider;
        return this;
    }

    public Session build()
    {
        Session session = new Session();
        session.callback = callback;
        session.surfaceView = surfaceView;
        session.videoQuality = videoQuality;
        session.socketProvider = socketProvider;
        return session;
    }
}
