/*
 * Stores per-agent stream configs taken from packets, builds a decoder for each session on its
 * first accepted frame, and records when each session last got a packet. It also sends video
 * frames over P2P or SR, depending on how the agent is reached. Frames flow from onFrame to
 * updateStats and into the decoder, while getStreamState and getFpsFor read back the stored times
 * and configs.
 */
package com.ralvovo.media;

import com.ralvovo.codec.AbstractDecoder;
import com.ralvovo.codec.AvcDecoder;
import com.ralvovo.codec.CodecSettings;
import com.ralvovo.codec.DefaultConfig;
import com.ralvovo.codec.DisabledFdSettings;
import com.ralvovo.codec.H264Decoder;
import com.ralvovo.codec.MjpegDecoder;
import com.ralvovo.protocol.command.ProtocolConstants;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Iterator;

public class VideoConnMgr extends MediaConnectionManager {
	protected int sequence;

	public VideoConnMgr() {
		super( 1 );
		sequence 	= 0;
		recorder 	= new MediaStatsReporter(true);
	}

	/**
	 * Configs are keyed by the packet's AGENT_UID, and a new one replaces any earlier one. If
	 * building the config throws, the exception is swallowed before the map is touched, so the map
	 * stays as it was.
	 */
	public void registerVideoConfig(Packet c) {
		try {
			String b = c.getAttribute("AGENT_UID");
			VideoStreamConfig cfg = new VideoStreamConfig(c);
			if( decoderAgents.containsKey(b) ) {
				decoderAgents.remove(b);
			}
			decoderAgents.put(b,cfg);
			((VideoStreamConfig) decoderAgents.get(b)).logConfig();

		} catch (Exception e) {
		}
	}

	@Override
	public boolean onFrame(DataFrame c, ConnectType conntype) {
		boolean ret = false;
		try {
			// Frames the base class rejects are not decoded, and any exception returns false.
			boolean b = super.onFrame(c, conntype);
			if( !b ) {
				return ret;
			}

			updateStats(c);
			ret = true;
		} catch (Exception e) {
		}
		return ret;
	}

	@Override
	public void notifyPacket( DataFrame c ) {
		if( c != null ) {
			String s = String.valueOf(c.getSessionId());
			Long ts = System.currentTimeMillis();
			pendingDecodes.put(s, ts);
		}
		super.notifyPacket(c);
	}

	/**
	 * The decimal session id is the decoder key, and the ack number appears only in the log line.
	 * Type 100 builds an H264 decoder with "dc", "fd" and playback timestamp sync enabled and a
	 * max latency of 30. Type 26 builds an MJPEG decoder with "fd" and sync enabled but no latency
	 * bounds. The decoder is cached for later frames of the session.
	 */
	private void updateStats(DataFrame c) {
		try {
			String agentUid 		= String.valueOf(c.getSessionId());
			String bridgeUid 	= String.valueOf( c.getAckNumber() );
			AbstractDecoder dec = null;

			if(agentUid != null) {
				CodecSettings stream = null;

				if(decoders.containsKey(agentUid)) {
					dec 	= (AbstractDecoder) decoders.get(agentUid);
					stream 	= (CodecSettings) pendingStreams.get(agentUid);
				} else {
					stream = null;
					switch(c.getPayloadType()) {
						case 100: {
							stream = new DefaultConfig();
							stream.updateSetting("dc", "enabled");
							stream.updateSetting("fd", "enabled");
							stream.updateSetting("policy_playback_sync_timestamp", "enabled");
							stream.setMaxLatency(30);

							dec = new H264Decoder(this,(CodecSettings)stream );

							// The config is found only when the AGENT_UID given to
							// registerVideoConfig equals the decimal session id; otherwise null is
							// passed as the size.
							AudioCodecBase cfg = null;
							if( decoderAgents.containsKey(agentUid) ) {
								cfg = (AudioCodecBase) decoderAgents.get(agentUid);
							}

							if( dec instanceof H264Decoder ) {
								((H264Decoder) dec).setVideoSize((VideoStreamConfig) cfg);
							} else {
								((AvcDecoder) dec).initCodec((VideoStreamConfig) cfg);
							}
							break;
						}

						case 26: {
							stream = new DisabledFdSettings();
							stream.updateSetting("fd", "enabled");
							stream.updateSetting("policy_playback_sync_timestamp", "enabled");
							dec = new MjpegDecoder(this,(CodecSettings)stream);
							break;
						}

						default:
							stream = null;
							break;
					}

					logDebug("<bID, auid, dec> == <" + bridgeUid + ", " + agentUid + ", " + dec + ">");
					decoders.put(agentUid,dec);
					pendingStreams.put(agentUid,stream);
				}

				if( dec.acceptPacket(c) ) {
					dec.submitPacket(c);
					dec.onPacketReceived(c);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends to at most one agent: the first in list order with a known bridge id. An empty list,
	 * or one with no reachable agent, sends nothing.
	 */
	public void sendToAnyAgent(ArrayList <String> vAgentUids,DataFrame c) {
		Iterator iter = vAgentUids.iterator();
		String bgUid = null;
		while(iter.hasNext()) {
			String agentUid = (String) iter.next();
			bgUid = getBridgeId(agentUid);
			if( bgUid != null ) {
				sendVideoPacket(agentUid,c);
				break;
			}
		}
	}

	public void sendVideoPacket(String agentUid, DataFrame c) {
		// The channel that resolves the bridge id also carries the packet, so P2P and SR are never
		// mixed within one send.
		boolean onP2P = p2pChannel.isDirect(agentUid);
		String bridgeUid = null;
		if( onP2P ) {
			bridgeUid = p2pChannel.resolveBridgeId(agentUid, false);
		} else {
			bridgeUid = srChannel.resolveBridgeId(agentUid, false);
		}

		if( bridgeUid == null ) {
			logDebug("!! Null bridgeId for sendVideoPacket to " + agentUid );
			return;
		}

		try {
			// When a key exists for the bridge and decryptPayload succeeds, the payload type is
			// remapped through legacyToCode and the session id becomes the numeric bridge id. A
			// missing mapping or a non-numeric bridge id throws, the exception is caught, and the
			// frame is not sent.
			if( aesKeys.containsKey(bridgeUid) ) {
				if( decryptPayload(c,bridgeUid) ) {
					c.getPayloadType();
					c.setPayloadType(((Integer) ProtocolConstants.legacyToCode.get(Integer.valueOf(c.getPayloadType()))).intValue());
					c.setSessionId( Integer.valueOf(bridgeUid).intValue() );
				}
			}

			org.jboss.netty.buffer.ChannelBuffer buffer = c.toBuffer();
			if( buffer != null ) {
				if( onP2P ) {
					p2pChannel.sendPacket(agentUid,buffer);
				} else {
					srChannel.sendPacket(agentUid,buffer);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the last packet time for the session in milliseconds, or 0 if none was recorded.
	 */
	public long getStreamState(String s) {
		long l = 0;
		if( pendingDecodes.containsKey(s) ) {
			l = (Long)pendingDecodes.get(s);
		}
		return l;
	}

	/**
	 * Parses the registered FPS string. A missing config or an unparseable value falls back to 5,
	 * so "15" gives 15 and "abc" gives 5.
	 */
	public int getFpsFor( String agentId ) {
		try {
			if( decoderAgents.containsKey(agentId) ) {
				return Integer.parseInt(
					((VideoStreamConfig)decoderAgents.get(agentId)).getFps() );
			}
		} catch (Exception e) {
		}

		return 5;	// default fps
	}
}
