/*
 * Forwards file-media requests, acknowledgements and connection events to a FilePlayManager, and
 * feeds accepted incoming frames to decoders kept per session. Each call except onFrame and
 * isVideoMode holds the inherited lock while using the FilePlayManager. handleMessage stores the
 * bridge's key and IV before passing the acknowledgement on and notifying observers.
 */
package com.ralvovo.media;

import com.ralvovo.codec.AbstractDecoder;
import com.ralvovo.codec.CodecSettings;
import com.ralvovo.codec.DefaultConfig;
import com.ralvovo.codec.DisabledFdSettings;
import com.ralvovo.codec.H264Decoder;
import com.ralvovo.codec.MjpegDecoder;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.ModelLookup;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MediaConnMgr extends MediaConnectionManager {
    /**
     * Receives the requests and connection events, and its active flag is what isVideoMode
     * reports.
     */
    private FilePlayManager packetSender;

    public MediaConnMgr() {
        super(2);
        packetSender = new FilePlayManager();
    }

    /**
     * Requests file media for the model in s2 with flag true if the model is supported, otherwise
     * with flag false if it is enabled in policy. Any other model produces no request.
     */
    public void sendPacket(String s, String s1, String s2, String s3, String s4) {
        synchronized (lock) {
            if(ModelLookup.isSupportedModel(s2))
                packetSender.requestFileMedia(s, s1, s2, true, s3, s4);
            else
            if(ModelLookup.isEnabledInPolicy(s2))
                packetSender.requestFileMedia(s, s1, s2, false, s3, s4);
        }
    }

    public void handleMessage(Packet packet) {
        synchronized (lock) {
            String s = packet.getAttribute("BRIDGE_UID");
            String s1 = packet.getAttribute("KEY");
            String s2 = packet.getAttribute("IV");
            // Key and IV are stored only when both are non-blank, as a one-entry map from key to
            // IV under the bridge id. The acknowledgement is forwarded either way.
            if(org.apache.commons.lang.StringUtils.isNotBlank(s1) && org.apache.commons.lang.StringUtils.isNotBlank(s2)) {
                Map map = new ConcurrentHashMap();
                map.put(s1, s2);
                aesKeys.put(s, map);
            }
            packetSender.onStartFileMediaAck(this, srChannel, p2pChannel, packet);
            setChanged();
            notifyObservers(packet);
        }
    }

    public boolean isVideoMode() {
        return packetSender.isActive();
    }

    public void shouldReportStats() {
        synchronized (lock) {
            // Only deactivates the FilePlayManager, under the lock.
            packetSender.deactivate();
        }
    }

    @Override
    public void onConnect(String s, String s1, ConnectType connecttype) {
        synchronized (lock) {
            logDebug("MediaConnMgr::hbrConnected() agentId=" + s + " bridgeId=" + s1 + " conntype=" + connecttype);
            packetSender.onConnectedEvent(s, s1, connecttype);
        }
    }

    @Override
    public void onDisconnect(String s, String s1, boolean flag, ConnectType connecttype) {
        synchronized (lock) {
            logDebug("MediaConnMgr::hbrDisconnected() " + s + " bridgeId " + s1 + " dueToErr " + flag + " connType: " + connecttype);
            packetSender.onDisconnectEvent(s, s1, connecttype, srChannel, p2pChannel);
        }
    }

    @Override
    public void onFailure(String s, String s1, ConnectType connecttype) {
        synchronized (lock) {
            logDebug("MediaConnMgr::hbrErr() " + s + " conntype=" + connecttype);
            packetSender.onErrorEvent(s, s1, srChannel);
        }
    }

    @Override
    public boolean onFrame(DataFrame c1, ConnectType connecttype) {
        // Returns true whenever the base class accepts the frame, even for an inactive session.
        // Only active sessions get the buffering notice and decoding, and any exception yields
        // false.
        boolean flag = false;
        try {
            if(super.onFrame(c1, connecttype)) {
                if(isActive(String.valueOf(c1.getSessionId()))) {
                    notifyBuffering(c1);
                    updateStats(c1);
                }
                flag = true;
            }
        } catch (Exception exception) {
        }
        return flag;
    }

    /**
     * Decoders are kept per session id string. The first frame of a session creates one by payload
     * type and stores it with its settings, and later frames reuse it. Type 26 gets an MJPEG
     * decoder with DisabledFdSettings, and type 100 gets an H264 decoder with DefaultConfig and no
     * video size. Both enable "pb" with latency bounds of 15 to 45. Exceptions are swallowed.
     */
    private void updateStats(DataFrame c1) {
        try {
            AbstractDecoder decoder = null;
            String s = String.valueOf(c1.getSessionId());
            if(s != null) {
                if(decoders.containsKey(s)) {
                    decoder = (AbstractDecoder) decoders.get(s);
                    CodecSettings settings = (CodecSettings) pendingStreams.get(s);
                } else {
                    CodecSettings settings;
                    switch (c1.getPayloadType()) {
                        case 26:
                            settings = new DisabledFdSettings();
                            settings.updateSetting("pb", "enabled");
                            settings.setMaxLatency(45);
                            settings.setMinLatency(15);
                            decoder = new MjpegDecoder(this, settings);
                            break;
                        case 100:
                            {
                                settings = new DefaultConfig();
                                settings.updateSetting("pb", "enabled");
                                settings.setMaxLatency(45);
                                settings.setMinLatency(15);
                                decoder = new H264Decoder(this, settings);
                                ((H264Decoder) decoder).setVideoSize(null);
                                break;
                            }
                        default:
                            settings = null;
                            break;
                    }
                    decoders.put(s, decoder);
                    pendingStreams.put(s, settings);
                }
                // A packet is submitted and reported as received only if the decoder accepts it.
                if(decoder.acceptPacket(c1)) {
                    decoder.submitPacket(c1);
                    decoder.onPacketReceived(c1);
                }
            }
        } catch (Exception exception) {
        }
    }

    @Override
    public void disconnectAll() {
        // Base connections are torn down before the FilePlayManager is reset.
        super.disconnectAll();
        packetSender.reset();
    }
}
