/*
 * Sends media conference management requests: start a conference with a subject and a participant
 * list, list conferences, and join or leave one by id. Each method builds a MANAGEMENT packet with
 * session id 1 and PUSH_TO_ONE_IMMED, sets its token and attributes, and hands the packet to
 * CommandSender. Exceptions are caught and dropped. Starting a conference also stops the video
 * manager's recorder for each audio participant before the request goes out.
 */
package com.ralvovo.command;

import android.util.Log;

import com.ralvovo.media.VideoConnMgr;
import com.ralvovo.model.ConferenceParticipant;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;

public class MediaConferenceSender 
{
	private String logTag = this.getClass().getName();
	private static MediaConferenceSender instance = null; 
	
	public static MediaConferenceSender getInstance()
	{
		if(instance == null)
			instance = new MediaConferenceSender();
		return instance;
	}
	
	public MediaConferenceSender()
	{
		
	}

	/**
	 * participants must hold ConferenceParticipant objects; otherwise the cast in the loop throws
	 * and the whole request is dropped. TYPE and UID are set once per participant, in list order.
	 */
	public void sendStartMediaConf(String subject, ArrayList participants)
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.MANAGEMENT, 
					CommandType.PUSH_TO_ONE_IMMED);
			packet.setToken("START_MEDIA_CONF");
			packet.setAttribute("SUBJECT", subject);
			VideoConnMgr videoConnMgr = CommandSender.getInstance().getVideoManager();
			for(ConferenceParticipant participant : (ArrayList<ConferenceParticipant>)participants)
			{
				packet.setAttribute("TYPE", participant.getType());
				packet.setAttribute("UID", participant.getUid());
				// Recording is stopped before the packet is sent. When CommandSender has no video
				// manager, this step is skipped for every participant.
				if(videoConnMgr != null && participant.isAudio())
					videoConnMgr.stopRecorder(participant.getUid());
			}
			
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send sendStartMediaConf subject: " + subject + ", participants --> " + participants);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * Carries no attributes besides the token.
	 */
	public void sendGetMediaConfList()
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.MANAGEMENT, 
					CommandType.PUSH_TO_ONE_IMMED);
			packet.setToken("GET_MEDIA_CONF_LIST");
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send sendGetMediaConfList --> ");
		}
		catch(Exception ex)
		{
			
		}
	}
	
	/**
	 * id is sent as CONF_ID, the same attribute that sendExitMediaConf uses.
	 */
	public void sendJoinMediaConf(String id)
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.MANAGEMENT, 
					CommandType.PUSH_TO_ONE_IMMED);
			packet.setToken("JOIN_MEDIA_CONF");
			packet.setAttribute("CONF_ID", id);
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send sendJoinMediaConf --> " + id);
		}
		catch(Exception ex)
		{
			
		}
	}
	
	public void sendExitMediaConf(String id)
	{
		try
		{
			long sessionId = 1;
			Packet packet = SessionManager.createSessionRecord(
					sessionId, 
					MessageCategory.MANAGEMENT, 
					CommandType.PUSH_TO_ONE_IMMED);
			packet.setToken("EXIT_MEDIA_CONF");
			packet.setAttribute("CONF_ID", id);
			CommandSender.getInstance().sendPacket(packet);
			Log.i(logTag, "send sendExitMediaConf --> " + id);
		}
		catch(Exception ex)
		{
			
		}
	}
}
