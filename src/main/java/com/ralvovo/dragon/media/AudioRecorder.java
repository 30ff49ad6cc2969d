/*
 * Wraps one WebRTCRecPlay instance that both plays incoming audio and records outgoing audio. The
 * player is built lazily by whichever of sendAudio or startRecording runs first, and both use the
 * same setup. Recording registers this object as an observer of the player. Each recorded byte[]
 * then arrives in update and goes to the conference handler, or outside conference mode to the
 * audio connection manager for the stored peer. setConferenceMode has to be called before
 * startRecording, because the manager is only looked up there, and only when conference mode is
 * off.
 */
package com.ralvovo.dragon.media;

import android.content.Context;
import android.util.Log;

import com.ralvovo.avcodecwrapper.WebRTCRecPlay;
import com.ralvovo.command.CommandSender;
import com.ralvovo.media.AudioConnMgr;
import com.ralvovo.dragon.conference.ConferenceAudioHandler;

import java.lang.ref.WeakReference;
import java.util.Observable;
import java.util.Observer;

public class AudioRecorder implements Observer
{
    private final String tag = getClass().toString();
    private Context context;
	private String peerId;
	public WebRTCRecPlay player = null;
	private AudioConnMgr callback;
	private boolean sendFlag;
	private int channels = 4;
    private boolean stereo = false;
	private int frameSize = 3840;
	private int sampleRate = 8000;
	private boolean playing = false;
    private boolean conferenceMode = false;
	public void setConferenceMode(boolean b)
    {
        this.conferenceMode = b;
    }


    public AudioRecorder(boolean b, int frameSize, Context context)
    {
        stereo  = b;
        this.context    = context;
        // A non-stereo recorder switches to 16000 Hz; a stereo one keeps the 8000 Hz default.
        if(stereo==false)
            sampleRate = 16000;
        this.frameSize = frameSize;
    }

	
	public void stopPlayback()
	{
		if(player != null)
		{
			player.Play("test", false);
			playing = false;
		}
	}
	
	public void sendAudio(byte[] bytes, int offset, int len)
	{
		try
		{
			if(player == null)
			{
				player = new WebRTCRecPlay();
                player.init(context, new WeakReference<WebRTCRecPlay>(player));
                player.Setup(sampleRate, channels, true);
                player.EnableAEC(false, 5);
            }
            // Playback is started once and the flag remembered, so later calls only feed data; if
            // Play returns nonzero, the start is tried again on the next call.
            if(!playing)
            {
                if(player.Play("test", true)==0)
                {
                    playing = true;
                }
            }
			if(bytes != null)
			{
				player.Sendtojni(bytes, bytes.length);
			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}
	
	public void startRecording(String peerId)
	{
		startRecording(peerId, false);
	}
	
	public void startRecording(String peerId, boolean isOnDemand)
	{
		this.peerId = peerId;
		this.sendFlag = isOnDemand;
		if(player == null)
		{
			player = new WebRTCRecPlay();            
            player.init(context, new WeakReference<WebRTCRecPlay>(player));
            player.Setup(sampleRate, channels, true);
            player.EnableAEC(false, 5);
        }
		player.addObserver(this);
        player.Record("test", true);

        if(!conferenceMode)
        {
            callback = CommandSender.getInstance().getAudioManager();
        }
	}
	
	public void stopRecording()
	{
		if(player != null)
		{
			Log.i(tag, "Stop Record ");
			player.Record("test", false);
			player.deleteObserver(this);
		}
		callback = null;
		peerId = null;
	}
	
	public void reset()
	{
		Log.i(tag, "Reset : ");
		if(player != null)
		{
			player.reset();
		}
		// Clearing the flag makes the next sendAudio call start playback again.
		playing = false;
	}
	
	@Override
	public void update(Observable observable, Object data)
	{
		if(data instanceof byte[])
		{
			byte[] bytes = (byte[])data;
            if(conferenceMode)
            {
                ConferenceAudioHandler.getInstance().sendAudio(bytes, bytes.length);
            }
            else
            {
                callback.sendAudioTo(peerId, sendFlag, bytes, bytes.length);
            }
        }
	}
}
