/*
 * Shows one camera agent's live stream inside a swipeable pager whose pages come from the device
 * list, and runs the audio, recording, pan/tilt and WDR controls around it. onResume registers the
 * activity with the audio, video and device managers and calls startVideo when the user is logged
 * in. From then on, update() receives Packets and DataFrames: JPEG frames (payload 26) and raw
 * frames (payload 100) are drawn into the current page's VideoTextureView, and audio payloads go
 * to an AudioRecorder. Recording state (codecWrapper and recording) is guarded by recordLock, so
 * frame handlers and toggleRecording never interleave. onPause unregisters everything, stops audio
 * and nulls agentUid and the view fields, so onResume has to look the views up again.
 */
package com.ralvovo.dragon.media;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.avcodecwrapper.AVCodecWrapper;
import com.ralvovo.cndragon.R;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.CommandListener;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.ContactManager;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.SensorControlManager;
import com.ralvovo.command.SessionManager;
import com.ralvovo.media.AudioConnMgr;
import com.ralvovo.media.TalkListener;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.adapter.CountdownCallback;
import com.ralvovo.dragon.adapter.CountdownController;
import com.ralvovo.dragon.adapter.VideoPagerAdapter;
import com.ralvovo.dragon.automation.listener.SensorListPopupListener;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.conference.ConferenceAudioHandler;
import com.ralvovo.dragon.service.ServiceController;
import com.ralvovo.dragon.service.ServiceListener;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.LabeledValue;
import com.ralvovo.model.PlaybackState;
import com.ralvovo.nettouch.NettouchManager;
import com.ralvovo.util.FpsCounter;
import com.ralvovo.util.MediaHelper;
import com.ralvovo.util.ModelLookup;
import com.ralvovo.util.UrlHelper;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows the live video of an agent.
 */
public class OGVideoActivity extends BaseActivity implements android.support.v4.view.ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener,
        SeekBar.OnSeekBarChangeListener, PlaybackCallback, MediaEventListener, ActionCallback, ServiceListener, Observer {
    static final String LOG_TAG = OGVideoActivity.class.getSimpleName();

    /**
     * The agent whose page is shown. It is read from the "agentUid" intent extra and is also the
     * tag used to find that page's views in the pager. onPause sets it to null, and
     * readIntentExtras restores it from the intent on the next resume.
     */
    protected String agentUid;
    /**
     * Title for the action bar, taken from the "dispname" extra. For pages reached by swiping,
     * putPageExtras builds it as end time, a colon, then the display name.
     */
    private String dispName;
    private CirclePageIndicator pageIndicator;
    /**
     * multiple videos page
     */
    private SingleVideoViewPager videoPager;

    protected ActionBar actionBar;
    private View actionBarUnderline;

    /**
     * Builds one page per entry of videoList and receives this activity as its context and its two
     * callbacks.
     */
    VideoPagerAdapter pagerAdapter;

    /**
     * Camera list from DeviceManager. A page index is a position in this list, both in
     * currentPageIndex and in putPageExtras.
     */
    ArrayList videoList;
    /**
     * Set only when the function string allows both audio send and receive. readIntentExtras
     * clears it first, so it is false when the new page lacks either capability.
     */
    boolean fullDuplex = false;
    /**
     * Only cleared, in onPause.
     */
    Bitmap currentBitmap = null;
    private boolean audioSendEnabled = false;
    boolean audioReceiveEnabled = false;
    boolean ptzEnabled = false;
    boolean panEnabled = false;
    boolean lightModeEnabled = false;
    boolean wdrEnabled = false;
    /**
     * Last flag seen on audio frames; it forms the part of modeString after the slash.
     */
    private boolean audioFlag = true;
    /**
     * Last flag seen on video frames; it forms the first letter of modeString.
     */
    private boolean videoFlag = true;
    /**
     * Shared by playback (playAudio) and capture (startAudioCapturing). Whichever runs first
     * creates it. stopAudioPlaying and stopAudioCapturing both reset it and set it to null.
     */
    protected AudioRecorder audioPipe;
    /**
     * Statistics mode text built by setAudioFlagAndMode. For example, "Sm/S" means video flag set,
     * JPEG frames ("m" rather than "h" for raw) and audio flag set.
     */
    String modeString = "Sm/S";

    /**
     * Frame size used for display sizing and for the recorder. It starts at 640x480 and is
     * replaced by the first decoded frame through onVideoSizeChanged.
     */
    private int videoWidth = 640;
    private int videoHeight = 480;
    /**
     * display dimension of the current video frame
     */
    int displayWidth, displayHeight;

    private Button switchBtn;
    /**
     * Held by toggleRecording and by both frame handlers, so codecWrapper is never swapped or
     * closed while a frame is being written.
     */
    private Object recordLock = new Object();
    boolean recording = false;
    // 3 for jpeg frames, 1 for raw frames
    private int mediaType = 3;
    private ToggleButton recordBtn;
    private ImageButton setBtn;
    ToggleButton audioBtn;
    ToggleButton micBtn;
    String recordFilename;
    Uri shareUri;
    PhoneListObserver recordingObserver;
    Paint overlayPaint = new Paint();
    private boolean activityResumed = false;
    boolean audioTalkingFlag = false;
    boolean statsEnabled = false;
    /**
     * Set in onBackPressed. When it is true, onPause skips releasing media and disconnecting all
     * video.
     */
    boolean finishedByBack = false;

    /**
     * Guard for startVideoView. onPageSelected clears it when the old agent was online.
     */
    boolean viewStarted = false;
    private CountdownCallback progressCallback = new VideoPlaybackListener(this);

    boolean sirenState = true;
    boolean audioTalking = false;
    private boolean audioCapturing = false;
    private boolean audioListening = false;
    private boolean audioPlaying = false;

    /**
     * When set, the next audio packet seen by playAudio starts talking (half duplex) or capturing
     * (full duplex), and the flag is cleared.
     */
    boolean pendingTalk = false;

    private TalkListener audioDataListener = new TalkAckListener(this);
    private CommandListener avErrorListener = new SessionListener(this);

    /**
     * Key under which avErrorListener is added in onResume and removed in onPause.
     */
    private static String avErrHandlerKey = "AVERRHANDLER";

    private Runnable recordTimerTask = new RecordTimerTask(this);
    Handler timerHandler = new Handler();
    /**
     * Seconds shown while recording. It is reset to 0 each time recording starts.
     */
    int recSeconds = 0;

    /**
     * imageView of recording indicator
     */
    ImageView recIndicator;
    /**
     * imageView of broadcast indicator
     */
    private ImageView broadcastIndicator;
    /**
     * imageView of network indicator
     */
    ImageView networkIndicator;
    /**
     * textView of recording time
     */
    TextView recTimeText;

    /**
     * Receives numbered messages. The numbers sent from here are 8 (show reload button), 10 (no
     * external storage mounted), 11 and 13.
     */
    final Handler uiHandler = new VideoMessageHandler(this);

    /**
     * Session id of the last DataFrame that matched agentUid.
     */
    String lastAgentId;

    public View videoBtnLayoutView;
    private ImageView panLeftView, panRightView, tiltDownView, tiltUpView;
    private LinearLayout panTiltLayout;
    private RelativeLayout panTiltParentLayout;
    private RelativeLayout setBtnLayout, audioBtnLayout, micBtnLayout, recordBtnLayout, switchBtnLayout, callBtnLayout;
    private GestureDetector gestureDetector;
    TextView debugText;
    /**
     * Countdown for the service time text. applyViewState and restartProgressTask replace it after
     * running the old one through MediaHelper.runCallback, and stopStreams stops it.
     */
    CountdownController progressTask;
    TextView serviceTimeText;
    /**
     * textview of the video statistics
     */
    TextView statisticsText;
    /**
     * textview of the audio listening/talking status
     */
    private TextView audioStatusText;
    /**
     * Posted to the pager after each decoded frame.
     */
    private Runnable layoutUpdater = new OverlayUpdateTask(this);

    /**
     * Rebuilt for the current agent each time applyViewState runs.
     */
    CallContactDialog viewStatusUpdater;
    /**
     * wdr modify layout
     */
    private View wdrLayout;
    /**
     * seek bar for the wdr level
     */
    private SeekBar wdrSeekBar;
    /**
     * text close button to close modify layout
     */
    private Button wdrCloseBtn;
    /**
     * onBackPressed ignores the back key while this is 2.
     */
    int pageState = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Intent extras are read before the pager is built, because currentPageIndex in setupPager
        // looks up agentUid.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video);
        Log.i(LOG_TAG, "onCreate()");
        readIntentExtras();

        // Paint for centred, red, monospaced overlay text.
        overlayPaint.setStyle(Paint.Style.FILL);
        overlayPaint.setColor(Color.RED);
        overlayPaint.setTextSize(14);
        overlayPaint.setAntiAlias(true);
        overlayPaint.setTypeface(Typeface.MONOSPACE);
        overlayPaint.setTextAlign(Paint.Align.CENTER);
        setBtnLayout = (RelativeLayout) findViewById(R.id.setBtn_layout);
        switchBtnLayout = (RelativeLayout) findViewById(R.id.switchBtn_layout);
        micBtnLayout = (RelativeLayout) findViewById(R.id.micBtn_layout);
        audioBtnLayout = (RelativeLayout) findViewById(R.id.audioBtn_layout);
        recordBtnLayout = (RelativeLayout) findViewById(R.id.recordBtn_layout);
        callBtnLayout = (RelativeLayout) findViewById(R.id.callBtn_layout);
        panTiltParentLayout = (RelativeLayout) findViewById(R.id.pan_tilt_control_parent_layout);
        panTiltLayout = (LinearLayout) findViewById(R.id.pan_tilt_control_layout);

        panLeftView = (ImageView) panTiltLayout.findViewById(R.id.pan_left);
        panRightView = (ImageView) panTiltLayout.findViewById(R.id.pan_right);
        tiltUpView = (ImageView) panTiltLayout.findViewById(R.id.tilt_up);
        tiltDownView = (ImageView) panTiltLayout.findViewById(R.id.tilt_down);
        // The list must be loaded before the adapter is made, and the adapter must be set before
        // setupPager can select a page.
        videoList = loadVideoList();
        videoPager = (SingleVideoViewPager) findViewById(R.id.single_video_view_pager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.page_indicator);
        pagerAdapter = new VideoPagerAdapter(this, videoList, this, this);
        videoPager.setAdapter(pagerAdapter);
        pageIndicator.setViewPager(videoPager);
        networkIndicator = (ImageView) findViewById(R.id.network_indicator);
        broadcastIndicator = (ImageView) findViewById(R.id.broadcast_indicator);

        wdrLayout = findViewById(R.id.wdr_modify);
        wdrSeekBar = (SeekBar) findViewById(R.id.wdr_seek_bar);
        // The activity handles seek bar events itself; see onStopTrackingTouch.
        wdrSeekBar.setOnSeekBarChangeListener(this);
        wdrCloseBtn = (Button) findViewById(R.id.wdr_close_btn);
        wdrCloseBtn.setOnClickListener(new VideoClickListener(this));
        // Selects the page of agentUid without firing onPageSelected.
        setupPager();
        actionBar = (ActionBar) findViewById(R.id.action_bar);

        // Adds the siren item; ActionBarItemListener handles its clicks from onResume on.
        actionBar.addItem(ActionBarAction.Siren, R.id.action_bar_siren);

        actionBarUnderline = findViewById(R.id.action_bar_underline);
        // The statistics text is only found and shown while FPS counting is on, so statisticsText
        // stays null otherwise.
        if (FpsCounter.isEnabled()) {
            statisticsText = (TextView) findViewById(R.id.video_statistics_text);
            statisticsText.setVisibility(View.VISIBLE);
        }
        audioStatusText = (TextView) findViewById(R.id.audio_status_text);
        // Registered for the activity's whole life and removed only in onDestroy, unlike the
        // managers registered in onResume.
        OGApplication.getInstance().getBackgroundDetector().addObserver(this);
    }

    /**
     * Hands the current agent uid back to the caller under "AGENT_UID" before leaving by back.
     */
    private void putAgentResult() {
        Intent returnBundle = new Intent();
        returnBundle.putExtra("AGENT_UID", agentUid);
        setResult(RESULT_OK, returnBundle);
    }

    /**
     * False for a null agent, an unknown camera, or a camera whose line is not enabled.
     */
    boolean isAgentOnline(String agent) {
        boolean onLine = false;
        if (agent != null) {
            IpcamInfo cam = getAgentInfo(agent);
            onLine = cam != null && cam.isLineEnabled();
        }
        return onLine;
    }

    @Override
    public void onResume() {
        // Views are found again here because onPause sets the buttons, texts and indicators to
        // null.
        super.onResume();
        activityResumed = true;
        finishedByBack = false;
        statsEnabled = FpsCounter.isEnabled();

        serviceTimeText = (TextView) findViewById(R.id.serviceTime);
        setBtn = (ImageButton) findViewById(R.id.setBtn);
        setBtn.setOnClickListener(new ActionClickListener(this));
        recordBtn = (ToggleButton) findViewById(R.id.recordBtn);
        videoBtnLayoutView = findViewById(R.id.videoBtnLayout);
        audioBtn = (ToggleButton) findViewById(R.id.audioBtn);
        micBtn = (ToggleButton) findViewById(R.id.micBtn);
        switchBtn = (Button) findViewById(R.id.switchBtn);

        recTimeText = (TextView) findViewById(R.id.videoRecTimeText);
        recTimeText.setVisibility(View.INVISIBLE);
        recIndicator = (ImageView) findViewById(R.id.videoRecIndicator);
        recIndicator.setVisibility(View.INVISIBLE);

        debugText = (TextView) findViewById(R.id.debugText);
        debugText.setVisibility(statsEnabled ? View.VISIBLE : View.INVISIBLE);
        updateDisplaySize();
        audioBtn.setOnClickListener(new PrimaryToggleListener(this));
        micBtn.setOnClickListener(new SecondaryToggleListener(this));
        updateActionBarAlpha();
        actionBar.setItemListener(new ActionBarItemListener(this));
        // With public access, action bar item 0 stays hidden; setControlsVisible also leaves it
        // alone in that case.
        if (SessionManager.isPubAccess) {
            actionBar.setItemVisible(0, false);
        }
        ((Button) findViewById(R.id.callBtn)).setOnClickListener(new PhoneListClickListener(this));
        recordBtn.setOnClickListener(new ToggleButtonClickListener(this));

        // These registrations are undone in the same set in onPause, so each resume and pause pair
        // stays balanced.
        CommandSender session = CommandSender.getInstance();
        session.getAudioManager().addObserver(this);
        session.getVideoManager().addObserver(this);
        DeviceManager.getInstance().addObserver(this);
        session.addListener(avErrHandlerKey, avErrorListener);
        session.getAudioManager().setTalkListener(audioDataListener);

        ServiceController.getInstance().setListener((ServiceListener) this);
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.getBoolean("CALL_DONE")) {
                Log.i(LOG_TAG, "Call just ended ... resume this Act");
                extras.remove("CALL_DONE");
            }
            // Rereads capabilities and agent from the intent, which onNewIntent or onPageSelected
            // may have changed.
            readIntentExtras();
        }
        broadcastIndicator.setVisibility(View.GONE);
        // When logged out, resumed is set so that the next IPDLIST or IPDLIST_CACHE packet in
        // update calls refreshUi once.
        if (OGApplication.getInstance().getSessionState().isLoggedIn) {
            startVideo();
        } else {
            resumed = true;
            setControlsVisible(false);
        }
        networkIndicator.setVisibility(View.GONE);
        // The call button is hidden for public access.
        if (SessionManager.isPubAccess) {
            callBtnLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Flags media start without capture, then asks for audio configuration of types "0" and "1".
     */
    private void requestStreams() {
        setRecordingFlag(agentUid, false);
        sendStreamCommand("0");
        sendStreamCommand("1");
    }

    /**
     * An online agent gets stream requests, a prepared page, status watching and a WDR query. An
     * offline one gets blanked overlays and a stopped watchdog. registerStatsListener runs in both
     * branches but only starts when the model has a value.
     */
    final void startVideo() {
        if (isAgentOnline(agentUid)) {
            Log.i(LOG_TAG, "Try to START " + agentUid + " video connection.");
            requestStreams();
            applyViewState();
            registerStatsListener();
            sendWdrRequest();
        } else {
            resetVideoViews();
            stopWatchdog();
            registerStatsListener();
        }
    }

    @Override
    public void startSingleVideo(String agentId) {

    }

    /**
     * Called when the stream begins: the spinner is shown, the old image is cleared, media is
     * flagged with capture, and the device is marked PLAYING when its model is known.
     */
    @Override
    public void onStartMedia(String agentId) {
        setLoadingVisible(true);
        setVideoBitmap(null);
        setRecordingFlag(agentId, true);
        IpcamInfo cam = getAgentInfo(agentId);
        if (cam != null && ModelLookup.isModelAvailable(cam)) {
            DeviceManager.getInstance().setStreamState(agentId, PlaybackState.PLAYING);
        }
    }

    @Override
    public void onStopMedia(String agentId) {
        // Releases the agent's media through MediaHelper.
        MediaHelper.stopMediaAndRelease(agentId);
    }

    @Override
    public void onStartMediaTimeout(String agentId) {
        Log.i(LOG_TAG, "onStartMediaTimeout for " + agentId);
        // Only the agent on screen, and only while online, gets the reload button, and only if no
        // reload, subscribe or error button is already showing.
        if (agentUid != null && agentUid.equals(agentId) && isAgentOnline(agentId) && !isReloadShown() && !isSubscribeShown()
                && !isMediaAckErrorShown()) {
            Log.i(LOG_TAG, "onStartMediaTimeout, SHOW_RELOAD_BTN");
            // show the reload button
            uiHandler.sendEmptyMessage(8);
        }
    }

    /**
     * Hides every overlay for an agent that is not online. The title falls back to an empty
     * string, whereas applyViewState falls back to the uid.
     */
    private void resetVideoViews() {
        if (actionBar != null) {
            actionBar.setTitle(dispName != null ? dispName : "");
        }
        setControlsVisible(false);
        setLoadingVisible(false);
        setReloadVisible(false);
        setSubscribeVisible(false);
        setMediaAckErrorVisible(false);
        setTimeVisible(false);
    }

    @Override
    public void toggleWdrPanel() {
        try {
            if (wdrLayout.getVisibility() == View.VISIBLE) {
                wdrLayout.setVisibility(View.INVISIBLE);
            } else {
                wdrLayout.setVisibility(View.VISIBLE);
                IpcamInfo cam = getAgentInfo(agentUid);
                if (cam != null) {
                    int volume = cam.getVolume();
                    wdrSeekBar.setProgress(volume);
                }
            }
        } catch (Exception e) {
        }
    }

    private void applyViewState() {
        // Only runs while resumed, so a page switch during a pause does not touch views that
        // onPause has released.
        if (activityResumed) {
            setLoadingVisible(true);
            setReloadVisible(false);
            setSubscribeVisible(false);
            setMediaAckErrorVisible(false);
            setTimeVisible(false);
            setVideoBitmap(null);

            // The left toggle follows audio send and the right one follows audio receive. In full
            // duplex the receive toggle is hidden below.
            if (audioBtnLayout != null) {
                audioBtnLayout.setVisibility(audioSendEnabled ? View.VISIBLE : View.GONE);
            }
            if (micBtnLayout != null) {
                micBtnLayout.setVisibility(audioReceiveEnabled ? View.VISIBLE : View.GONE);
            }
            if (fullDuplex) {
                if (micBtnLayout != null) {
                    micBtnLayout.setVisibility(View.GONE);
                }
            }
            // When the device's extra value is known and the link is half duplex, both toggles are
            // enabled only for "1" and start unchecked.
            String onOff = DeviceManager.getInstance().getExtra(agentUid);
            if ((onOff != null) && !fullDuplex) {
                if (micBtn != null) {
                    micBtn.setEnabled(onOff.equals("1"));
                    micBtn.setChecked(false);
                }
                if (audioBtn != null) {
                    audioBtn.setEnabled(onOff.equals("1"));
                    audioBtn.setChecked(false);
                }
            }
            // During a meeting with audio on, both audio toggles are hidden.
            if (NettouchManager.hasInstance()) {
                NettouchManager nmgr = NettouchManager.getInstance();
                if (nmgr != null && nmgr.isMeetingOn() && nmgr.isAudioOn() && (audioBtnLayout != null) && (micBtnLayout != null)) {
                    audioBtnLayout.setVisibility(View.GONE);
                    micBtnLayout.setVisibility(View.GONE);
                }
            }

            actionBar.setTitle(dispName != null ? dispName : agentUid);

            IpcamInfo agent = getAgentInfo(agentUid);
            if (agent != null) {
                if (ModelLookup.isModelAvailable(agent)) {
                    // Stream mode 0 or 1 hides reload. Mode -1 sends message 11 and starts a
                    // countdown from the stored stream timestamp with last argument 1, replacing
                    // any earlier countdown.
                    int mode = DeviceManager.getInstance().getStreamMode(agentUid);
                    if (mode == 1 || mode == 0) {
                        setReloadVisible(false);
                    } else if (mode == -1) {
                        uiHandler.sendEmptyMessage(11);
                        long offset = DeviceManager.getInstance().getStreamTimestamp(agentUid);
                        MediaHelper.runCallback(progressTask);
                        setTimeVisible(true);
                        progressTask = new CountdownController(agent.getIpcamId());
                        progressTask.start(offset, serviceTimeText, progressCallback, 1);
                    }
                }
            }
            if (agent != null) {
                broadcastIndicator.setVisibility(agent.isAutoRecord() ? View.VISIBLE : View.GONE);
            }
            // The sensor count stays 0 if the lookup throws, so the sensor button is then shown
            // but disabled.
            int sensorCount = 0;
            try {
                sensorCount = SensorControlManager.getInstance().countSensorsFor(getStreamId(agentUid));
            } catch (Exception e) {}
            if (switchBtnLayout != null) {
                switchBtnLayout.setVisibility(View.GONE);
                switchBtnLayout.setVisibility(View.VISIBLE);
                if (sensorCount > 0) {
                    switchBtn.setEnabled(true);
                    // The popup is keyed by the camera name from getStreamId, not by the uid.
                    switchBtn.setOnClickListener(new SensorListPopupListener(this, getStreamId(agentUid)));
                } else {
                    switchBtn.setEnabled(false);
                }
            }

            // Controls stay hidden until startVideoView shows them.
            setControlsVisible(false);
            panLeftView.setOnClickListener(this);
            panRightView.setOnClickListener(this);
            tiltUpView.setOnClickListener(this);
            tiltDownView.setOnClickListener(this);
            // The gesture detector is made here, so onTouch ignores touches until applyViewState
            // has run once while resumed.
            gestureDetector = new GestureDetector(this, new VideoTapListener(this));
            viewStatusUpdater = new CallContactDialog(this, agentUid);
        }
    }

    /**
     * Asks to confirm the siren. Yes goes to RemoveUserClickListener with the agent id, and no
     * dismisses the dialog. Failures while showing it are ignored.
     */
    protected void showSirenDialog(final String agentId) {
        try {
            DragonNotifier.createDialogWithNegativeListener(this, R.string.event, R.string.trig_siren, R.string.yes, R.string.no,
                    new RemoveUserClickListener(this, agentId), new DismissClickListener(this)).show();
        } catch (Exception e) {
        }
    }

    @Override
    public void onBackPressed() {
        // While recording, back only stops the recording and shows its result; the activity stays
        // open.
        if (recording) {
            toggleRecording(false, true);
        } else {
            // In page state 2 the back key is consumed and nothing happens.
            if (pageState == 2) {
                return;
            }
            putAgentResult();
            if (isFinishing() == false) {
                super.onBackPressed();
            }
            finishedByBack = true;
        }
    }

    /**
     * Fits the video's aspect ratio into the screen. On a 1280x720 screen with 640x480 video, 1.78
     * > 1.33, so the height is kept: width 640*720/480 = 960, height 720. On a 720x1280 screen,
     * 0.56 < 1.33, so the width is kept: 720 by 480*720/640 = 540.
     */
    public void updateDisplaySize() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        int dw = display.getWidth();
        int dh = display.getHeight();
        if ((float) dw / dh > (float) videoWidth / videoHeight) {
            displayWidth = videoWidth * dh / videoHeight;
            displayHeight = dh;
        } else {
            displayWidth = dw;
            displayHeight = videoHeight * dw / videoWidth;
        }
    }

    /**
     *
     * @param startRecord
     *            start or stop recording.
     * @param showResult
     *            passed on to the media scan callback.
     */
    void toggleRecording(boolean startRecord, boolean showResult) {
        synchronized (recordLock) {
            try {
                if (startRecord) {
                    // Any earlier codec is destroyed before a new one is built at the current
                    // frame size.
                    if (codecWrapper != null) {
                        codecWrapper.destroyCodec();
                        codecWrapper = null;
                    }
                    codecWrapper = new AVCodecWrapper(videoWidth, videoHeight);
                    // A writer is only set up when the new codec has none and has not failed
                    // before. Otherwise startRecord stays true, and the frame handlers write
                    // nothing because they check the same two conditions.
                    if (!codecWrapper.hasWriter() && !codecWrapper.hasWriterFailedBefore()) {
                        String strResult = Environment.getExternalStorageDirectory().getAbsolutePath();
                        String filename = strResult + UrlHelper.getHomePath();
                        File recordPath = new File(filename);
                        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
                        // The folder under external storage must exist or be creatable, and the
                        // storage must be mounted.
                        if (mounted && (recordPath.exists() || recordPath.mkdirs())) {
                            // File names are "opg", then month, day, year, hour, minute and
                            // second, then ".mp4", so two recordings in the same second share a
                            // name.
                            SimpleDateFormat dateFormat = new SimpleDateFormat("MMddyyyyHHmmss");
                            filename += "/opg" + dateFormat.format(new Date()) + ".mp4";
                            int videoFrameRate = CommandSender.getInstance().getVideoManager().getFpsFor(agentUid);
                            // The frame rate is taken from the video manager's rate for this
                            // agent, with bit rate 12800. mediaType tells the writer whether
                            // frames arrive as JPEG (3) or raw pixels (1).
                            codecWrapper.initWriter(videoWidth, videoHeight, videoFrameRate, 12800, filename, mediaType, 0);
                            // Start timer task
                            recSeconds = 0;
                            recTimeText.setText("00:00");
                            // Removing any pending tick first keeps a single timer running,
                            // posting once a second.
                            timerHandler.removeCallbacks(recordTimerTask);
                            timerHandler.postDelayed(recordTimerTask, 1000);
                            recTimeText.setVisibility(View.VISIBLE);
                            recIndicator.setVisibility(View.VISIBLE);
                        } else {
                            // no storage, or its folder can't be made: nothing records, the toggle comes back
                            if (!mounted)
                                uiHandler.sendEmptyMessage(10);
                            codecWrapper.destroyCodec();
                            codecWrapper = null;
                            startRecord = false;
                        }
                    }
                } else {
                    // The name is taken before the codec is destroyed, so the media scan below can
                    // still use it.
                    recordFilename = codecWrapper.getFilename();
                    Log.i(LOG_TAG, "&&&&&&& filename=" + recordFilename);
                    // Cleared before the writer closes, so a frame handler that gets the lock next
                    // stops writing.
                    recording = false;
                    if (codecWrapper != null) {
                        codecWrapper.closeWriter();
                        codecWrapper.destroyCodec();
                        codecWrapper = null;
                    }
                    // Stop timer task
                    timerHandler.removeCallbacks(recordTimerTask);
                    recTimeText.setVisibility(View.INVISIBLE);
                    recIndicator.setVisibility(View.INVISIBLE);
                    scanMediaFile(recordFilename, showResult);
                }
                // This is the final state; it stays false when nothing could start recording.
                recording = startRecord;
            } catch (Exception e) {
                // Any failure leaves the activity not recording and without a codec.
                recording = false;
                codecWrapper = null;
            }
            try {
                // The toggle is unchecked whenever recording is off. The exception catch covers
                // onPause, after recordBtn has been set to null.
                if (!recording)
                    recordBtn.setChecked(false);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Scans the last recorded file into the media store.
     *
     * @param showResult
     *            passed on to the media scan callback.
     */
    private void scanMediaFile(String recordFile, boolean showResult) {
        // Adds the recorded file to the media store; with a null MIME type the scanner works the
        // type out from the ".mp4" extension. MediaScanListener receives showResult.
        MediaScannerConnection.scanFile(this, new String[] { recordFilename }, null, new MediaScanListener(this, showResult));
    }

    private void quitConference() {
        // Conference audio is stopped before the meeting is left.
        if (NettouchManager.hasInstance()) {
            NettouchManager nmgr = NettouchManager.getInstance();
            if (nmgr != null && nmgr.isMeetingOn()) {
                ConferenceAudioHandler.getInstance().stop();
                nmgr.quitMeeting();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        activityResumed = false;
        // Recording is stopped without showing a result, and the picture is cleared before the
        // managers are detached.
        stopWatchdog();
        toggleRecording(false, false);
        setVideoBitmap(null);
        try {
            // Unregisters everything onResume registered, in the same grouping.
            CommandSender session = CommandSender.getInstance();
            session.getVideoManager().deleteObserver(this);
            session.getAudioManager().deleteObserver(this);
            session.removeListener(avErrHandlerKey);
            session.getAudioManager().setTalkListener((TalkListener) null);
            ServiceController.getInstance().setListener((ServiceListener) null);
            DeviceManager.getInstance().deleteObserver(this);
            if (recordingObserver != null) {
                ContactManager.getInstance().deleteObserver(recordingObserver);
            }

            setLoadingVisible(false);
            setReloadVisible(false);
            // Audio is stopped in the order capture, talk, playback, listening, the same order
            // stopVideoConnection uses.
            if (agentUid != null) {
                try {
                    stopAudioCapturing();
                    stopAudioTalking(agentUid);
                    stopAudioPlaying();
                    stopAudioListening();
                } catch (Exception e) {
                }
            }
            stopAudioStream(agentUid);
            // After a back press the media release and the disconnect of all video are skipped
            // here.
            if (!finishedByBack) {
                MediaHelper.stopMediaAndRelease(agentUid);
                session.getVideoManager().disconnectAll();
            }
            stopStreams();

            // Cleared last, after every call that needs the uid; readIntentExtras brings it back
            // from the intent on the next resume.
            agentUid = null;
            setVideoBitmap(null);
            currentBitmap = null;

            viewStarted = false;
            recordBtn = null;
            audioBtn = null;
            micBtn = null;

            recTimeText = null;
            recIndicator = null;
            // Stops and resets the audio pipe even if no playing or capturing flag was set.
            if (audioPipe != null) {
                audioPipe.stopPlayback();
                audioPipe.reset();
            }
            audioPipe = null;
            recIndicator = null;
            debugText = null;
            setBtn = null;
            codecWrapper = null;
            recTimeText = null;
            videoBtnLayoutView = null;
            serviceTimeText = null;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the observer added in onCreate.
        OGApplication.getInstance().getBackgroundDetector().deleteObserver(this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rotation changes the action bar look and the fitted video size.
        updateActionBarAlpha();
        updateDisplaySize();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i(LOG_TAG, "onNewIntent()");
        // Stores the new intent so that readIntentExtras here and in onResume see its extras.
        setIntent(intent);
        readIntentExtras();
    }

    /**
     * read in the intent bundle
     */
    private void readIntentExtras() {
        // Every capability is cleared first, so anything missing from a new function string ends
        // up off. agentUid and dispName keep their old values when the extras lack them.
        audioSendEnabled = false;
        audioReceiveEnabled = false;
        fullDuplex = false;
        ptzEnabled = false;
        panEnabled = false;
        lightModeEnabled = false;
        wdrEnabled = false;
        try {
            Intent intent = getIntent();
            if (intent == null)
                return;
            Bundle extras = intent.getExtras();
            if (extras == null)
                return;

            String agentIdString = extras.getString("agentUid");
            Log.i(LOG_TAG, "getIntentBundle agentUid=" + agentIdString);
            if (agentIdString != null) {
                agentUid = agentIdString;
            }
            String agentNameString = extras.getString("dispname");
            if (agentNameString != null) {
                dispName = agentNameString;
            }
            String functionString = extras.getString("function");
            if (functionString != null) {
                // Capabilities are substring tests. "audiosend,audioreceive,full-duplex,ptz" gives
                // send, receive, full duplex and PTZ, with pan, light mode and WDR off.
                audioSendEnabled = functionString.contains("audiosend");
                boolean bAudioReceive = functionString.contains("audioreceive");
                boolean bFullDuplex = functionString.contains("full-duplex");
                ptzEnabled = functionString.contains("ptz");
                panEnabled = functionString.contains("pan");
                lightModeEnabled = functionString.contains("lightmode");
                boolean mirrorEnabled = functionString.contains("mirror");
                wdrEnabled = functionString.contains("wdr");
                // Receive is only set together with send, and full duplex only when both are
                // present. "audioreceive" alone leaves all three false.
                if (audioSendEnabled && bAudioReceive) {
                    audioReceiveEnabled = true;
                    fullDuplex = bFullDuplex;
                }
                // The settings button appears for light mode, mirror or WDR.
                if (lightModeEnabled || mirrorEnabled || wdrEnabled) {
                    setBtnLayout.setVisibility(View.VISIBLE);
                } else {
                    setBtnLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * The recording codec. It is created on record start and set to null on stop, on failure and
     * in onPause. Access to it goes through recordLock.
     */
    private AVCodecWrapper codecWrapper;

    /**
     * Shows the frame, starts media at once when FPS stats are on, and posts the overlay update to
     * the pager's thread. Any Throwable is dropped, so a bad frame does not reach update().
     */
    private void onBitmapReady(Bitmap bitmap) {
        try {
            setVideoBitmap(bitmap);
            if (FpsCounter.isEnabled()) {
                MediaHelper.startMediaImmediate(agentUid);
            }
            videoPager.post(layoutUpdater);
        } catch (Throwable e) {
        }
    }

    // Override TouchListener
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (gestureDetector != null)
            gestureDetector.onTouchEvent(event);
        // Returning false lets the touch go on to the view's other handlers.
        return false;
    }

    // Observer
    @Override
    public void update(Observable object, final Object data) {
        try {
            if (data instanceof Packet) {
                Packet packet = (Packet) data;
                String pktToken = packet.getToken();
                // Both device list packets consume the resumed flag set while logged out,
                // refreshing the UI only once.
                if (pktToken.equals("IPDLIST_CACHE")) {
                    if (resumed) {
                        resumed = false;
                        refreshUi();
                    }
                } else if (pktToken.equals("IPDLIST")) {
                    if (resumed) {
                        resumed = false;
                        refreshUi();
                    }
                } else if (pktToken.equals("CONNECT_STATUS")) {
                    String duid = packet.getAttribute("DUID");
                    String type = packet.getAttribute("TYPE");
                    packet.getAttribute("STATUS");
                    // TYPE "2" for the agent on screen releases its media and rebuilds the UI.
                    if (type.equals("2") && duid.equals(agentUid)) {
                        MediaHelper.stopMediaAndRelease(duid);
                        refreshUi();
                    }
                }
            } else if (data instanceof DataFrame) {
                DataFrame packet = (DataFrame) data;
                String sid = String.valueOf(packet.getSessionId());
                // Frames for other sessions are ignored; the session id is compared with agentUid
                // as text.
                if (sid.equals(agentUid)) {
                    lastAgentId = sid;
                    byte[] videoData = packet.getPayload();
                    int encoding = packet.getPayloadType();
                    // The previous type is captured before the handler overwrites mediaType.
                    // Switching from raw to JPEG therefore rebuilds modeString even when the flag
                    // is unchanged.
                    int oldType = mediaType;
                    switch (encoding) {
                        // 26 is JPEG video, 100 is raw pixel video, and 102, 116, 117 and 0 are
                        // audio.
                        case 26:
                            onJpegFrame(videoData);
                            if (statsEnabled) {
                                boolean flag = packet.getFlag();
                                if (videoFlag != flag || oldType != 3) {
                                    setAudioFlagAndMode(flag, true);
                                }
                            }
                            break;
                        case 100:
                            onRawFrame(packet);
                            if (statsEnabled) {
                                boolean flag = packet.getFlag();
                                if (videoFlag != flag || oldType != 1) {
                                    setAudioFlagAndMode(flag, true);
                                }
                            }
                            break;
                        case 102:
                        case 116:
                        case 117:
                        case 0:
                            playAudio(videoData);
                            if (statsEnabled) {
                                boolean flag = packet.getFlag();
                                if (audioFlag != flag) {
                                    setAudioFlagAndMode(flag, false);
                                }
                            }
                            // Every audio packet requests the "Listening" status;
                            // updateTalkingStatus shows it only while FPS stats are on.
                            showTalkingStatus(false, true, "Listening");
                            break;
                        default:
                            Log.i(LOG_TAG, "Arrived pkt : " + encoding);
                            break;
                    }
                }
            } else if (data instanceof Integer) {
                MediaHelper.stopMediaAndRelease(agentUid);
                quitConference();
            } else if (data instanceof LabeledValue) {
                LabeledValue info = (LabeledValue) data;
                Log.i(LOG_TAG, "hbrConnected " + info);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs StartupRunnable on the UI thread, because update() may be called from other threads.
     */
    public void refreshUi() {
        runOnUiThread(new StartupRunnable(this));
    }

    /**
     * Show dialog before "share"
     */
    final void showShareDialog() {
        // Asks before sharing; ConfirmClickListener handles the share choice.
        try {
            DragonNotifier.createDialogWithNegative(this, R.string.share, R.string.pellenor_video_sharing, R.string.share, R.string.no,
                    new ConfirmClickListener(this)).show();
        } catch (Exception e) {
        }
    }

    public void showExitDialog() {
        // Confirms leaving the app through StopClickListener.
        DragonNotifier.createLeaveAppDialog(this, new StopClickListener(this)).show();
    }

    /**
     * Sends shareUri as an MP4 with a localized "shared by" line naming the app, followed by the
     * web store link parsed as HTML, through a chooser.
     */
    final void shareVideo() {
        Intent shareIntent = new Intent("android.intent.action.SEND");
        shareIntent.setType("video/mp4");
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        String sTitle = String.format(getString(R.string.video_clip_is_shared_by), getString(R.string.app_title)) + " ";
        shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(sTitle + UrlHelper.getWebStoreUrl(this)));
        startActivity(Intent.createChooser(shareIntent, getString(R.string.share)));
    }

    /**
     * @param event
     *            MotionEvent
     */
    public void dispatchTouch(final MotionEvent event) {
        // Hands the event to SingleTapRunnable on the UI thread.
        runOnUiThread(new SingleTapRunnable(this, event));
    }

    /**
     * Without active media the button bar is always hidden. Otherwise a hidden bar is shown, and a
     * visible bar is hidden only when show is false; visible with show true changes nothing.
     * Pan/tilt is refreshed as visible in both toggle cases.
     */
    void updateBtnVisibility(boolean show) {
        try {
            if (videoBtnLayoutView == null) {
                videoBtnLayoutView = findViewById(R.id.videoBtnLayout);
            }
            if (panTiltLayout == null) {
                panTiltLayout = (LinearLayout) findViewById(R.id.pan_tilt_control_layout);
            }
            boolean isVisible = videoBtnLayoutView.getVisibility() == View.VISIBLE;
            if (!MediaHelper.isActive(agentUid)) {
                videoBtnLayoutView.setVisibility(View.INVISIBLE);
            } else if (!isVisible || !show) {
                videoBtnLayoutView.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
                updatePanTiltVisibility(true);
            }
        } catch (Exception e) {
        }
    }

    private void onJpegFrame(byte[] videoData) {
        // Set before decoding, so update() can compare it with the previous type.
        mediaType = 3;
        if (MediaHelper.isActive(agentUid)) {
            // Decoding options come from MediaHelper for this agent. A null bitmap skips display
            // and recording.
            BitmapFactory.Options opts = MediaHelper.decodeBitmapOptions(videoData, agentUid);
            Bitmap bmp = BitmapFactory.decodeByteArray(videoData, 0, videoData.length, opts);
            if (bmp != null) {
                onVideoSizeChanged(bmp.getWidth(), bmp.getHeight());
                onBitmapReady(bmp);
                synchronized (recordLock) {
                    // The recorder gets the original JPEG bytes with the current frame size, under
                    // the same lock that toggleRecording holds.
                    if (recording && codecWrapper.hasWriter() && !codecWrapper.hasWriterFailedBefore()) {
                        codecWrapper.addVideoWriterB(videoData, 0, videoData.length, videoWidth, videoHeight);
                    }
                }
            }
        }
    }

    private void onRawFrame(DataFrame pkt) {
        try {
            // Raw frames are written to the recorder before they are displayed.
            mediaType = 1;
            if (MediaHelper.isActive(agentUid)) {
                // The pixel buffer and bitmap are cached per agent and per range; rangeStart acts
                // as width and row stride, and rangeEnd as height.
                int[] pixels = MediaBufferCache.getInstance().getIntBuffer(agentUid, pkt.getRangeStart(), pkt.getRangeEnd());
                Bitmap bitmap = MediaBufferCache.getInstance().getBitmap(agentUid, pkt.getRangeStart(), pkt.getRangeEnd());
                bitmap.setPixels(pixels, 0, pkt.getRangeStart(), 0, 0, pkt.getRangeStart(), pkt.getRangeEnd());
                if (bitmap != null) {
                    onVideoSizeChanged(bitmap.getWidth(), bitmap.getHeight());
                    synchronized (recordLock) {
                        if (recording && codecWrapper.hasWriter() && !codecWrapper.hasWriterFailedBefore()) {
                            codecWrapper.addVideoWriterI(pixels, 0, videoWidth, videoHeight, 0, 0);
                        }
                    }
                    onBitmapReady(bitmap);
                }
            }
        } catch (Throwable e) {
        }
    }

    protected void playAudio(byte[] data) {
        // Half duplex plays only while both listening and playing are on; otherwise the packet is
        // dropped. A pending talk request still starts on that packet.
        if (!fullDuplex) { // half duplex
            if (!audioListening || !audioPlaying) {
                if (pendingTalk) {
                    pendingTalk = false;
                    startAudioTalking();
                }
                return;
            }
        } else {
            // Full duplex always plays, and a pending talk request starts microphone capture
            // instead.
            if (pendingTalk) {
                pendingTalk = false;
                startAudioCapturing();
            }

        }

        // The pipe is created on the first audio packet. Its length value comes from that packet's
        // size, the bit rate and the frame bytes, and its rate flag is true for 8000 Hz sending.
        if (audioPipe == null) {
            AudioConnMgr audioManager = CommandSender.getInstance().getAudioManager();
            int streamDuration = data.length * (audioManager.bitRate / (audioManager.frameBytes * 8 * 1000));
            audioPipe = new AudioRecorder(audioManager.sendSampleRate == 8000, streamDuration, getApplicationContext());
        }
        audioPipe.sendAudio(data, 0, data.length);
    }

    private void sendStreamCommand(String type) {
        try {
            // Asks the dispatcher for the agent's audio configuration of the given type; failures
            // are printed.
            ActionDispatcher.getInstance().requestAudioConfigInfo(agentUid, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the agent's audio stream unless it is running already.
     *
     * @return true if the audio stream was already running
     */
    final boolean ensureAudioStream() {
        // True means the stream already existed and nothing was started. Otherwise the stream is
        // started with the receive capability as its flag, and false is returned, also when the
        // manager throws.
        boolean nullNeedStart = false;
        try {
            AudioConnMgr audioManager = CommandSender.getInstance().getAudioManager();
            if (audioManager.hasMedia(agentUid)) {
                nullNeedStart = true;
            } else {
                audioManager.startMediaByFlag(agentUid, audioReceiveEnabled);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nullNeedStart;
    }

    /**
     * Stops the agent's audio stream if it is running.
     *
     * @param agentId
     */
    void stopAudioStream(String agentId) {
        try {
            AudioConnMgr audioManager = CommandSender.getInstance().getAudioManager();
            // Both the agent's media and all decoders are stopped only if the agent has media.
            if (audioManager.hasMedia(agentId)) {
                Log.e(LOG_TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@ Single::stopAudio :" + agentId);
                audioManager.stopMedia(null, agentId);
                audioManager.stopAllDecoders();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startAudioListening() {
        try {
            Log.i(LOG_TAG, "startAudioListening ");
            // The flag is set before the UI runnable, so playAudio accepts packets at once.
            audioListening = true;
            runOnUiThread(new CheckAudioRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void stopAudioListening() {
        try {
            Log.i(LOG_TAG, "stopAudioListening ");
            // Only acts when listening was on, so repeated calls do not re-post the UI update.
            if (audioListening) {
                audioListening = false;
                runOnUiThread(new UncheckAudioRunnable(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startAudioTalking() {
        try {
            Log.i(LOG_TAG, "startAudioTalking ");
            // Sends the start-talk command and checks the mic toggle on the UI thread.
            audioTalking = true;
            CommandSender.getInstance().getAudioManager().sendStartTalk(agentUid);
            runOnUiThread(new CheckMicRunnable(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void stopAudioTalking(String agentId) {
        try {
            Log.i(LOG_TAG, "stopAudioTalking ");
            // The mic toggle is unchecked every time, but the stop command is sent only while
            // talking. Any pending talk request is dropped as well.
            runOnUiThread(new UncheckMicRunnable(this));
            if (audioTalking) {
                audioTalking = false;
                pendingTalk = false;
                CommandSender.getInstance().getAudioManager().stopTalk(agentId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startAudioPlaying() {
        try {
            Log.i(LOG_TAG, "startAudioPlaying ");
            // Only sets the flag; playAudio creates the pipe when the next packet arrives.
            audioPlaying = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void stopAudioPlaying() {
        try {
            Log.i(LOG_TAG, "stopAudioPlaying ");
            // Tearing down the shared pipe also ends any capture running on it.
            if (audioPlaying) {
                audioPlaying = false;
                if (audioPipe != null) {
                    audioPipe.stopPlayback();
                    audioPipe.reset();
                    audioPipe = null;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void startAudioCapturing() {
        try {
            Log.i(LOG_TAG, "startAudioCapturing ");
            audioCapturing = true;
            if (audioPipe == null) {
                boolean is8kHz = CommandSender.getInstance().getAudioManager().sendSampleRate == 8000;
                // The capture pipe is created here if playback has not made one; its rate flag
                // follows the 8000 Hz send rate.
                audioPipe = new AudioRecorder(is8kHz, 3840, getApplicationContext());
            }
            audioPipe.startRecording(agentUid);
            // Echo cancellation is enabled only in full duplex, where the speaker and microphone
            // run together.
            if (fullDuplex) {
                audioPipe.player.EnableAEC(true, 10);
            }
            showTalkingStatus(false, true, "Talking");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final void stopAudioCapturing() {
        try {
            Log.i(LOG_TAG, "stopAudioCapturing ");
            // Only acts while capturing; it releases the shared pipe and hides the status text.
            if (audioCapturing) {
                audioCapturing = false;
                if (audioPipe != null) {
                    audioPipe.stopRecording();
                    audioPipe.reset();
                    audioPipe = null;
                }
                showTalkingStatus(false, false, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the video or the audio flag, then rebuilds the whole mode string. For example, a
     * JPEG frame with flag false while audioFlag is true gives "Pm/S".
     */
    void setAudioFlagAndMode(boolean bFlag, boolean bVideo) {
        if (bVideo) {
            videoFlag = bFlag;
        } else {
            audioFlag = bFlag;
        }
        modeString = "" + (videoFlag ? "S" : "P");
        modeString += (mediaType == 3) ? "m" : "h";
        modeString += "/" + (audioFlag ? "S" : "P");
    }

    private void onVideoSizeChanged(int newWidth, int newHeight) {
        // Only a real change in size recomputes the fitted display size.
        if (videoWidth != newWidth || videoHeight != newHeight) {
            videoWidth = newWidth;
            videoHeight = newHeight;
            Log.i(LOG_TAG, "** bitmap wxh :" + videoWidth + "x" + videoHeight);
            updateDisplaySize();
        }
    }

    /**
     * The camera name here serves as the stream id for sensor lookups and the sensor popup.
     */
    String getStreamId(String agentId) {
        return DeviceManager.getInstance().getCameraName(agentId);
    }

    /**
     * Synchronized with the viewStarted flag, so the controls and stream start run once per start.
     * onPageSelected clears the flag on a page switch.
     */
    public synchronized void startVideoView() {
        if (!viewStarted) {
            if (videoBtnLayoutView == null) {
                videoBtnLayoutView = findViewById(R.id.videoBtnLayout);
            }
            if (panTiltLayout == null) {
                panTiltLayout = (LinearLayout) findViewById(R.id.pan_tilt_control_layout);
            }
            viewStarted = true;
            setControlsVisible(true);
            requestStartStream();
            uiHandler.sendEmptyMessageDelayed(13, 1000);
        }
    }

    private void requestStartStream() {
        // The countdown runs only when the agent's model is known, and starts from the stored
        // stream timestamp with last argument 0.
        if (!ModelLookup.isModelUnavailable(agentUid)) {
            setTimeVisible(true);
            restartProgressTask(DeviceManager.getInstance().getStreamTimestamp(agentUid), 0);
        }
    }

    private void restartProgressTask(long time, int k) {
        // The old countdown is run through MediaHelper before it is replaced, so only one
        // countdown writes to serviceTimeText.
        MediaHelper.runCallback(progressTask);
        progressTask = null;
        progressTask = new CountdownController(agentUid);
        progressTask.start(time, serviceTimeText, progressCallback, k);
    }

    /**
     * Hides the time and stops the countdown if there is one.
     */
    final void stopStreams() {
        setTimeVisible(false);
        if (progressTask != null) {
            progressTask.stop();
        }
    }

    @Override
    public void onClick(View v) {
        // Pan/tilt command codes: 2 tilts up, 3 tilts down, 4 pans left, 5 pans right.
        switch (v.getId()) {
            case R.id.tilt_up:
                CommandSender.getInstance().sendPtzControl(agentUid, 2);
                break;
            case R.id.pan_left:
                CommandSender.getInstance().sendPtzControl(agentUid, 4);
                break;
            case R.id.pan_right:
                CommandSender.getInstance().sendPtzControl(agentUid, 5);
                break;
            case R.id.tilt_down:
                CommandSender.getInstance().sendPtzControl(agentUid, 3);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int arg0) {
        Log.i(LOG_TAG, "Page switch to " + arg0);
        // The old uid is kept because putPageExtras and readIntentExtras replace agentUid with the
        // newly selected page's agent.
        final String oldAgentUid = agentUid;
        putPageExtras(arg0);
        readIntentExtras();
        // The old agent is only torn down, with recording stopped and audio and video closed, if
        // it is still online.
        if (isAgentOnline(oldAgentUid)) {
            stopStreams();
            toggleRecording(false, false);
            stopVideoConnection(oldAgentUid);
            viewStarted = false;
        }
        startVideo();
        setVideoBitmap(null);
        pageIndicator.setCurrentItem(arg0);

        // Rebuilds the new page's layout from the sizes onVideoSizeChanged stored as tags. Without
        // them the picture is centred at its natural size.
        FrameLayout layout = (FrameLayout) videoPager.findViewWithTag(agentUid);
        if (layout != null) {
            RelativeLayout relativeLayout = (RelativeLayout) layout.findViewById(R.id.single_video_image_relativelayout);
            if (relativeLayout != null) {
                Integer fixw = (Integer) relativeLayout.getTag(R.id.fix_width);
                Integer fixh = (Integer) relativeLayout.getTag(R.id.fix_height);
                Integer srcw = (Integer) relativeLayout.getTag(R.id.src_width);
                Integer srch = (Integer) relativeLayout.getTag(R.id.src_height);
                VideoTextureView videoTextureView = (VideoTextureView) layout.findViewById(R.id.video_image);

                Log.d("onLayoutChanged onPageSelected : ", "Position: [" + String.valueOf(arg0) + "]," + "fw: [" + fixw + "]," + "fh: ["
                        + fixh + "]" + "sw: [" + srcw + "]," + "sh: [" + srch + "]");

                if ((null != fixw) && (null != fixh) && (null != srcw) && (null != srch)) {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(srcw, srch);
                    params.gravity = Gravity.CENTER;
                    relativeLayout.setLayoutParams(params);
                    layout.setOnTouchListener(new PanZoomTouchListener(this, relativeLayout, videoTextureView, 1, videoPager));
                    adjustLayout(fixw, fixh, srcw, srch);
                } else {
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.gravity = Gravity.CENTER;
                    relativeLayout.setLayoutParams(params);
                }
            }
        }
    }

    /**
     * call after pagerAdapter had set.
     */
    final void setupPager() {
        // The listener is detached while the initial page is set, so onPageSelected does not run for it.
        pageIndicator.setOnPageChangeListener((android.support.v4.view.ViewPager.OnPageChangeListener) null);
        // The index is -1 when the camera is not in the list; the pager then stays on its default
        // page.
        final int index = currentPageIndex();
        if (index >= 0) {
            videoPager.setCurrentItem(index);
            pageIndicator.setCurrentItem(index);
        } else {
            Log.d(LOG_TAG, "Oops, got invalid page index:" + index);
        }
        // Reattached after the initial page is set.
        pageIndicator.setOnPageChangeListener(this);
    }

    /**
     * Stops audio and video of the given agent.
     */
    void stopVideoConnection(String agentId) {
        try {
            stopAudioCapturing();
            stopAudioTalking(agentId);
            stopAudioPlaying();
            stopAudioListening();
            stopAudioStream(agentId);
            Log.i(LOG_TAG, "Try to STOP " + agentId + " video connection.");
            MediaHelper.stopMediaAndRelease(agentId);
            stopWatchdog();
        } catch (Exception e) {
        }
    }

    /**
     * @param position
     *            ipcamInfo position in videoList.
     */
    private void putPageExtras(int position) {
        // Stores the page's agent uid, title and function string in the intent, so
        // readIntentExtras picks up the new page's capabilities.
        Intent intent = getIntent();
        IpcamInfo info = (IpcamInfo) videoList.get(position);
        if (intent != null && info != null) {
            intent.putExtra("agentUid", info.getIpcamId());
            intent.putExtra("dispname", info.getEndTime() + ":" + info.getDisplayName());
            intent.putExtra("function", info.getFunction());
        }
    }

    /**
     * False when the page or the view is missing or of another type; the three checks below work
     * the same way.
     */
    final boolean isLoadingShown() {
        View loadingIndicator = findPageView(R.id.loading_spinner);
        if (loadingIndicator instanceof ProgressBar) {
            return loadingIndicator.getVisibility() == View.VISIBLE;
        } else {
            return false;
        }
    }

    final boolean isReloadShown() {
        View reloadBtn = findPageView(R.id.reload_button);
        if (reloadBtn instanceof Button) {
            return reloadBtn.getVisibility() == View.VISIBLE;
        } else {
            return false;
        }
    }

    final boolean isSubscribeShown() {
        View subscribeBtn = findPageView(R.id.subscribe_button);
        if (subscribeBtn instanceof Button) {
            return subscribeBtn.getVisibility() == View.VISIBLE;
        } else {
            return false;
        }
    }

    final boolean isMediaAckErrorShown() {
        View btnMediaAckError = findPageView(R.id.mediaAckErrorBtn);
        if (btnMediaAckError instanceof Button) {
            return btnMediaAckError.getVisibility() == View.VISIBLE;
        } else {
            return false;
        }
    }

    /**
     * A null bitmap clears the picture. The scale type comes from scaleType(), which subclasses
     * can override.
     */
    void setVideoBitmap(Bitmap bm) {
        View videoImage = findPageView(R.id.video_image);
        if (videoImage instanceof VideoTextureView) {
            ((VideoTextureView) videoImage).setBitmapScaled(bm, scaleType());
        }
    }

    void setLoadingVisible(boolean visible) {
        View loadingIndicator = findPageView(R.id.loading_spinner);
        if (loadingIndicator instanceof ProgressBar) {
            loadingIndicator.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void setReloadVisible(boolean visible) {
        View reloadBtn = findPageView(R.id.reload_button);
        if (reloadBtn instanceof Button) {
            reloadBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void setSubscribeVisible(boolean visible) {
        View subscribeBtn = findPageView(R.id.subscribe_button);
        if (subscribeBtn instanceof Button) {
            subscribeBtn.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void setMediaAckErrorVisible(boolean visible) {
        View btnMediaAckError = findPageView(R.id.mediaAckErrorBtn);
        if (btnMediaAckError instanceof Button) {
            btnMediaAckError.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    void setMediaAckErrorTag(int errType) {
        View btnMediaAckError = findPageView(R.id.mediaAckErrorBtn);
        if (btnMediaAckError instanceof Button) {
            btnMediaAckError.setTag(R.id.media_ack_error, errType);
        }
    }

    /**
     * Each pager page is tagged with its agent uid. The result is null when no page carries the
     * current uid.
     */
    private View findPageView(int resId) {
        FrameLayout layout = (FrameLayout) videoPager.findViewWithTag(agentUid);
        return layout != null ? layout.findViewById(resId) : null;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        System.out.println("on post resume from videoActivity");
    }

    private void updateActionBarAlpha() {
        // Orientation 2 is landscape: the bar becomes fully transparent and the underline is
        // hidden. In portrait the alpha is 100 out of 255.
        if (2 == getResources().getConfiguration().orientation) {
            actionBar.getBackground().setAlpha(0);
            actionBarUnderline.setVisibility(View.INVISIBLE);
        } else {
            actionBar.getBackground().setAlpha(100);
            actionBarUnderline.setVisibility(View.VISIBLE);
        }
    }

    protected Matrix.ScaleToFit scaleType() {
        return Matrix.ScaleToFit.CENTER;
    }

    /**
     * Called with the parent size and the scaled image size. With parent 1080x608 and image
     * 1080x810 the heights differ by 202, so the layout is adjusted and stored. With image
     * 1078x606 both gaps are within 5, so nothing changes.
     */
    @Override
    public void onVideoSizeChanged(String agentId, int parentw, int parenth, int imgw, int imgh) {
        FrameLayout layout = (FrameLayout) videoPager.findViewWithTag(agentUid);
        RelativeLayout relativeLayout = null;
        if (layout != null) {
            relativeLayout = (RelativeLayout) layout.findViewById(R.id.single_video_image_relativelayout);
        }
        if (parentw != imgw || (parenth != imgh && parentw != 0 && parenth != 0)) {
            if (Math.abs(imgw - parentw) <= 5 && Math.abs(imgh - parenth) <= 5)
                return;

            adjustLayout(parentw, parenth, imgw, imgh);

            // The sizes are saved as tags so onPageSelected can rebuild the layout when this page is selected
            // again.
            if (relativeLayout != null) {
                relativeLayout.setTag(R.id.src_width, imgw);
                relativeLayout.setTag(R.id.src_height, imgh);
                relativeLayout.setTag(R.id.fix_width, parentw);
                relativeLayout.setTag(R.id.fix_height, parenth);
                VideoTextureView videoTextureView = (VideoTextureView) layout.findViewById(R.id.video_image);
                if (videoTextureView != null) {
                    // The image container is sized to the image and centred, and pan/zoom touch
                    // handling is attached to the page.
                    FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imgw, imgh);
                    params.gravity = Gravity.CENTER;
                    relativeLayout.setLayoutParams(params);
                    layout.setOnTouchListener(new PanZoomTouchListener(this, relativeLayout, videoTextureView, 1, videoPager));
                }
            }
        }
    }

    private void adjustLayout(final int w, final int h, final int imgw, final int imgh) {
        if (videoBtnLayoutView == null) {
            videoBtnLayoutView = this.findViewById(R.id.videoBtnLayout);
        }
        if (panTiltLayout == null) {
            panTiltLayout = (LinearLayout) findViewById(R.id.pan_tilt_control_layout);
        }

        // With h = 900 and imgh = 810 the padding is 45. If the button bar measures 150, the
        // pan/tilt area becomes 45 + 810 - 150 = 705 and the padding views are shown. With h =
        // 1920 the padding is 555, the area keeps imgh and the padding views are hidden.
        int paddingHeight = (h - imgh) / 2;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) videoBtnLayoutView.getLayoutParams();
        RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) panTiltLayout.getLayoutParams();

        params.width = imgw;

        // The right padding is half the spare width, so the pan/tilt controls line up with the
        // right edge of the image.
        panTiltParentLayout.setPadding(0, paddingHeight, (w - imgw) / 2, 0);
        if (paddingHeight < videoBtnLayoutView.getMeasuredHeight()) {
            params2.height = paddingHeight + imgh - videoBtnLayoutView.getMeasuredHeight();
            setPaddingVisible(true);
        } else {
            params2.height = imgh;
            setPaddingVisible(false);
        }
        videoBtnLayoutView.setLayoutParams(params);
        panTiltLayout.setLayoutParams(params2);
    }

    private void setPaddingVisible(boolean b) {
        // Toggles the four padding views that sit around the button bar and the pan/tilt area.
        View paddingLeft = videoBtnLayoutView.findViewById(R.id.padding_left);
        View paddingTop = panTiltLayout.findViewById(R.id.padding_top);
        View paddingRight = videoBtnLayoutView.findViewById(R.id.padding_right);
        View paddingBottom = panTiltLayout.findViewById(R.id.padding_bottom);
        paddingLeft.setVisibility(b ? View.VISIBLE : View.GONE);
        paddingTop.setVisibility(b ? View.VISIBLE : View.GONE);
        paddingRight.setVisibility(b ? View.VISIBLE : View.GONE);
        paddingBottom.setVisibility(b ? View.VISIBLE : View.GONE);
    }

    private void stopWatchdog() {
        try {
            // Stops the camera status provider; errors are ignored.
            OGApplication.getInstance().getCameraStatusProvider().stop();
        } catch (Exception e) {
        }
    }

    private void registerStatsListener() {
        try {
            // Status watching starts only when the model has a value, using the camera name and
            // this activity as listener.
            if (ModelLookup.hasModelValue(agentUid)) {
                String camId = DeviceManager.getInstance().getCameraName(agentUid);
                OGApplication.getInstance().getCameraStatusProvider().start(agentUid, camId, this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showTalkingStatus(boolean ok, boolean show, String msg) {
        // Hands the status change to the UI thread.
        runOnUiThread(new ShowStatusRunnable(this, ok, show, msg));
    }

    final void updateTalkingStatus(boolean ok, boolean show, String msg) {
        // ok always shows the message. Otherwise it shows only when show is true and FPS stats are
        // on, and the text is hidden in every other case.
        if (ok || (show && FpsCounter.isEnabled())) {
            audioStatusText.setText(msg);
            audioStatusText.setVisibility(View.VISIBLE);
        } else {
            audioStatusText.setVisibility(View.INVISIBLE);
        }
    }

    protected int currentPageIndex() {
        // Looks up the DeviceManager's entry for agentUid in the list; the result is -1 when it is
        // absent.
        return videoList.indexOf(DeviceManager.getInstance().getCamera(agentUid));
    }

    /**
     * Subclasses can override this to change which cameras appear as pages.
     */
    protected ArrayList loadVideoList() {
        return DeviceManager.getInstance().getAllCameras();
    }

    protected IpcamInfo getAgentInfo(String agentId) {
        return DeviceManager.getInstance().getCamera(agentId);
    }

    protected void setRecordingFlag(String agentId, boolean capture) {
        // Passes the capture flag to MediaHelper.startMedia.
        MediaHelper.startMedia(agentId, capture);
    }

    /**
     * Exceptions are ignored, because the button bar view is not looked up until onResume.
     */
    protected void setControlsVisible(boolean visible) {
        try {
            videoBtnLayoutView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            updatePanTiltVisibility(visible);
            if (!SessionManager.isPubAccess) {
                actionBar.setItemVisible(0, visible);
            }
        } catch (Exception e) {
        }
    }

    void setTimeVisible(boolean visible) {
        if (serviceTimeText != null) {
            // GONE rather than INVISIBLE, so the hidden time text takes no space.
            serviceTimeText.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    private void sendWdrRequest() {
        // The level is requested only when the function string includes "wdr".
        if (wdrEnabled) {
            ActionDispatcher.getInstance().requestWdrLevel(agentUid);
        }
    }

    /*
     * WDR ui action listener.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Acts only when the thumb is released. The value is clamped to 0..100, stored on the
        // camera, then sent to the device.
        int value = seekBar.getProgress();
        int toSet = Math.min(100, Math.max(0, value));
        setWdrLevel(toSet);
        ActionDispatcher.getInstance().setWdrLevel(agentUid, toSet);
    }

    private void setWdrLevel(int value) {
        // The WDR level is kept in the camera's volume field, which toggleWdrPanel reads back.
        IpcamInfo info = DeviceManager.getInstance().getCamera(agentUid);
        if (info != null) {
            info.setVolume(value);
        }
    }

    private void updatePanTiltVisibility(boolean visible) {
        // PTZ shows all four arrows and pan shows only left and right. With neither, only the
        // container is hidden.
        if (ptzEnabled) {
            panTiltLayout.setVisibility(visible && ptzEnabled ? View.VISIBLE : View.INVISIBLE);
            panLeftView.setVisibility(visible && ptzEnabled ? View.VISIBLE : View.INVISIBLE);
            panRightView.setVisibility(visible && ptzEnabled ? View.VISIBLE : View.INVISIBLE);
            tiltDownView.setVisibility(visible && ptzEnabled ? View.VISIBLE : View.INVISIBLE);
            tiltUpView.setVisibility(visible && ptzEnabled ? View.VISIBLE : View.INVISIBLE);
        } else if (panEnabled) {
            panTiltLayout.setVisibility(visible && panEnabled ? View.VISIBLE : View.INVISIBLE);
            panLeftView.setVisibility(visible && panEnabled ? View.VISIBLE : View.INVISIBLE);
            panRightView.setVisibility(visible && panEnabled ? View.VISIBLE : View.INVISIBLE);
            tiltDownView.setVisibility(View.INVISIBLE);
            tiltUpView.setVisibility(View.INVISIBLE);
        } else {
            panTiltLayout.setVisibility(View.INVISIBLE);
        }
    }

}
