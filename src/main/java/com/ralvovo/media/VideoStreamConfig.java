/*
 * Reads an agent's video stream parameters from a packet through the base class's getParam and
 * maps the SIZE code to pixel dimensions. Values are kept as strings and logged on construction.
 */
package com.ralvovo.media;

import android.util.Log;

import com.ralvovo.protocol.frame.Packet;

public class VideoStreamConfig extends AudioCodecBase {
    private final String logTag = getClass().getName();

    private String agentUid;
    private String format;
    private String size;
    private String fps;
    private String quality;

    public VideoStreamConfig(Packet c) {
        super(c);

        agentUid	= getParam("AGENT_UID");
        format 		= getParam("FORMAT");
        size 		= getParam("SIZE");
        fps			= getParam("FPS");
        quality		= getParam("QUALITY");

        logConfig();
    }

    public String getSize() {
        return size;
    }

    public String getFps() {
        return fps;
    }

    /**
     * A SIZE of "1" means 640 pixels wide and "2" means 320; any other code yields 0.
     */
    public int getWidth() {
            String s = getSize();
            if( s.equalsIgnoreCase("1") )
                return 640;

            if( s.equalsIgnoreCase("2") )
                return 320;

            return 0;
    }

    /**
     * Heights pair with getWidth: "1" gives 480, "2" gives 240, and anything else gives 0.
     */
    public int getHeight() {
            String s = getSize();
            if( s.equalsIgnoreCase("1") )
                return 480;

            if( s.equalsIgnoreCase("2") )
                return 240;

            return 0;
    }



        public void logConfig() {
            String s = new String();
            s += " auid "	+ agentUid;
            s += " format "	+ format;
            s += " size "	+ size;
            s += " fps "	+ fps;
            s += " quality "+ quality;
            logDebug(s);
        }

    protected void logDebug(String s) {
            Log.d(logTag, s);
    }
}
