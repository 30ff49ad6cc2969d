/*
 * Sends activation and device-replacement requests to the server and turns their acknowledgement
 * packets into callbacks. A caller validates input through requestActivation, which builds and
 * sends a packet via sendRequestActivation. The reply later reaches handle, which reads CODE,
 * OPU_UID and DISPLAYNAME. It passes them to the one registered listener, or, for an accepted
 * activation with no listener registered, to a separate activation handler.
 */
package com.ralvovo.command;

import com.ralvovo.command.dispatch.CommandHandler;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.util.TimeZone;

public class ActivationManager implements CommandHandler{

	/**
	 * Lazily created shared instance; the public constructor still permits other, independent
	 * instances.
	 */
	private static ActivationManager __instance = null;
	/**
	 * Single receiver of results; while null, results are dropped except on the
	 * accepted-activation path in handle.
	 */
	private ActivationListener listener;
	
	public ActivationManager() {
		listener = null;
	}
	
	public static ActivationManager getInstance() {
		if (__instance == null) {
			__instance = new ActivationManager();
		}
		
		return __instance;
	}
	
	@Override
	public void handle(Packet packet) {
		// Any exception is swallowed by the outer catch, including a non-numeric or missing CODE
		// in the REQUEST_ACTIVATION_ACK or REPLACE_OPU_ACK branches, so the listener hears nothing
		// for that packet.
		try {
			String token = packet.getToken();
			if (token == null || token.length()==0) {
				return;
			}
			
			String opuUid = packet.getAttribute("OPU_UID");
			String displayName = packet.getAttribute("DISPLAYNAME");
			if (token.equalsIgnoreCase("REQUEST_ACTIVATION_ACK")) {
				
				int resCode = Integer.parseInt(packet.getAttribute("CODE"));
				notifyListener("REQUEST_ACTIVATION_ACK", resCode, opuUid, displayName);
				
			} else if (token.equalsIgnoreCase("ACTIVATION_ACK")) {
				
				String codeStr = packet.getAttribute("CODE");
				// Unlike the other two acks, a missing or unparsable CODE here becomes -1 and is
				// still reported, so listeners must accept -1.
				int resCode = -1;
				try {
					resCode = Integer.parseInt(codeStr);
				} catch (NumberFormatException e) {
					resCode = -1;
				}
				
				// With no listener, a successful activation is passed on directly
				if (listener == null && 200 == resCode) {
					com.ralvovo.dragon.ActivationHandler.getInstance().onActivationAccepted(displayName);
				} else {
					notifyListener("ACTIVATION_ACK", resCode, opuUid, displayName);
				}
				
			} else if (token.equalsIgnoreCase("REPLACE_OPU_ACK")){
				
				int resCode = Integer.parseInt(packet.getAttribute("CODE"));
				notifyListener("REPLACE_OPU_ACK", resCode, opuUid, displayName);
			}
			
		} catch (Exception e) {
		}
	}
	
	public void sendRequestActivation(int type, String sn, String uuid, String opuUid) {
		log("----- CDA sendRequestActivation type="+type+" sn="+sn+" uid="+uuid+" opuUid="+opuUid);
		try {
			
			// Types 0 to 3 send REQUEST_ACTIVATION, type 4 sends REPLACE_OPU, and any other type
			// sends nothing.
			if (type == 0 || type == 1 || 
				type == 2 || type == 3) {
				
				Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.MANAGEMENT, CommandType.ACTIVATION);
				packet.setToken("REQUEST_ACTIVATION");
				packet.setAttribute("TYPE", String.valueOf(type));
				if (sn != null) {
					packet.setAttribute("SN", sn);
				}
				if (uuid != null) {
					packet.setAttribute("UID", uuid);
				}
				
				// Inside this branch the condition holds only for type 0, which carries the device
				// time zone id; types 1 to 3 carry OPU_UID instead. Example: type 2 with sn "A"
				// gives TYPE=2, SN=A, OPU_UID=opuUid.
				if (type != 1 && type != 2 && type != 3) {
					
					TimeZone mTimeZone = TimeZone.getDefault();
					log("timezone id="+mTimeZone.getID());
					packet.setAttribute("TIME_ZONE", mTimeZone.getID());
					
				} else {
					packet.setAttribute("OPU_UID", opuUid);
				}
				
				CommandSender.getInstance().sendPacket(packet);
				
			} else if (type == 4) {
				Packet packet = SessionManager.createSessionRecord(1L, MessageCategory.MANAGEMENT, CommandType.ACTIVATION);
				packet.setToken("REPLACE_OPU");
				// For a replacement, opuUid names the old unit and sn and uuid name the new one.
				packet.setAttribute("OLD_OPU_UID", opuUid);
				if (sn != null) {
					packet.setAttribute("NEW_OPU_SN", sn);
				}
				if (uuid != null) {
					packet.setAttribute("NEW_OPU_UID", uuid);
				}
				CommandSender.getInstance().sendPacket(packet);
				
				log("send replace opu old("+opuUid+") with new("+sn+")");
			}
		} catch (Exception e) {
		}
		
	}
	
	public void setListener(ActivationListener listener) {
		
		// Only one listener is held: a new one replaces the old, and null clears it.
		if (this.listener != null) {
			this.listener = null;
		}
		
		this.listener = listener;
	}
	
	private void notifyListener(String command, int replyCode, String opuUid, String displayName) {
		if (listener != null) {
			listener.onActivationResult(command, replyCode, opuUid, displayName);
		}
	}

	/**
	 * Checks the identifiers each type needs before sending. Type 0 needs sn or uuid, type 4 needs
	 * sn and opuUid, and every other type needs sn or uuid plus opuUid. Failing input is only
	 * logged. Types above 4 pass these checks, but sendRequestActivation sends nothing for them.
	 */
	public void requestActivation(int type, String sn, String uuid, String opuUid) {
		if (type == 0) {
			if (sn == null && uuid == null) {
				log("No SN/Uid");
			} else {
				log("Activating(OPU):sn="+sn+" uid="+uuid);
				sendRequestActivation(type, sn, uuid, opuUid);
			}
		} else if (type == 4) { // 取代機器
			if (sn == null || opuUid == null) {
				log("No SN / OPU Uid");
			} else {
				sendRequestActivation(type, sn, uuid, opuUid);
			}
			
		}else {
			if ((sn == null && uuid == null) || opuUid == null) {
				log("No SN/Uid / OPU Uid");
			} else {
				log("Activating(IPCam/Sensor) sn="+sn+" uid="+uuid);
				sendRequestActivation(type, sn, uuid, opuUid);
			}
		}
	}
	
    private void log(String s) {
        System.out.println(s);
    }
}
