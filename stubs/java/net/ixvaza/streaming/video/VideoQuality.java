// Stand-in for libstreaming's video.VideoQuality (see Session).
package net.ixvaza.streaming.video;

public class VideoQuality
{
    public int resX;
    public int resY;
    public int framerate;
    public int bitrate;

    public VideoQuality(int resX, int resY, int framerate, int bitrate)
    {
        this.resX = resX;
        this.resY = resY;
        this.framerate = framerate;
        this.bitrate = bitrate;
    }
}
