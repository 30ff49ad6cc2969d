/*
 * Coordinates media sessions with remote agents over two transports, a p2p channel and an sr
 * channel, and reassembles and decrypts incoming data frames. Outgoing START_MEDIA, STOP_MEDIA,
 * talk and report packets are built and sent through CommandSender. The handle methods process the
 * matching incoming packets and ask the two trackers whether to connect, stop or report an error.
 * The channels call back through onConnect, onDisconnect, onFailure, onFrame and onDeviceMessage,
 * and onConnect drops the sr session for an agent once its p2p session connects. Tracker and
 * channel transitions run under the lock field, while frame reassembly and statistics use plain
 * maps keyed by session id and payload type.
 */
package com.ralvovo.media;

import android.util.Log;

import com.ralvovo.client.ConnectionInfo;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.SessionManager;
import com.ralvovo.codec.AbstractDecoder;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.media.MediaBufferCache;
import com.ralvovo.model.LabeledValue;
import com.ralvovo.model.MediaDirection;
import com.ralvovo.model.SequenceTracker;
import com.ralvovo.model.StreamConfig2;
import com.ralvovo.crypto.AesCipher;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.command.ProtocolConstants;
import com.ralvovo.util.CodecUtils;
import com.ralvovo.util.FpsCounter;
import com.ralvovo.util.ModelLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Extends Observable so that onConnect and the notify methods can publish connect events, packets
 * and frames. As a MediaEventListener it receives the callbacks of both channels, because the
 * constructor hands this instance to each of them.
 */
public class MediaConnectionManager extends Observable implements MediaEventListener {
    /**
     * Static, so every manager instance shares it. It maps a bridge uid to a one-entry map of hex
     * key to hex IV. START_MEDIA and START_MEDIA_ACK fill it and onFrame reads it for each frame.
     * disconnectAll does not clear it.
     */
    public static Map aesKeys = new ConcurrentHashMap();
    private String logTag = getClass().getSimpleName();
    /**
     * True between a sent START_TALK and the next stop, disconnect or STOP_TALK. onConnect saves
     * and restores it around the sr teardown so that a talk can be resumed.
     */
    protected boolean talking = false;
    /**
     * Guards tracker and channel transitions. It is a different monitor from the one taken by the
     * synchronized handle methods and by Observable, so code holding one can still wait for the
     * other.
     */
    protected Object lock = new Object();
    protected ConnectionStrategy srChannel;
    protected ConnectionStrategy p2pChannel;
    protected BridgeStateTracker srTracker;
    protected MediaSessionTracker p2pTracker;
    /**
     * Agent uid to bridge uid, filled by handleCameraRegister. sendStopMedia removes an entry once
     * it sends a stop for that session.
     */
    protected Map cameraRegisters;
    protected String talkAgentUid;
    /**
     * Left at the int default of 0 until setNetworkStatus is called, which sendP2PResult reports
     * as "2".
     */
    protected int networkStatus;
    /**
     * Decoders keyed by agent uid. The methods here only stop and remove entries and never add
     * any.
     */
    protected Map decoders;
    protected Map decoderAgents;
    protected Map pendingStreams;
    /**
     * Created on first use in sendStartMedia, and only in mode 1. disconnectAll sets it back to
     * null, so every use checks for null first.
     */
    protected MediaStatsReporter recorder;
    /**
     * Both bridge ids are written only by setBridgeId.
     */
    protected String videoBridgeId;
    protected String audioBridgeId;
    /**
     * Mode 1 is the only value isVideoMode accepts, and shouldReportStats accepts 1 or 2. Incoming
     * packets are processed only when their MID ("0" or not) matches this mode.
     */
    protected int mode;
    /**
     * Keyed "sessionId:payloadType" and holding a Netty ChannelBuffer of fragments awaiting a
     * marker frame. Entries are cleared but never removed until disconnectAll.
     */
    protected HashMap connectionsByKey;
    /**
     * SequenceTracker per "sessionId:payloadType", created lazily by getStreamState.
     */
    protected HashMap streamStates;
    /**
     * Agent uid to Boolean.TRUE for agents that startMedia has expanded. Only stopMedia and
     * clearMedia remove entries, and disconnectAll leaves them.
     */
    protected HashMap activeMedia;
    protected HashMap pendingDecodes;
    /**
     * FpsCounter per session id string, created by getBandwidthMeter on first use.
     */
    protected HashMap bandwidthMeters;

    /**
     * The mode is stored and also passed to both channel managers. Each channel receives this
     * instance so its events come back through the listener methods below.
     */
    public MediaConnectionManager(int mode) {
        this.cameraRegisters = new ConcurrentHashMap();
        this.decoders = new ConcurrentHashMap();
        this.decoderAgents = new ConcurrentHashMap();
        this.pendingStreams = new ConcurrentHashMap();
        this.videoBridgeId = null;
        this.audioBridgeId = null;
        this.connectionsByKey = new HashMap();
        this.streamStates = new HashMap();
        this.activeMedia = new HashMap();
        this.pendingDecodes = new HashMap();
        this.bandwidthMeters = new HashMap();
        this.mode = mode;
        this.srChannel = new SrConnectionManager(this, mode);
        this.p2pChannel = new P2pConnectionManager(this, mode);
        this.srTracker = new BridgeStateTracker();
        this.p2pTracker = new MediaSessionTracker();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        try {
            this.decoders.clear();
            this.decoderAgents.clear();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Stops and removes the decoder for one agent. A missing key does nothing.
     */
    public void stopDecoder(String agentUid) {
        if (this.decoders.containsKey(agentUid)) {
            logDebug("stopDecoderSingle: K " + agentUid + " V " + this.decoders.get(agentUid));
            try {
                ((AbstractDecoder) this.decoders.get(agentUid)).stop();
            } catch (Throwable e) {
                e.printStackTrace();
            }
            // The entry is removed even when stop threw, so a failed decoder is not retried.
            this.decoders.remove(agentUid);
        }
    }

    /**
     * Iterating the keySet while other threads change the map does not throw, because decoders is
     * a ConcurrentHashMap. A decoder whose stop throws is logged and skipped, and the map is still
     * cleared.
     */
    public void stopAllDecoders() {
        logDebug("stopDecoderAll");
        for (Object uid : this.decoders.keySet()) {
            try {
                ((AbstractDecoder) this.decoders.get(uid)).stop();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        this.decoders.clear();
        this.decoderAgents.clear();
    }

    /**
     * Tears down every session: channels and trackers, then decoders, the recorder, the talk flag
     * and the frame maps. activeMedia, cameraRegisters and aesKeys are left as they are. Any
     * exception stops the teardown part way and is swallowed.
     */
    public void disconnectAll() {
        try {
            logDebug("disconnectAll");
            // Closing both channels and clearing both trackers happens as one step under the lock,
            // so a channel callback waiting on the lock sees trackers that are already empty.
            synchronized (this.lock) {
                this.srChannel.close();
                this.p2pChannel.close();
                this.srTracker.clearEntries();
                this.p2pTracker.clear();
            }
            // Decoders are stopped after the lock is released, so a slow stop does not hold up
            // channel callbacks.
            stopAllDecoders();
            if (this.recorder != null) {
                this.recorder.clear();
            }
            this.recorder = null;
            this.talking = false;
            // Dropping the fragment buffers and sequence states means the first frames of a later
            // session start with fresh reassembly state.
            this.connectionsByKey.clear();
            this.streamStates.clear();
            this.bandwidthMeters.clear();
            System.gc();
        } catch (Exception ignored) {
        }
    }

    public boolean isActive(String agentUid) {
        return isSrActive(agentUid) || isP2PActive(agentUid);
    }

    public boolean isSrActive(String agentUid) {
        return this.srChannel.isActive(agentUid);
    }

    public boolean isP2PActive(String agentUid) {
        return this.p2pChannel.isActive(agentUid);
    }

    public boolean isSrStreaming(String agentUid) {
        return this.srChannel.isRelayed(agentUid);
    }

    public boolean isP2PStreaming(String agentUid) {
        return this.p2pChannel.isRelayed(agentUid);
    }

    /**
     * The p2p channel wins whenever it is active for the agent. The false flag is the isVideo
     * argument that sendStopMedia derives from its direction.
     */
    public String getBridgeId(String agentUid) {
        return isP2PActive(agentUid) ? this.p2pChannel.resolveBridgeId(agentUid, false)
                : this.srChannel.resolveBridgeId(agentUid, false);
    }

    /**
     * With isExpand set, it may request both transports in one call: sr when policy enables it and
     * p2p when the model allows the direction. Each request is sent only when its tracker's
     * requestStart returns 1. With isExpand false, nothing is sent and only a warning is logged.
     */
    public void startMedia(String agentUid, boolean isExpand, String direction) {
        synchronized (this.lock) {
            if (isExpand) {
                if (ModelLookup.isEnabledInPolicy(agentUid) && this.srTracker.requestStart(agentUid) == 1) {
                    sendStartMedia(agentUid, true, "2", direction);
                }
                if (ModelLookup.isAllowedForType(agentUid, direction) && this.p2pTracker.requestStart(agentUid) == 1) {
                    sendStartMedia(agentUid, true, "0", direction);
                }
                // The agent is flagged as active even when neither tracker allowed a send.
                // hasMedia therefore reports a request, not a connected stream.
                if (!this.activeMedia.containsKey(agentUid)) {
                    this.activeMedia.put(agentUid, Boolean.valueOf(true));
                }
            } else {
                logWarning("Deprecation sendStartMediaCmd() usage");
            }
        }
    }

    /**
     * true maps to "2" and false to "0". startMediaByType then uses that string as the connection
     * type.
     */
    public void startMediaByFlag(String agentUid, boolean sr) {
        startMediaByType(agentUid, sr ? "2" : "0");
    }

    /**
     * Restart path: the string goes both to isAllowedForType and, through sendStartMedia, into the
     * DIRECTION attribute. Each transport is sent only when requestRestart or requestStartAgain
     * returns 1.
     */
    public void startMediaByType(String agentUid, String connectionType) {
        synchronized (this.lock) {
            if (ModelLookup.isEnabledInPolicy(agentUid) && this.srTracker.requestRestart(agentUid) == 1) {
                sendStartMedia(agentUid, false, "2", connectionType);
            }
            if (ModelLookup.isAllowedForType(agentUid, connectionType) && this.p2pTracker.requestStartAgain(agentUid) == 1) {
                sendStartMedia(agentUid, false, "0", connectionType);
            }
        }
    }

    /**
     * cid "2" targets sr and "0" targets p2p. The tracker has already recorded the request before
     * this runs, so a swallowed exception here leaves the tracker expecting an ack that was never
     * asked for.
     */
    private void sendStartMedia(String agentUid, boolean startMedia, String cid, String direction) {
        try {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.MEDIA,
                    CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("START_MEDIA");

            packet.setAttribute("CLIENT_UID",
                    OGApplication.getInstance().getSessionState().loggedInUser);
            packet.setAttribute("AGENT_UID", agentUid);
            // startMedia passes true and sends MID "0". startMediaByType passes false and sends
            // "1".
            packet.setAttribute("MID", startMedia ? "0" : "1");
            packet.setAttribute("INDEX", "1");
            packet.setAttribute("DIRECTION", direction);
            packet.setAttribute("CID", cid);

            CommandSender.getInstance().sendPacket(packet);
            logDebug("StartMedia ---> " + agentUid + " direction=" + direction + " cid(2:sr)=" + cid);

            // Registers the agent with the stats recorder only in mode 1, creating the recorder on
            // the first request.
            if (this.mode == 1) {
                if (this.recorder == null) {
                    this.recorder = new MediaStatsReporter(true);
                }
                this.recorder.addBridge(agentUid);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Taking the lock here means handleStartMedia, already holding the object monitor, waits for
     * any running tracker transition before it acks.
     */
    public void sendStartMediaAck(String agentUid, String bridgeUid, int status) {
        synchronized (this.lock) {
            Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.MEDIA,
                    CommandType.PUSH_TO_ONE_IMMED);
            packet.setToken("START_MEDIA_ACK");
            packet.setAttribute("AGENT_UID", agentUid);
            packet.setAttribute("BRIDGE_UID", bridgeUid);
            packet.setAttribute("STATUS", Integer.toString(status));

            CommandSender.getInstance().sendPacket(packet);
        }
    }

    /**
     * Sends a p2p stop only for supported models and an sr stop only when policy enables it. In
     * each case the corresponding tracker must return 2, and the channel then gets reportError.
     */
    public void stopMedia(String agentUid, String bridgeUid) {
        synchronized (this.lock) {
            if (ModelLookup.isSupportedModel(bridgeUid)) {
                if (this.p2pTracker.onStopMediaAck(bridgeUid) == 2) {
                    stopMediaByType(agentUid, bridgeUid, "0");
                    this.p2pChannel.reportError(bridgeUid);
                }
            }
            if (ModelLookup.isEnabledInPolicy(bridgeUid) && this.srTracker.stopRequest(bridgeUid) == 2) {
                stopMediaByType(agentUid, bridgeUid, "2");
                this.srChannel.reportError(bridgeUid);
            }
            // This cleanup runs whether or not a stop packet went out, so the agent's buffered
            // media and decoder are always released.
            this.activeMedia.remove(bridgeUid);
            MediaBufferCache.getInstance().release(bridgeUid);
            stopDecoder(bridgeUid);
        }
    }

    /**
     * Sends every stop with direction "0", which sendStopMedia treats as video for bridge and
     * session lookups. The first argument becomes sendStopMedia's bridgeId and the second its
     * agentUid.
     */
    private void stopMediaByType(String bridgeUid, String agentUid, String cid) {
        sendStopMedia(bridgeUid, agentUid, cid, "0");
    }

    /**
     * Either id may be null and is then looked up from the other on the channel chosen by cid. "0"
     * or "1" selects p2p, and any other value selects sr. With both null there is nothing to look
     * up, so it returns at once.
     */
    private void sendStopMedia(String bridgeId, String agentUid, String cid, String direction) {
        if (bridgeId == null && agentUid == null) {
            return;
        }
        try {
            // Only direction "1" counts as non-video. For example "0" gives isVideo true, and so
            // does "2".
            boolean isVideo = !direction.equals("1");
            // The bridge id is looked up first, because the session lookup when agentUid is null
            // depends on it.
            String bId = bridgeId == null ?
                    cid.equals("0") || cid.equals("1") ? this.p2pChannel.resolveBridgeId(agentUid, isVideo)
                            : this.srChannel.resolveBridgeId(agentUid, isVideo) : bridgeId;
            String sessionUid = agentUid == null ?
                    cid.equals("0") || cid.equals("1") ? this.p2pChannel.resolveSessionId(bId, isVideo)
                            : this.srChannel.resolveSessionId(bId, isVideo) : agentUid;
            // Without a bridge id no packet is sent and none of the cleanup below runs.
            if (bId == null) {
                logWarning(cid.equals("0") ? "Warning: P2P stopMedia agentUid=" + sessionUid + " bridgeId is null, return"
                        : "Warning: SR stopMedia agentUid=" + sessionUid + " bridgeId is null, return");
            } else {
                Packet packet;
                // The p2p stop goes to the session whose uid parses as a long and names the bridge
                // as SESSION_UID. A non-numeric uid throws, and the exception is swallowed.
                if (cid.equals("0") || cid.equals("1")) {
                    if (sessionUid != null) {
                        packet = SessionManager.createSessionRecord(Long.parseLong(sessionUid), MessageCategory.MEDIA,
                                CommandType.PUSH_TO_ONE_IMMED);
                        packet.setToken("STOP_MEDIA");

                        packet.setAttribute("CLIENT_UID",
                                OGApplication.getInstance().getSessionState().loggedInUser);
                        packet.setAttribute("SESSION_UID", bId);
                        packet.setAttribute("MID", isVideoMode() ? "0" : "1");
                        packet.setAttribute("INDEX", "1");
                        packet.setAttribute("DIRECTION", direction);
                        packet.setAttribute("CID", cid);

                        CommandSender.getInstance().sendPacket(packet);
                        logDebug("StopMedia p2p --> " + sessionUid);
                    }
                } else if (bId != null) {
                    // The sr stop is addressed to record 1 and carries the bridge as BRIDGE_UID.
                    // The session uid appears only in the log.
                    packet = SessionManager.createSessionRecord(1L, MessageCategory.MEDIA,
                            CommandType.PUSH_TO_ONE_IMMED);
                    packet.setToken("STOP_MEDIA");

                    packet.setAttribute("CLIENT_UID",
                            OGApplication.getInstance().getSessionState().loggedInUser);
                    packet.setAttribute("BRIDGE_UID", bId);
                    packet.setAttribute("MID", isVideoMode() ? "0" : "1");
                    packet.setAttribute("INDEX", "1");
                    packet.setAttribute("DIRECTION", direction);
                    packet.setAttribute("CID", cid);

                    CommandSender.getInstance().sendPacket(packet);
                    logDebug("StopMedia sr --> " + sessionUid);
                }
                // Cleanup is keyed by session uid, so a stop whose session could not be resolved
                // still sends but leaves the recorder and cameraRegisters untouched.
                if (sessionUid != null && this.recorder != null) {
                    this.recorder.removeBridge(sessionUid);
                }
                if (sessionUid != null) {
                    logDebug("remove from m_camRegisters=" + sessionUid);
                    this.cameraRegisters.remove(sessionUid);
                }
                // Any stop ends talking, whichever agent it concerned.
                if (this.talking) {
                    this.talking = false;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Uses the p2p bridge only when that channel is direct for the agent, and the sr bridge
     * otherwise. Returns false when no bridge id resolves. The agent uid must parse as a long
     * because it addresses the packet.
     */
    public boolean sendStartTalk(String agentUid) {
        boolean success = true;
        try {
            logDebug(">>>>> sendStartTalk aUid:" + agentUid);

            String bId = this.p2pChannel.isDirect(agentUid) ?
                    this.p2pChannel.resolveBridgeId(agentUid, true) : this.srChannel.resolveBridgeId(agentUid, true);
            if (bId == null) {
                success = false;
            } else {
                logDebug(">>>>> sendStartTalk aUid:" + agentUid + " bId:" + bId);

                Packet packet = SessionManager.createSessionRecord(Long.parseLong(agentUid), MessageCategory.MEDIA,
                        CommandType.PUSH_TO_ONE_IMMED);
                packet.setToken("START_TALK");
                packet.setAttribute("BRIDGE_UID", bId);

                CommandSender.getInstance().sendPacket(packet);
                // talkAgentUid is what onConnect compares against to decide whether a talk must
                // move to the new transport.
                this.talking = true;
                this.talkAgentUid = agentUid;
            }
        } catch (Exception ignored) {
        }
        return success;
    }

    public void stopTalk(String agentUid) {
        sendStopTalk(agentUid, null);
    }

    /**
     * A null bridgeId lets the bridge be chosen by whether p2p is active, not by whether it is
     * direct as in sendStartTalk. onConnect passes an explicit sr bridge id so the stop reaches
     * the bridge being torn down.
     */
    public void sendStopTalk(String agentUid, String bridgeId) {
        try {
            logDebug("<<<<< sendStopTalk " + agentUid + " " + bridgeId);

            String bId = bridgeId == null ?
                    this.p2pChannel.isActive(agentUid) ? this.p2pChannel.resolveBridgeId(agentUid, true)
                            : this.srChannel.resolveBridgeId(agentUid, true) : bridgeId;
            if (bId != null) {
                Packet packet = SessionManager.createSessionRecord(Long.parseLong(agentUid), MessageCategory.MEDIA,
                        CommandType.PUSH_TO_ONE_IMMED);
                packet.setToken("STOP_TALK");
                packet.setAttribute("BRIDGE_UID", bId);

                CommandSender.getInstance().sendPacket(packet);

                if (this.talking) {
                    this.talking = false;
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Handles an inbound START_MEDIA asking this client to send media: it stores any AES key, acks
     * with 200 and connects the transport named by cid. A missing MID or direction, or a
     * non-numeric port, throws, and the exception is swallowed.
     */
    public synchronized void handleStartMedia(Packet packet) {
        try {
            String myUserUid = packet.getAttribute("CLIENT_UID");
            String agentUid = packet.getAttribute("AGENT_UID");
            String mid = packet.getAttribute("MID");
            String index = packet.getAttribute("INDEX");
            String direction = packet.getAttribute("DIRECTION");
            String cid = packet.getAttribute("CID");
            String sessionServerIp = packet.getAttribute("P2P_SERVER_ADDR");
            String sessionServerPort = packet.getAttribute("P2P_SERVER_PORT");
            String bridgeUid = packet.getAttribute("BRIDGE_UID");
            String relayIp = packet.getAttribute("RELAY_SERVER_ADDR");
            String portForRtp = packet.getAttribute("RELAY_RTP_PORT");
            String portForRtcp = packet.getAttribute("RELAY_RTCP_PORT");
            String isSslStr = packet.getAttribute("SSL");

            // cid "2" or "3" means sr, and anything else, including null, means p2p.
            boolean sr = cid != null && (cid.equals("2") || cid.equals("3"));
            boolean isSsl = isSslStr != null && isSslStr.equals("true");

            // A video packet (MID "0") is handled only in mode 1, and any other MID only outside
            // mode 1, so each manager ignores the other mode's traffic.
            boolean gotVideo = mid.equals("0");
            if (gotVideo == isVideoMode()) {
                // Only non-video packets record a bridge id, in videoBridgeId when sr and
                // audioBridgeId otherwise.
                if (!gotVideo) {
                    setBridgeId(sr, bridgeUid);
                }
                logDebug("V clientId =" + myUserUid + " bid=" + bridgeUid + " mid=" + mid + " cid=" + cid + " index="
                        + index + " rsServer=" + relayIp + " rtpPort=" + portForRtp + " rtcpPort=" + portForRtcp
                        + " dir=" + direction + " p2pServer=" + sessionServerIp + " p2pPort=" + sessionServerPort
                        + " isSSL=" + isSsl);

                // Both KEY and IV must be non-blank. A later packet for the same bridge replaces
                // the whole entry, so the map holds a single key per bridge.
                String key = packet.getAttribute("KEY");
                String iv = packet.getAttribute("IV");
                if (org.apache.commons.lang.StringUtils.isNotBlank(key) && org.apache.commons.lang.StringUtils.isNotBlank(iv)) {
                    Map keyEntry = new ConcurrentHashMap();
                    keyEntry.put(key, iv);
                    aesKeys.put(bridgeUid, keyEntry);
                }

                // Direction is parsed here, so a bad DIRECTION aborts before any ack is sent.
                // SENDONLY marks this side as the sender, and the ack handler builds RECVONLY.
                StreamConfig2 streamConfig = new StreamConfig2(bridgeUid, myUserUid, sessionServerIp, relayIp,
                        portForRtp, portForRtcp, mid, Integer.parseInt(direction), isSsl, MediaDirection.SENDONLY);

                // The ack and tracker update come before the port is parsed. A bad port therefore
                // still acks 200 and records the session, but no connection is made.
                if (sr) {
                    sendStartMediaAck(agentUid, bridgeUid, 200);
                    this.srTracker.onShareCameraStartMedia(myUserUid, bridgeUid);
                    this.srChannel.connectRelay(relayIp, Integer.parseInt(portForRtp), myUserUid, bridgeUid, false,
                            streamConfig);
                } else {
                    sendStartMediaAck(agentUid, bridgeUid, 200);
                    this.p2pTracker.onStartMediaCmd(myUserUid, bridgeUid);
                    this.p2pChannel
                            .connectP2P(sessionServerIp, Integer.parseInt(sessionServerPort),
                                    OGApplication.getInstance().getSessionState().loggedInUser, myUserUid, bridgeUid,
                                    streamConfig);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Stops on the agent's behalf: the tracker chosen by cid decides, and the channel gets
     * reportError only when the tracker returns 2. The other attribute reads discard their values.
     */
    public synchronized void handleStopMedia(Packet packet) {
        packet.getAttribute("BRIDGE_UID");
        String agentUid = packet.getAttribute("AGENT_UID");
        String mid = packet.getAttribute("MID");
        packet.getAttribute("INDEX");
        packet.getAttribute("DIRECTION");
        String cid = packet.getAttribute("CID");
        boolean sr = cid != null && (cid.equals("2") || cid.equals("3"));
        logDebug("handlle stop media = " + mid);
        if (sr) {
            if (this.srTracker.stopRequest(agentUid) == 2) {
                this.srChannel.reportError(agentUid);
            }
        } else if (this.p2pTracker.onStopMediaAck(agentUid) == 2) {
            this.p2pChannel.reportError(agentUid);
        }
    }

    /**
     * Handles the reply to this client's START_MEDIA. Observers see every ack first, even ones for
     * the other mode or ones that fail to parse. After the mode filter, keys are stored and the
     * status decides between connecting, stopping or dropping the tracker entry.
     */
    public void handleStartMediaAck(Packet packet) {
        try {
            notifyMessage(packet);
            String mid = packet.getAttribute("MID");
            boolean gotVideo = mid.equals("0");
            // Same MID-versus-mode filter as handleStartMedia.
            if (gotVideo == isVideoMode()) {
                int statusCode;
                String statusStr = packet.getAttribute("STATUS");
                String bridgeUid = packet.getAttribute("BRIDGE_UID");
                String agentUid = packet.getAttribute("AGENT_UID");
                String sessionServerIp = packet.getAttribute("P2P_SERVER_ADDR");
                String sessionServerPort = packet.getAttribute("P2P_SERVER_PORT");
                String relayIp = packet.getAttribute("RELAY_SERVER_ADDR");
                String portForRtp = packet.getAttribute("RELAY_RTP_PORT");
                String portForRtcp = packet.getAttribute("RELAY_RTCP_PORT");
                String direction = packet.getAttribute("DIRECTION");
                String cid = packet.getAttribute("CID");
                String isSslStr = packet.getAttribute("SSL");

                String key = packet.getAttribute("KEY");
                String iv = packet.getAttribute("IV");
                if (org.apache.commons.lang.StringUtils.isNotBlank(key) && org.apache.commons.lang.StringUtils.isNotBlank(iv)) {
                    Map keyEntry = new ConcurrentHashMap();
                    keyEntry.put(key, iv);
                    aesKeys.put(bridgeUid, keyEntry);
                }
                // A missing or non-numeric STATUS throws here after the keys are stored, and the
                // rest of the ack is skipped. Only exactly 200 counts as success.
                boolean success = (statusCode = Integer.parseInt(statusStr)) == 200;
                logDebug("START_MEDIA_ACK bId=" + bridgeUid + " aUid=" + agentUid + " isVideo=" + gotVideo
                        + " rsServer=" + relayIp + ":" + portForRtp + " p2pServer=" + sessionServerIp + ":"
                        + sessionServerPort + " direction=" + direction + " status=" + statusStr + " cid(2:sr)=" + cid
                        + " ssl=" + isSslStr);
                boolean sr = cid != null && (cid.equals("2") || cid.equals("3"));
                boolean isSsl = isSslStr != null && isSslStr.equals("true");
                if (!gotVideo) {
                    setBridgeId(sr, bridgeUid);
                }
                synchronized (this.lock) {
                    if (sr) {
                        if (success) {
                            StreamConfig2 streamConfig = new StreamConfig2(bridgeUid, agentUid, sessionServerIp,
                                    relayIp, portForRtp, portForRtcp, mid, Integer.parseInt(direction), isSsl,
                                    MediaDirection.RECVONLY);
                            // A successful sr ack without a relay address or RTP port cannot
                            // connect, so the agent's sr entry is dropped.
                            if (org.apache.commons.lang.StringUtils.isBlank(relayIp) || org.apache.commons.lang.StringUtils.isBlank(portForRtp)) {
                                this.srTracker.removeEntry(agentUid);
                            } else {
                                // The tracker decides: 3 connects the relay and 2 stops the sr
                                // media and reports an error. Any other code leaves things as they
                                // are.
                                int action = this.srTracker.onStopMedia(agentUid, bridgeUid);
                                if (action == 3) {
                                    this.srChannel.connectRelay(relayIp, Integer.parseInt(portForRtp), agentUid, bridgeUid,
                                            false, streamConfig);
                                } else if (action == 2) {
                                    stopMediaByType(bridgeUid, agentUid, "2");
                                    this.srChannel.reportError(agentUid);
                                }
                            }
                        } else {
                            // A failed sr ack is surfaced through notifyNotice in video mode and
                            // notifyMessage otherwise, and the sr entry is dropped.
                            logDebug("StartMediaAck fail: " + statusStr + " agentUid=" + agentUid + "bridgeId=" + bridgeUid);
                            if (gotVideo) {
                                CommandSender.getInstance().notifyNotice(agentUid, statusStr);
                            } else {
                                CommandSender.getInstance().notifyMessage(agentUid, statusStr);
                            }

                            this.srTracker.removeEntry(agentUid);
                        }
                    } else if (success) {
                        StreamConfig2 streamConfig = new StreamConfig2(bridgeUid, agentUid, sessionServerIp, relayIp,
                                portForRtp, portForRtcp, mid, Integer.parseInt(direction), isSsl, MediaDirection.RECVONLY);
                        // A successful p2p ack without a server address drops the p2p session
                        // instead of connecting.
                        if (sessionServerIp == null || sessionServerIp.length() == 0) {
                            this.p2pTracker.removeSession(agentUid, 0);
                        } else {
                            int action = this.p2pTracker.requestStop(agentUid, bridgeUid);
                            if (action == 3) {
                                // The port falls back to 443 when P2P_SERVER_PORT is missing,
                                // empty or unparsable. For example "abc" fails to parse and 443 is
                                // used.
                                int port = 443;
                                if (sessionServerPort != null && sessionServerPort.length() > 0) {
                                    try {
                                        port = Integer.parseInt(sessionServerPort);
                                    } catch (Exception ignored) {
                                    }
                                }
                                this.p2pChannel.connectP2P(sessionServerIp, port,
                                        OGApplication.getInstance().getSessionState().loggedInUser, agentUid, bridgeUid,
                                        streamConfig);
                            } else if (action == 2) {
                                stopMediaByType(bridgeUid, agentUid, "0");
                            }
                        }
                    } else if (statusCode == 308) {
                        logDebug("StartMediaAck fail 308: " + statusStr + " agentUid=" + agentUid);
                        if (gotVideo) {
                            CommandSender.getInstance().notifyNotice(agentUid, statusStr);
                        } else {
                            CommandSender.getInstance().notifyMessage(agentUid, statusStr);
                        }
                        this.p2pTracker.removeSession(agentUid, 0);
                    } else {
                        this.p2pTracker.removeSession(agentUid, 0);
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * A null STATUS becomes "0". The error reaches the user only while the bridge is relayed over
     * sr and not over p2p, and it is shown as a notice in video mode and as a message otherwise.
     */
    public void handleMediaError(Packet packet) {
        try {
            String agentUid = packet.getAttribute("AGENT_UID");
            String bridgeUid = packet.getAttribute("BRIDGE_UID");
            String status = packet.getAttribute("STATUS");
            if (status == null) {
                status = "0";
            }
            if (isSrStreaming(bridgeUid) && !isP2PStreaming(bridgeUid)) {
                if (isVideoMode()) {
                    logDebug("MediaErrorV " + agentUid);
                    CommandSender.getInstance().notifyNotice(agentUid, status);
                } else {
                    logDebug("MediaErrorA " + agentUid);
                    CommandSender.getInstance().notifyMessage(agentUid, status);
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Looks up the agent for the bridge on the sr channel. Only a non-empty agent uid is recorded,
     * so registers from unknown bridges are ignored.
     */
    public void handleCameraRegister(Packet packet) {
        try {
            String bridgeUid = packet.getAttribute("BRIDGE_UID");
            String agentUid = this.srChannel.resolveSessionId(bridgeUid, true);
            if (agentUid != null && agentUid.length() > 0) {
                logDebug("CameraRegister2 bId=" + bridgeUid + " agentId=" + agentUid);
                this.cameraRegisters.put(agentUid, bridgeUid);
            }
        } catch (Exception ignored) {
        }
    }

    public void handleMediaInfo(Packet packet) {
        try {
            String mid = packet.getAttribute("MID");
            boolean isVideoPacket = mid.equals("0");
            if (isVideoPacket == isVideoMode()) {
                packet.getAttribute("AGENT_UID");
                packet.getAttribute("BRIDGE_UID");
                packet.getAttribute("STATUS");
                packet.getAttribute("MAPPED_IP");
                packet.getAttribute("MAPPED_PORT");
                packet.getAttribute("PRIVATE_IP");
                packet.getAttribute("PRIVATE_PORT");
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * The sr flag picks the field: true writes videoBridgeId and false writes audioBridgeId.
     */
    private void setBridgeId(boolean sr, String bridgeId) {
        if (sr) {
            this.videoBridgeId = bridgeId;
        } else {
            this.audioBridgeId = bridgeId;
        }
    }

    public void stopRecorder(String agentUid) {
        if (ModelLookup.isEnabledInPolicy(agentUid)) {
            this.srTracker.requestStart(agentUid);
        }
    }

    protected void logDebug(String msg) {
        Log.d(this.logTag, msg);
    }

    protected void logWarning(String msg) {
        Log.w(this.logTag, msg);
    }

    /**
     * Called by a channel once a session connects, it lets the tracker for that transport return
     * an action code. On 4 it keeps at most one transport per agent: a new p2p session replaces an
     * active sr one, and a new sr session is closed when p2p is already direct. On 2 it stops and
     * reports an error, and on 5 it only stops.
     */
    @Override
    public void onConnect(String sessionUid, String agentUid, ConnectType connectType) {
        synchronized (this.lock) {
            logDebug("MediaConnMgr::hbrConnected() agentId=" + sessionUid + " bridgeId=" + agentUid + " connType="
                    + connectType);
            try {
                String sessionId;
                int action;

                if (connectType == ConnectType.TYPE_P2P) {
                    action = this.p2pTracker.onP2pConnected(sessionUid, agentUid);
                    if (action == 4) {
                        if (this.srChannel.isActive(sessionUid)) {
                            if (ModelLookup.isSupportedModel(sessionUid)) {
                                CommandSender.getInstance().notifyStatus(sessionUid, 3);
                            }

                            logDebug("MediaConnMgr => p2p connected, close sr");
                            // sendStopTalk and sendStopMedia both clear talking, so the state is
                            // saved here and restored after the sr teardown.
                            boolean origTalkingState = this.talking;
                            sessionId = null;
                            // The sr bridge id is captured before the sr entry is removed, so the
                            // talk stop goes to the sr bridge rather than to the now-active p2p
                            // one.
                            if (this.srChannel.isActive(sessionUid)) {
                                sessionId = this.srChannel.resolveBridgeId(sessionUid, true);
                            }
                            if (this.talking && this.talkAgentUid.equals(sessionUid)) {
                                sendStopTalk(this.talkAgentUid, sessionId);
                            }
                            // The sr entry goes before the stop, so later sr callbacks for this
                            // agent find no tracked session. A null bridge id makes sendStopMedia
                            // look up the bridge on the sr channel.
                            this.srTracker.removeEntry(sessionUid);
                            stopMediaByType(null, sessionUid, "2");
                            this.srChannel.reportError(sessionUid);
                            // With the flag restored, sendStartTalk reopens the talk, and since
                            // p2p is now connected it normally picks the p2p bridge.
                            this.talking = origTalkingState;
                            if (this.talking && this.talkAgentUid.equals(sessionUid)) {
                                sendStartTalk(this.talkAgentUid);
                            }
                        } else if (ModelLookup.isSupportedModel(sessionUid)) {
                            CommandSender.getInstance().notifyStatus(sessionUid, 1);
                        }
                    } else if (action == 2) {
                        stopMediaByType(agentUid, sessionUid, "0");
                        this.p2pChannel.reportError(sessionUid);
                    } else if (action == 5) {
                        stopMediaByType(agentUid, sessionUid, "0");
                    }
                } else if (connectType == ConnectType.TYPE_SR) {
                    // SR counterpart: action 4 keeps sr only when p2p is not already direct for
                    // the agent, and notifyStatus gets 2 when sr is closed and 0 when it stays.
                    action = this.srTracker.onSrConnected(sessionUid, agentUid);
                    if (action == 4) {
                        if (this.p2pChannel.isDirect(sessionUid)) {
                            if (ModelLookup.isSupportedModel(sessionUid)) {
                                CommandSender.getInstance().notifyStatus(sessionUid, 2);
                            }

                            logDebug("MediaConnMgr => p2p already, close sr");
                            this.srTracker.removeEntry(sessionUid);
                            stopMediaByType(agentUid, sessionUid, "2");
                            this.srChannel.reportError(sessionUid);
                        } else if (ModelLookup.isSupportedModel(sessionUid)) {
                            CommandSender.getInstance().notifyStatus(sessionUid, 0);
                        }

                    } else if (action == 2) {
                        stopMediaByType(agentUid, sessionUid, "2");
                        this.srChannel.reportError(sessionUid);
                    } else if (action == 5) {
                        stopMediaByType(agentUid, sessionUid, "2");
                    }
                }
            } catch (Exception ignored) {
            }
        }
        // Observers are notified of every connect, whatever the action code, once the lock is
        // left: setChanged takes the manager's monitor, which handleStartMedia holds while it
        // waits for the lock.
        setChanged();
        notifyObservers(new LabeledValue(sessionUid, agentUid, connectType));
    }

    /**
     * A p2p disconnect stops and reports an error only when its tracker returns 2. An sr
     * disconnect always drops the entry and reports an error. Either kind ends talking.
     */
    @Override
    public void onDisconnect(String sessionUid, String agentUid, boolean timeout, ConnectType connectType) {
        synchronized (this.lock) {
            logDebug("MediaConnMgr::hbrDisconnected() " + sessionUid + "bridgeId=" + agentUid + " dueToErr=" + timeout + " conntype="
                    + connectType);
            try {
                if (connectType == ConnectType.TYPE_P2P) {
                    int action = this.p2pTracker.onP2pDisconnected(sessionUid, agentUid);
                    if (action == 2) {
                        stopMediaByType(agentUid, sessionUid, "0");
                        this.p2pChannel.reportError(sessionUid);
                    }
                } else if (connectType == ConnectType.TYPE_SR) {
                    // The user is told only when the disconnect was a timeout and the sr channel
                    // still counts the agent as active.
                    if (timeout) {
                        if (this.srChannel.isActive(sessionUid)) {
                            if (isVideoMode()) {
                                CommandSender.getInstance().notifyNotice(sessionUid, "0");
                            } else {
                                CommandSender.getInstance().notifyMessage(sessionUid, "0");
                            }
                        }
                    }
                    this.srTracker.removeEntry(sessionUid);
                    this.srChannel.reportError(sessionUid);
                }

                if (this.talking) {
                    this.talking = false;
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Only sr failures are handled here: the user is notified while the agent is active, and the
     * sr entry is removed. P2P failures need no action in this method.
     */
    @Override
    public void onFailure(String sessionUid, String agentUid, ConnectType connectType) {
        synchronized (this.lock) {
            logDebug("MediaConnMgr::hbrErr() " + sessionUid + " conntype=" + connectType);
            try {
                if (connectType == ConnectType.TYPE_SR) {
                    if (this.srChannel.isActive(sessionUid)) {
                        if (isVideoMode()) {
                            CommandSender.getInstance().notifyNotice(sessionUid, "0");
                        } else {
                            CommandSender.getInstance().notifyMessage(sessionUid, "0");
                        }
                    }
                    this.srTracker.removeEntry(sessionUid);
                }
            } catch (Exception ignored) {
            }
        }
    }

    // Buffers payload fragments per stream; a frame with the marker set completes and replaces the payload.
    private boolean cipherPacket(DataFrame frame, String sessionUid, int packetType) {
        // Stays false for fragments, so onFrame holds back every frame until the one with the
        // marker arrives.
        boolean isDiscardable = false;
        // Same key format as updateStats and validatePacket, so all three share one stream's
        // state.
        String key = sessionUid + ":" + String.valueOf(packetType);

        // A marker frame with nothing buffered is already complete and is returned unchanged.
        if (frame.getMarker() == 1) {
            if (this.connectionsByKey.containsKey(key)) {
                org.jboss.netty.buffer.ChannelBuffer connector = (org.jboss.netty.buffer.ChannelBuffer) this.connectionsByKey.get(key);
                connector.ensureWritableBytes(frame.getPayloadLength());
                connector.writeBytes(frame.getPayload());
                // The frame's payload becomes the buffered bytes followed by its own. For example,
                // fragments of 1000 and 1000 bytes plus a 500-byte marker frame give 2500 readable
                // bytes.
                byte[] content = connector.readBytes(connector.readableBytes()).array();
                frame.setPayload(content);
                frame.setPayloadLength(content.length);
                // Clearing instead of removing keeps the buffer for the stream's next frame.
                connector.clear();
            }
            isDiscardable = true;
        } else {
            org.jboss.netty.buffer.ChannelBuffer connector;
            if (this.connectionsByKey.containsKey(key)) {
                connector = (org.jboss.netty.buffer.ChannelBuffer) this.connectionsByKey.get(key);
            } else {
                // The dynamic buffer grows as fragments are written. ensureWritableBytes below
                // makes room for each payload before the write.
                connector = org.jboss.netty.buffer.ChannelBuffers.dynamicBuffer();
                this.connectionsByKey.put(key, connector);
            }
            connector.ensureWritableBytes(frame.getPayloadLength());
            connector.writeBytes(frame.getPayload());
        }
        return isDiscardable;
    }

    /**
     * Decrypts only known payload types that have a key, and only after a successful decrypt
     * rewrites the payload type through codeToLegacy. Failures are swallowed, so the frame goes on
     * as received.
     */
    private void setPacketType(DataFrame frame, String agentUid, int packetType) {
        try {
            if (ProtocolConstants.knownCodes.contains(packetType) && encryptPayload(frame, agentUid)) {
                frame.setPayloadType((Integer) ProtocolConstants.codeToLegacy.get(packetType));
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Called by a channel for each data frame. It returns true only for a complete, in-order
     * frame. Any exception, such as a non-numeric id, makes it return false.
     */
    @Override
    public boolean onFrame(DataFrame frame, ConnectType connectType) {
        boolean isSuccess = false;
        try {
            // Captured before the session id is rewritten below, so stats keys, decryption and
            // reassembly all use the id the frame arrived with.
            String sessionUid = String.valueOf(frame.getSessionId());
            int packetType = frame.getPayloadType();

            // Must run before validatePacket, which overwrites lastId. Otherwise the timestamp
            // comparison would see the current frame's own value.
            updateStats(frame);

            // An out-of-order frame is dropped before decryption and is not buffered.
            if (validatePacket(frame)) {
                // packetType was read before this call, so the reassembly key keeps the original
                // type even when the payload type is rewritten.
                setPacketType(frame, sessionUid, packetType);
                if (cipherPacket(frame, sessionUid, packetType)) {
                    if (sessionUid != null) {
                        // The frame's session id is replaced with the id the channel resolves, and
                        // the original id moves into the ack number. Both must parse as ints.
                        String bridgeId = connectType == ConnectType.TYPE_SR ?
                                this.srChannel.resolveSessionId(sessionUid, true) : this.p2pChannel.resolveSessionId(sessionUid, true);
                        if (bridgeId != null) {
                            frame.setSessionId(Integer.parseInt(bridgeId));
                        }
                        frame.setAckNumber(Integer.parseInt(sessionUid));
                    }
                    if (this.recorder != null) {
                        this.recorder.onMediaPacket(frame);
                    }
                    isSuccess = true;
                }
            }
        } catch (Exception ignored) {
        }

        // Stats run only for delivered frames. By now getSessionId returns the resolved id, so the
        // meters are keyed by it whenever a lookup succeeded.
        if (isSuccess && shouldReportStats()) {
            recordBytes(frame);
            finishStats(frame);
        }
        return isSuccess;
    }

    /**
     * Looks up the key by the frame's session id and replaces the payload with AesCipher.decrypt
     * of it. Returns true after the first and only entry, and false when no key is stored.
     */
    protected boolean encryptPayload(DataFrame frame, String sessionUid) throws Exception {
        if (aesKeys.containsKey(sessionUid)) {
            for (Map.Entry<String, String> entry : ((Map<String, String>) aesKeys.get(sessionUid)).entrySet()) {
                AesCipher aesCryptor = new AesCipher(CodecUtils.hexToBytes(entry.getKey()), CodecUtils
                        .hexToBytes(entry.getValue()));
                byte[] content = aesCryptor.decrypt(frame.getPayload());
                frame.setPayload(content);
                frame.setPayloadLength(content.length);
                return true;
            }
        }
        return false;
    }

    /**
     * Mirror of encryptPayload that applies AesCipher.encrypt with the same stored key and IV.
     */
    protected boolean decryptPayload(DataFrame frame, String agentId) {
        if (aesKeys.containsKey(agentId)) {
            for (Map.Entry<String, String> entry : ((Map<String, String>) aesKeys.get(agentId)).entrySet()) {
                AesCipher crypto = new AesCipher(
                        CodecUtils.hexToBytes(entry.getKey()),
                        CodecUtils.hexToBytes(entry.getValue())
                );
                byte[] encrypted = crypto.encrypt(frame.getPayload());
                frame.setPayload(encrypted);
                frame.setPayloadLength(encrypted.length);
                return true;
            }
        }
        return false;
    }

    /**
     * Each connection report from a channel is forwarded as a P2P_RESULT_REPORT.
     */
    @Override
    public void onDeviceMessage(ConnectionInfo connInfo) {
        sendP2PResult(connInfo);
    }

    /**
     * Builds the report from the connection info and its statistic. Unlike the other senders it
     * catches nothing, so a null statistic, traversal or protocol throws to the onDeviceMessage
     * caller.
     */
    private void sendP2PResult(ConnectionInfo connInfo) {
        Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.MEDIA,
                CommandType.PUSH_TO_ONE_IMMED);
        packet.setToken("P2P_RESULT_REPORT");

        packet.setAttribute("SESSION_UID", connInfo.getSessionId());
        // STATUS is "0" for a direct connection and "1" otherwise.
        if (connInfo.isDirect()) {
            packet.setAttribute("STATUS", "0");
        } else {
            packet.setAttribute("STATUS", "1");
        }

        packet.setAttribute("CARRIER", "0");

        // Maps networkStatus 1 to "1", 0 to "2" and any other value to "0". For example, with
        // setNetworkStatus never called the report carries "2".
        if (this.networkStatus == 1) {
            packet.setAttribute("NETWORK_STATUS", "1");
        } else if (this.networkStatus == 0) {
            packet.setAttribute("NETWORK_STATUS", "2");
        } else {
            packet.setAttribute("NETWORK_STATUS", "0");
        }

        packet.setAttribute("PHONE_TYPE", "2");
        packet.setAttribute("AGENT_UID", connInfo.getPeerId());
        packet.setAttribute("AGENT_GLOBAL_IP", connInfo.getStatistic().getAgentGlobalIp());
        packet.setAttribute("AGENT_GLOBAL_PORT",
                Integer.toString(connInfo.getStatistic().getAgentGlobalPort()));
        packet.setAttribute("AGENT_LOCAL_IP", connInfo.getStatistic().getAgentLocalIp());
        packet.setAttribute("AGENT_LOCAL_PORT",
                Integer.toString(connInfo.getStatistic().getAgentLocalPort()));
        packet.setAttribute("CLIENT_UID",
                OGApplication.getInstance().getSessionState().loggedInUser);
        packet.setAttribute("CLIENT_GLOBAL_IP", connInfo.getStatistic().getClientGlobalIp());
        packet.setAttribute("CLIENT_GLOBAL_PORT",
                Integer.toString(connInfo.getStatistic().getClientGlobalPort()));
        packet.setAttribute("CLIENT_LOCAL_IP", connInfo.getStatistic().getClientLocalIp());
        packet.setAttribute("CLIENT_LOCAL_PORT",
                Integer.toString(connInfo.getStatistic().getClientLocalPort()));
        // Only "UPNP", in any case, gives "0", and every other traversal gives "1". The protocol
        // below follows the same pattern with "TCP".
        if (connInfo.getTraversal().equalsIgnoreCase("UPNP")) {
            packet.setAttribute("TRAVERSAL_METHOD", "0");
        } else {
            packet.setAttribute("TRAVERSAL_METHOD", "1");
        }
        if (connInfo.getProtocol().equalsIgnoreCase("TCP")) {
            packet.setAttribute("PROTOCOL", "0");
        } else {
            packet.setAttribute("PROTOCOL", "1");
        }

        packet.setAttribute("TIME_SPENT", Long.toString(connInfo.getTimeSpent()));

        CommandSender.getInstance().sendPacket(packet);
        logDebug("send P2P_RESULT_REPORT -->");
    }

    /**
     * Read only by sendP2PResult.
     */
    public void setNetworkStatus(int status) {
        this.networkStatus = status;
    }

    /**
     * setChanged is required before each notifyObservers, or Observable delivers nothing.
     */
    public void notifyMessage(Packet message) {
        setChanged();
        notifyObservers(message);
    }

    public void notifyPacket(DataFrame packet) {
        setChanged();
        notifyObservers(packet);
    }

    /**
     * Marks the frame with the state "buffering" before observers see it.
     */
    public void notifyBuffering(DataFrame frame) {
        frame.setState("buffering");
        setChanged();
        notifyObservers(frame);
    }

    /**
     * Codes match the values passed to notifyStatus in onConnect (0 to 3); 4 has no
     * caller here and other values give an empty string.
     */
    public static String describeState(int state) {
        String msg = "";
        switch (state) {
            case 0:
                msg = "sr connected";
                break;
            case 1:
                msg = "p2p connected";
                break;
            case 2:
                msg = "p2p already, close sr";
                break;
            case 3:
                msg = "sr switch to p2p";
                break;
            case 4:
                msg = "p2p failed, switch to sr";
        }

        return msg;
    }

    // A new timestamp without the marker drops the fragments buffered for the previous frame.
    private void updateStats(DataFrame frame) {
        // Keyed by the arrival session id and payload type, matching cipherPacket.
        String key = String.valueOf(frame.getSessionId()) + ":" + String.valueOf(frame.getPayloadType());
        SequenceTracker state = getStreamState(key);
        // lastId still holds the previous frame's timestamp here. For example, fragments at
        // timestamp 100 followed by an unmarked frame at 200 discard the 100 bytes.
        if ((frame.getMarker() != 1) && (state.getLastId() != frame.getTimestamp())
                && (this.connectionsByKey.containsKey(key))) {
            ((org.jboss.netty.buffer.ChannelBuffer) this.connectionsByKey.get(key)).clear();
        }
    }

    /**
     * Records the frame's timestamp and sequence in the stream's tracker and lets the tracker
     * judge order.
     */
    private boolean validatePacket(DataFrame frame) {
        SequenceTracker state = getStreamState(String.valueOf(frame.getSessionId()) + ":"
                + String.valueOf(frame.getPayloadType()));
        state.setLastId(frame.getTimestamp());
        state.setSequence(frame.getSequence());
        // Priority is the sequence less the tracker's count, plus one. For example, sequence 10
        // with a count of 3 gives priority 8.
        frame.setPriority(frame.getSequence() - state.getCount() + 1);
        return state.isInOrder();
    }

    /**
     * Creates a tracker on first sight of a key. States persist until disconnectAll.
     */
    private SequenceTracker getStreamState(String k) {
        SequenceTracker state;
        if (this.streamStates.containsKey(k)) {
            state = (SequenceTracker) this.streamStates.get(k);
        } else {
            state = new SequenceTracker();
            this.streamStates.put(k, state);
        }
        return state;
    }

    /**
     * True once startMedia has flagged the agent and until stopMedia or clearMedia removes it.
     */
    public boolean hasMedia(String agent) {
        return this.activeMedia.containsKey(agent);
    }

    /**
     * Returns a copy, so callers can iterate while activeMedia changes.
     */
    public ArrayList getActiveAgents() {
        return new ArrayList(this.activeMedia.keySet());
    }

    private boolean isVideoMode() {
        return this.mode == 1;
    }

    /**
     * Stats need the global FpsCounter switch and a mode of 1 or 2.
     */
    private boolean shouldReportStats() {
        return FpsCounter.isEnabled() && ((this.mode == 1) || (this.mode == 2));
    }

    /**
     * The only way to drop every activeMedia flag, since disconnectAll leaves them.
     */
    public void clearMedia() {
        this.activeMedia.clear();
    }

    /**
     * Counts the payload after reassembly and decryption, so a completed frame is measured as a
     * whole.
     */
    protected void recordBytes(DataFrame frame) {
        String key = String.valueOf(frame.getSessionId());
        int length = frame.getPayloadLength();
        FpsCounter meter = getBandwidthMeter(key);
        // Bytes become bits. For example, a 1500-byte payload adds 12000.
        meter.addBytes(length * 8L);
    }

    /**
     * Counts one delivered frame per call, after recordBytes has added its size.
     */
    protected void finishStats(DataFrame frame) {
        FpsCounter meter = getBandwidthMeter(String.valueOf(frame.getSessionId()));
        meter.onFrame();
    }

    /**
     * Creates a meter named after the key on first request and reuses it until disconnectAll
     * clears the map.
     */
    public FpsCounter getBandwidthMeter(String key) {
        FpsCounter bw;
        if (this.bandwidthMeters.containsKey(key)) {
            bw = (FpsCounter) this.bandwidthMeters.get(key);
        } else {
            bw = new FpsCounter(key);
            this.bandwidthMeters.put(key, bw);
        }
        return bw;
    }
}
