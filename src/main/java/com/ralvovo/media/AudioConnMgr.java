/*
 * Handles two-way audio for media connections. Incoming frames are dispatched by payload type to a
 * decoder cached per session id in the inherited decoders map. Outgoing audio bytes are encoded
 * with an encoder chosen from the negotiated format and sent over either the P2P or the relay
 * channel. onAudioConfig sets the formats, bit rate and frame size used by encoders and decoders
 * created after it; before it runs, the field defaults apply. Talk control packets are logged and
 * forwarded to an optional TalkListener.
 */
package com.ralvovo.media;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.codec.AbstractDecoder;
import com.ralvovo.codec.AdpcmDecoder;
import com.ralvovo.codec.AdpcmEncoder;
import com.ralvovo.codec.AudioEncoder;
import com.ralvovo.codec.G711Decoder;
import com.ralvovo.codec.G711Encoder;
import com.ralvovo.codec.IlbcDecoder;
import com.ralvovo.codec.IlbcEncoder;
import com.ralvovo.codec.PassthroughCodec;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.protocol.command.ProtocolConstants;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Iterator;

public class AudioConnMgr extends MediaConnectionManager {

	/**
	 * Cached encoder, replaced in sendAudioTo whenever its payload type differs from the current
	 * format.
	 */
	private AudioEncoder codec;
	private TalkListener talkListener = null;

	/**
	 * Payload-type codes as produced by parseFormat. Both start at 117, so an ADPCM encoder is
	 * used until onAudioConfig changes them.
	 */
	public int recvFormat = 117;
	public int sendFormat = 117;

	public int sendSampleRate;
	public int recvSampleRate;
	/**
	 * Bytes per sample and bits per second handed to each new ADPCM encoder and decoder.
	 * onAudioConfig derives both from SAMPLE_PRECISION, so 16 gives 2 and 16000.
	 */
	public int frameBytes = 2;
	public int bitRate = 16000;

	public AudioConnMgr() {
		super(0);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		codec = null;
	}

	public void setTalkListener(TalkListener talkListener) {
		this.talkListener = talkListener;
	}

	@Override
	public boolean onFrame(DataFrame pkt, ConnectType pType) {
		boolean processed = false;
		
		try {
	        // Frames with 16 payload bytes or fewer are dropped and reported as not processed, and
	        // the superclass must also accept a frame before it is dispatched.
	        if (pkt.getPayloadLength() > 16) {
				if (super.onFrame(pkt, pType)) {
			        // Once the superclass accepts a frame it counts as processed, even for a
			        // payload type with no case. An exception anywhere yields false.
			        switch (pkt.getPayloadType()) {
						// Audio stuff
						case 0:
							routeCodecFrame(pkt);
							break;
							
						case 102:
							validatePacket(pkt);
							break;
							
						case 116:
							notifyFrame(pkt);
							break;
			
						case 117:
							updateStats(pkt);
							break;
					}
					processed = true;
				}
	        }
		} catch (Exception e) {}
		
		return processed;
	}

	/**
	 * Only logs the bridge and receiver ids; no talk state is kept here.
	 */
	public void onStartTalk(Packet pkt) {
		try {
			long recv_id = pkt.getReceiverId();
			String bId = pkt.getAttribute("BRIDGE_UID");
			logDebug("start talk bridgeId=" + bId + " from=" + recv_id);
		} catch (Exception e) {}
	}

	public synchronized void onStopTalk(Packet pkt) {
		try {
			String bridgeId = pkt.getAttribute("BRIDGE_UID");
			logDebug("stop talk bridgeId=" + bridgeId);
		} catch (Exception e) {}
	}

	public void onTalkAck(Packet pkt) {
		try {
			String status = pkt.getAttribute("STATUS");
			logDebug("********** AudioMgr::handleStartTalkAck() status=" + status);
			
			if (talkListener != null) {
				// STATUS "0" means success. A missing STATUS throws, the catch swallows it, and
				// the listener is not called.
				talkListener.onTalkAck(status.equals("0"));
			}
		} catch (Exception e) {}
	}

	public void onTalkStatus(Packet pkt) {
		try {
			String status = pkt.getAttribute("STATUS");
			String aId = pkt.getAttribute("AGENT_UID");

			logDebug("********** AudioMgr::handleTalkStatus() status=" + status + " aId=" + aId);
			
			// Stores the latest status per agent in the device manager before telling the
			// listener.
			DeviceManager.getInstance().putExtra(aId,status);
			
			if (talkListener != null) {
				talkListener.onTalkStatus(aId, status);
			}
		} catch (Exception e) {}
	}

	public void onAudioConfig(Packet pkt) {
		try {

			String aId = pkt.getAttribute("AGENT_UID");
			String direction = pkt.getAttribute("DIRECTION");

			String index = pkt.getAttribute("INDEX");
			String format = pkt.getAttribute("FORMAT");
			String sampleRate = pkt.getAttribute("SAMPLE_RATE");
			String bRate = pkt.getAttribute("BIT_RATE");
			String bps = pkt.getAttribute("SAMPLE_PRECISION");

			logDebug("AudioConfigInfo SRV--->CL direction=" + direction + " aId=" + aId + " index=" + index + " format=" + format +
				" sample rate=" + sampleRate +
				" bit rate=" + bRate + " BPS=" + bps);

			// bitRate and frameBytes come from SAMPLE_PRECISION whatever the direction. If it is
			// not a number this first parse throws and no field changes.
			bitRate = Integer.parseInt(bps) * 1000;

			// DIRECTION "0" configures sending and "1" receiving; other values leave both formats
			// unchanged. SAMPLE_RATE is read as kHz, so "8" becomes 8000, and an unparsable value
			// falls back to 8000.
			if (direction.equals("0")) {
				sendFormat = parseFormat(format);
				try {
					sendSampleRate = Integer.parseInt(sampleRate) * 1000;
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
					sendSampleRate = 8000;
				}

			} else if (direction.equals("1")) {
				recvFormat = parseFormat(format);
				try {
					recvSampleRate = Integer.parseInt(sampleRate) * 1000;
				} catch (NumberFormatException ex) {
					ex.printStackTrace();
					recvSampleRate = 8000;
				}
			}

			frameBytes = Integer.parseInt(bps) / 8;

		} catch (Exception e) {}
	}

	/**
	 * Maps format strings to payload types: "1" to 116, "4" to 117, and "5" or any other value to
	 * 0.
	 */
	private int parseFormat(String format) {
		int f = 0;
		if (format.equals("1")) {
			f = 116;
		} else if (format.equals("4")) {
			f = 117;
		} else if (format.equals("5")) {
			f = 0;
		}
		return f;
	}

	/**
	 * Sends only to the first agent in the list that has a bridge id; later agents are skipped.
	 * Elements must be Strings.
	 */
	public void sendAudioToList(ArrayList arrayList, boolean isP2P, byte[] buf, int size) {
		for (Iterator iter = arrayList.iterator(); iter.hasNext();) {
			String aId = (String) iter.next();

			String bridgeId = getBridgeId(aId);
			if (bridgeId != null) {
				sendAudioTo(aId, isP2P, buf, size);
				break;
			}
		}
	}

	public void sendAudioTo(String aId, boolean isP2P, byte[] buf, int size) {
		try {
			int fmt = recvFormat; // send format share with recv format

			// A new encoder is built only when none exists or the cached one has another payload
			// type, so calls with the same format keep reusing one encoder.
			if (fmt == 117) {
				if ((codec == null) || (codec != null && codec.getPayloadType() != fmt)) {
					codec = new AdpcmEncoder(OGApplication.getInstance().getSessionState().loggedInUser, bitRate, frameBytes);
				}
			}

			if (fmt == 102) {
				if ((codec == null) || (codec != null && codec.getPayloadType() != fmt)) {
					codec = new IlbcEncoder(OGApplication.getInstance().getSessionState().loggedInUser);
				}
			}

			if (fmt == 0) {
				if ((codec == null) || (codec != null && codec.getPayloadType() != fmt)) {
					codec = new G711Encoder(OGApplication.getInstance().getSessionState().loggedInUser);
				}
			}

			if (fmt == 116) {
				if ((codec == null) || (codec != null && codec.getPayloadType() != fmt)) {
					codec = new PassthroughCodec(OGApplication.getInstance().getSessionState().loggedInUser);
				}
			}
			
			if (codec != null) {
				// encode
				DataFrame pkt = codec.encode(buf, 0, size);

				// send data
				org.jboss.netty.buffer.ChannelBuffer c_pkt;
				// The channel depends on whether P2P is active for this agent. P2P sends take the
				// bridge id from that channel's resolver; other sends use the inherited audio or
				// video bridge id.
				boolean underP2P = p2pChannel.isActive(aId);
	
				String bridgeId = null;
				if (underP2P) {
					if (isP2P) {
						bridgeId = p2pChannel.resolveBridgeId(aId, false);
					} else {
						bridgeId = audioBridgeId;
					}
				} else {
					if (isP2P) {
						bridgeId = srChannel.resolveBridgeId(aId, false);
					} else {
						bridgeId = videoBridgeId;
					}
				}
	
				if (bridgeId == null) {
					logDebug("!! Null bridgeId for sendAudioData to " + aId);
				} else {
					
					// The payload type is remapped through legacyToCode, and for P2P sends the
					// numeric bridge id becomes the session id, only when an AES key exists for
					// the bridge and decryptPayload succeeds. Otherwise the frame goes out as
					// encoded.
					if (aesKeys.containsKey(bridgeId) && decryptPayload(pkt, bridgeId)) {				
						pkt.setPayloadType(((Integer) ProtocolConstants.legacyToCode.get(Integer.valueOf(fmt))).intValue());
						if (isP2P) {
							pkt.setSessionId(Integer.valueOf(bridgeId).intValue());
						}
					}
					
					c_pkt = pkt.toBuffer();
						
					if (c_pkt != null) {
						if (underP2P) {
							p2pChannel.sendPacket(aId, c_pkt);
						} else {
							srChannel.sendPacket(aId, c_pkt);
						}
					} 
				}
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Decoders are cached per session id and created on a session's first frame, so a session
	 * keeps the decoder type its first frame chose. This path creates ADPCM decoders with the
	 * current bitRate and frameBytes.
	 */
	private void updateStats(DataFrame packet) {
		try {
			String id = String.valueOf(packet.getSessionId());
			if (id != null) {
				AbstractDecoder codec;
				
				if (decoders.containsKey(id)) {
					codec = (AbstractDecoder) decoders.get(id);
				} else {
					codec = new AdpcmDecoder(this, bitRate, frameBytes);
					decoders.put(id, codec);
				}
				
				codec.submitPacket(packet);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Same per-session lookup as updateStats, creating an iLBC decoder for a new session.
	 */
	private void validatePacket(DataFrame packet) {
		try {
			String id = String.valueOf(packet.getSessionId());
			if (id != null) {
				AbstractDecoder codec;
				
				if (decoders.containsKey(id)) {
					codec = (AbstractDecoder) decoders.get(id);
				} else {
					codec = new IlbcDecoder(this);
					decoders.put(id, codec);
				}
				
				codec.submitPacket(packet);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * Same per-session lookup, creating a G.711 decoder for a new session.
	 */
	private void routeCodecFrame(DataFrame packet) {
		try {
			String id = String.valueOf(packet.getSessionId());
			if (id != null) {
				AbstractDecoder codec;
				
				if (decoders.containsKey(id)) {
					codec = (AbstractDecoder) decoders.get(id);
				} else {
					codec = new G711Decoder(this);
					decoders.put(id, codec);
				}
				
				codec.submitPacket(packet);
			}
		} catch (Exception e) {}
	}
	
	@Override
	public void notifyMessage(Packet pkt) {
		this.setChanged();
		this.notifyObservers(pkt);
	}
	
	/**
	 * Frames of payload type 116 are not decoded here; they go to observers as they are.
	 */
	private void notifyFrame(DataFrame packet) {
		this.setChanged();
		this.notifyObservers(packet);
	}

	/**
	 * Compares a decoder's playback time with sysSkew using a band of 200. Playback 1000 with
	 * sysSkew 1500 gives -500, returned as 500; playback 1500 with sysSkew 1000 gives 500,
	 * returned as -1. A difference within 200, or no decoder for bId, returns 0.
	 */
	public long getClockSkew(String bId, long sysSkew) {
		long skew = 0;
		if ((bId != null) && decoders.containsKey(bId)) {
			AbstractDecoder codec = (AbstractDecoder) decoders.get(bId);
			long codecSkew = codec.getPlaybackTime() - sysSkew;
			
			final long TIME_EPSILON = 200;
			
			if (codecSkew > TIME_EPSILON) {
				skew = -1;
			} else if (codecSkew < -TIME_EPSILON) {
				skew = Math.abs(codecSkew);
			} else {
				skew = 0;
			}
		}
		return skew;
	}
}
