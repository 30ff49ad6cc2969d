package com.ralvovo.dragon.instavideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvovo.command.CommandSender;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.actionbar.ActionBarListener;
import com.ralvovo.model.LabeledValue;
import com.ralvovo.util.MediaHelper;
import com.ralvovo.util.MetricsBase;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.ixvaza.streaming.Session;
import net.ixvaza.streaming.gl.SurfaceView;
import net.ixvaza.streaming.SessionBuilder;

/**
 * Base for camera sharing screens: owns the streamer, the microphone sender and the recipient
 * list; subclasses decide what share, conference and home do.
 */
public abstract class StreamingBaseActivity extends BaseActivity implements SurfaceHolder.Callback,
    Session.Callback, android.view.View.OnClickListener, ActionBarListener, Observer
{
    private static final String TAG = StreamingBaseActivity.class.getSimpleName();
    private TcpAudioStreamer participantList;
    private boolean muted;
    protected int sampleRate;
    protected ArrayList recipients;
    private ActionBar actionBar;
    private RelativeLayout shareLayout;
    private RelativeLayout conferenceLayout;
    private RelativeLayout videoOnOffLayout;
    private RelativeLayout muteLayout;
    private RelativeLayout homeLayout;
    private Button shareButton;
    private Button conferenceButton;
    private Button muteButton;
    private Button homeButton;
    protected SurfaceView cameraSurface;
    ImageView viewingIndicator;
    private TextView sentStats;
    private Session streamer;
    private AudioRecorder sender;
    boolean sharing;
    private AudioManager audioManager;
    private Handler blinkHandler;
    int savedVolumeStream;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.share_insta_video);

        // Flushes pending media tasks before a new streamer takes the camera.
        MediaHelper.flushTasks();
        actionBar = (ActionBar)findViewById(R.id.action_bar);
        actionBar.addItem(ActionBarAction.SwitchCamera, R.id.action_bar_switch_camera);
        actionBar.setItemListener(this);

        cameraSurface = (SurfaceView)findViewById(R.id.camera_surface_view);
        shareLayout = (RelativeLayout)findViewById(R.id.share_layout);
        conferenceLayout = (RelativeLayout)findViewById(R.id.conference_layout);
        videoOnOffLayout = (RelativeLayout)findViewById(R.id.video_on_off_layout);
        muteLayout = (RelativeLayout)findViewById(R.id.mute_layout);
        homeLayout = (RelativeLayout)findViewById(R.id.home_layout);
        shareButton = (Button)findViewById(R.id.share_button);
        conferenceButton = (Button)findViewById(R.id.conference_button);
        muteButton = (Button)findViewById(R.id.mute_button);
        homeButton = (Button)findViewById(R.id.home_button);
        sentStats = (TextView)findViewById(R.id.sent_stats);
        viewingIndicator = (ImageView)findViewById(R.id.viewing_indicator);

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String bitrate_s = sp.getString("video_encode_bitrate", "96000");
        // A non-numeric stored bitrate makes valueOf throw, which crashes onCreate.
        int bitrate = Integer.valueOf(bitrate_s).intValue();

        participantList = new TcpAudioStreamer();
        // Video is 640x480 at 10 fps with the preference bitrate; the audio config is 8000/16000.
        streamer = SessionBuilder.getInstance().setCallback((Session.Callback)this).setSurfaceView(cameraSurface).setPreviewOrientation(90).setContext(getApplicationContext()).setAudioEncoder(0).setAudioQuality(
            new net.ixvaza.streaming.audio.AudioQuality(8000, 16000)).setVideoEncoder(1).setVideoQuality(
            new net.ixvaza.streaming.video.VideoQuality(640, 480, 10, bitrate)).setSocketProvider(
            new StreamerCallback(participantList)).build();

        cameraSurface.getHolder().addCallback(this);
        shareButton.setOnClickListener(this);
        conferenceButton.setOnClickListener(this);
        muteButton.setOnClickListener(this);
        homeButton.setOnClickListener(this);
        // Keeps the screen on while this activity is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        sampleRate = 8000;
        recipients = new ArrayList();
        sharing = false;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        CommandSender commandSender = CommandSender.getInstance();
        commandSender.getVideoManager().addObserver(this);
    }

    @Override
    public void onItemSelected(int position)
    {
        if (position == -1)
        {
            finish();
        }
        else
        {
            switch (actionBar.getItem(position).getId())
            {
                case R.id.action_bar_switch_camera:
                {
                    streamer.switchCamera();
                    break;
                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.share_button:
            {
                // isStreaming() reports whether the stream runs; when it does, the local
                // sharing state is reset through needsLoginRedirect before the subclass is told.
                boolean sharing = streamer.isStreaming();
                if (sharing)
                    needsLoginRedirect();
                onSharingChanged(sharing);
                break;
            }

            case R.id.conference_button:
            {
                onConferenceClicked();
                break;
            }

            case R.id.mute_button:
            {
                // muted true means the microphone sender is running, so the mute button stops it;
                // otherwise it starts it.
                if (!muted)
                    openPhoneVerify();
                else
                    openLogin();
                break;
            }

            case R.id.home_button:
            {
                onHomeClicked();
                break;
            }
        }
    }

    /**
     * Runs on the UI thread. The first recipient starts the stream, the microphone and the
     * blinking indicator; later recipients are only added. The sharing flag is set last.
     */
    protected synchronized void startSharing(String agentId)
    {
        if (!sharing)
        {
            recipients.clear();
            addRecipient(agentId);
            streamer.configure();
            shareButton.setBackgroundResource(R.drawable.insta_video_recording);
            openPhoneVerify();

            blinkHandler = new BlinkHandler(this);
            blinkHandler.sendEmptyMessageDelayed(0, 1500L);

            sharing = true;
        }
        else
        {
            addRecipient(agentId);
        }
    }

    /**
     * Duplicates are skipped, and the same list object is passed to the audio streamer and the
     * sender so both see later additions.
     */
    protected synchronized void addRecipient(String agentUid)
    {
        if (recipients != null && !recipients.contains(agentUid))
            recipients.add(agentUid);
        if (participantList != null)
            participantList.setOutputAgentUids(recipients);
        if (sender != null)
            sender.setRecipients(recipients);
    }

    /**
     * Each share request is posted to the UI thread, where startSharing adds the named agent as a
     * recipient.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        if (data instanceof LabeledValue)
        {
            LabeledValue participant = (LabeledValue)data;
            if (shouldShowParticipant(participant.getName()))
                runOnUiThread(new ParticipantUpdateTask(this, participant));
        }
    }

    /**
     * Subclasses may filter requests; by default every request is accepted.
     */
    protected boolean shouldShowParticipant(String agentUid)
    {
        return true;
    }

    @Override
    public void onPause()
    {
        super.onPause();
        CommandSender.getInstance().getVideoManager().deleteObserver(this);
    }

    protected abstract void onSharingChanged(boolean flag);

    protected abstract void onConferenceClicked();

    protected abstract void onHomeClicked();

    /**
     * Stops sharing, streaming and the microphone. The BlinkHandler sees sharing false and hides
     * the indicator on its next tick.
     */
    protected void needsLoginRedirect()
    {
        sharing = false;
        streamer.stop();
        openLogin();
        shareButton.setBackgroundResource(R.drawable.insta_video_share);
    }

    /**
     * The sender and speaker routing are created once; later calls only refresh recipients and
     * restart it.
     */
    protected void openPhoneVerify()
    {
        if (sender == null)
        {
            sender = new AudioRecorder(sampleRate);
            setAudioRouting(true);
        }
        sender.setRecipients(recipients);
        sender.start();
        // setMuted(true) here marks the microphone as active; the naming of the mute state is
        // reversed.
        setMuted(true);
    }

    protected void openLogin()
    {
        if (sender != null)
        {
            sender.stop();
            sender = null;
            // Audio routing is restored only when a sender existed, matching the one-time setup in
            // openPhoneVerify.
            setAudioRouting(false);
        }
        setMuted(false);
    }

    protected void setMuted(boolean val)
    {
        int ids[] = {
            R.drawable.insta_video_unmute, R.drawable.insta_video_mute
        };
        // A true value shows the unmute icon, the action the next press takes.
        muteButton.setBackgroundResource(ids[val ? 0 : 1]);
        muted = val;
    }

    @Override
    public void onBitrateUpdate(long bitrate)
    {
        Log.d(TAG, (new StringBuilder("Bitrate: ")).append(bitrate).toString());
        sentStats.setText((new StringBuilder("Streaming bitrate: ")).append(MetricsBase.formatBitrate(bitrate)).append("\nTo: ")
            .append(recipients).toString());
    }

    /**
     * Any streamer error re-enables the share button so the user can retry.
     */
    @Override
    public void onSessionError(int code, int streamType, Exception exception)
    {
        shareButton.setEnabled(true);
    }

    @Override
    public void onPreviewStarted()
    {
        Log.d(TAG, "Preview started.");
    }

    @Override
    public void onSessionConfigured()
    {
        Log.d(TAG, "Preview configured.");
        // Once the preview is configured, it starts the preview.
        streamer.start();
    }

    @Override
    public void onSessionStarted()
    {
        Log.d(TAG, "Session started.");
        shareButton.setEnabled(true);
    }

    @Override
    public void onSessionStopped()
    {
        Log.d(TAG, "Session stopped.");
        shareButton.setEnabled(true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k)
    {
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder)
    {
        streamer.startPreview();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder)
    {
        // Losing the surface stops sharing, since the stream draws on it.
        needsLoginRedirect();
    }

    public ActionBar getCustomActionBar()
    {
        return actionBar;
    }

    public RelativeLayout getShareLayout()
    {
        return shareLayout;
    }

    public void setShareLayoutVisible(boolean b)
    {
        shareLayout.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    public void setConferenceLayoutVisible(boolean visible)
    {
        conferenceLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setVideoOnOffVisible(boolean visible)
    {
        videoOnOffLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setMuteLayoutVisible(boolean b)
    {
        muteLayout.setVisibility(b ? View.VISIBLE : View.GONE);

    }

    public void setHomeLayoutVisible(boolean b)
    {
        homeLayout.setVisibility(b ? View.VISIBLE : View.GONE);

    }

    public void adjustPreviewMargin()
    {
        RelativeLayout.LayoutParams layout = (RelativeLayout.LayoutParams)cameraSurface.getLayoutParams();
        layout.setMargins(0, (int)getResources().getDimension(R.dimen.top_participant_height), 0, 0);
        cameraSurface.setLayoutParams(layout);
    }

    private void setAudioRouting(boolean inSession)
    {
        if (audioManager == null)
            audioManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null)
        {
            Log.d(TAG, "Could not set audio mode - no audio manager");
        }
        else if (inSession)
        {
            // Mode 3 with the speakerphone on is used for the session; the volume keys are moved
            // to stream 0, and the previous stream is saved for restore.
            audioManager.setMode(3);
            if (!audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(true);
            savedVolumeStream = getVolumeControlStream();
            setVolumeControlStream(0);
        }
        else
        {
            audioManager.setMode(0);
            if (audioManager.isSpeakerphoneOn())
                audioManager.setSpeakerphoneOn(false);
            // Restores the volume stream saved when the session started; without that start it
            // restores 0.
            setVolumeControlStream(savedVolumeStream);
        }
    }
}
