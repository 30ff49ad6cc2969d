/*
 * Reacts to countdown completions for a video activity. Code 0 ends the session: it tears down
 * audio and video for the agent, marks the stream paused and starts a new countdown with this
 * listener as its callback. Code 1 marks the stream prepared and hides the loading view. Other
 * codes are ignored, and any error is swallowed.
 */
package com.ralvovo.dragon.media;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.adapter.CountdownCallback;
import com.ralvovo.dragon.adapter.CountdownController;
import com.ralvovo.model.PlaybackState;
import com.ralvovo.util.MediaHelper;
import com.ralvovo.util.ModelLookup;

/**
 * Playback process manager
 */
class VideoPlaybackListener implements CountdownCallback
{
    final OGVideoActivity activity;

    VideoPlaybackListener(OGVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCountdownFinished(String streamId, int arg1)
    {
        try
        {
            if(arg1 == 0)
            {
                // Toggles the button back after playback has finished

                // send msg to UI to redraw mode button state
                activity.setAudioFlagAndMode(false, true);
                // Audio capture, stream, playback and listening are stopped before the video
                // connection, and media is released last.
                activity.stopAudioCapturing();
                activity.stopAudioStream(activity.agentUid);
                activity.stopAudioPlaying();
                activity.stopAudioListening();
                activity.stopVideoConnection(activity.agentUid);

                MediaHelper.stopMediaAndRelease(activity.agentUid);

                DeviceManager.getInstance().setStreamState(streamId, PlaybackState.PAUSED);
                // reset task
                MediaHelper.runCallback(activity.progressTask);
                activity.progressTask = new CountdownController(streamId);
                activity.progressTask.start(ModelLookup.getIntervalMs(activity.getStreamId(streamId)), activity.serviceTimeText, this, 1);

                // allow playback again
                activity.uiHandler.sendEmptyMessage(11);
                activity.viewStarted = false;
            }
            else if(arg1 == 1)
            {
                DeviceManager.getInstance().setStreamState(streamId, PlaybackState.PREPARED);
                activity.uiHandler.sendEmptyMessage(8);
                activity.setLoadingVisible(false);
            }
        }
        catch(Throwable e)
        {
        }
    }
}
