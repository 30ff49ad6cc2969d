/*
 * An Android screen that replays recorded camera video picked from a three-hour timeline. onResume
 * registers this activity as an observer of the media, event and device managers, collects the
 * selected device's continuous-recording sensors into a spinner, and draws the current window's
 * records on fenceView. The shared startDate/endDate window decides which cached records
 * loadRecordFiles keeps, or whether a new file index is requested from the device. The user moves
 * a selection arrow over those records and starts playback. update() then receives acknowledgement
 * and index packets plus media frames, and draws each decoded frame. onPause stops playback,
 * unregisters everything and clears the cached record range.
 */
package com.ralvovo.dragon.event;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.CommandListener;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.media.MediaConnMgr;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.StorageTabActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.media.MediaBufferCache;
import com.ralvovo.dragon.media.VideoTextureView;
import com.ralvovo.model.DoseSlot;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.IpcamRecordFile;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.RectangleFenceView;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.CodeMaps;
import com.ralvovo.util.FpsCounter;
import com.ralvovo.util.MediaHelper;
import com.ralvovo.util.ModelLookup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

public class OGReplayActivity extends BaseActivity implements Observer {

    /**
     * Key under which recordListener is added in onResume and removed in onPause; both calls must
     * use the same name.
     */
    private static String storageHandlerName = "AVERRSTORAGEHANDLER";
    private LinearLayout replayLayout;
    private Spinner ipcamSpinner = null;

    /**
     * Sensors of the current device whose function mentions continuous recording.
     * showCameraRecords appends to this list without clearing it, so onPause clears it to keep a
     * later onResume from adding duplicates.
     */
    ArrayList<IpcamInfo> continuousFiles = new ArrayList<IpcamInfo>();
    private VideoTextureView videoView;
    private ImageView playButton;
    boolean playing = false;
    private String requestHex;
    /**
     * Despite its name, onResume stores the selected device's OPU uid here. It is the first
     * argument of the media request and one of the two ids a decoded frame's session id must
     * match.
     */
    private String startTimeMs;

    String ipcamId;
    String sessionId;

    private TextView timeLabel1;
    private TextView timeLabel2;
    private TextView timeLabel3;
    private TextView timeLabel4;

    private ArrayList devices;
    private int deviceIndex;
    private int spinnerSelection = 0;

    private int bitmapWidth = 640;
    private int bitmapHeight = 480;

    private Date fileStartDate;
    private Date fileEndDate;

    int selectedIndex;
    ImageView selectedArrow;
    RectangleFenceView fenceView;
    ProgressBar storageLoadBar;
    ProgressBar seekBar;
    LinearLayout seekbarGroup;
    TextView debugText;
    private ImageView preVideoButton;
    private ImageView nextVideoButton;
    private ImageButton preTimeButton;
    private ImageButton nextTimeButton;

    TextView progressStartTime;
    TextView progressEndTime;

    /**
     * Sequence number of the most recent frame in the buffering state; decodeFrame below is the
     * matching value for the last decoded frame.
     */
    int bufferFrame = 0;
    private int decodeFrame = 0;
    float frameTime = 0;
    float bufferTime = 0;
    /**
     * Derived from an acknowledgement packet and subtracted from EventManager.instanceCount in
     * stopTimerIfReached.
     */
    int timeOffset = 0;
    /**
     * Wall-clock time at which startPlayback sent its media request.
     */
    long startTimeMsValue = 0;
    /**
     * Records whose start time falls inside the current window, rebuilt by loadRecordFiles and
     * indexed by selectedIndex.
     */
    IpcamRecordFile recordFileList;

    /**
     * Zero means no frame has been buffered since the last start or stop; update() uses that to
     * post the first-frame handler message only once.
     */
    long lastFrameMs = 0;

    /**
     * The visible timeline window. The shift methods mutate these Date objects in place rather
     * than replacing them.
     */
    Date startDate;
    Date endDate;

    private ActionBar actionBar;
    /**
     * Watchdog timer created by startPlayback; stopPlayback and stopTimerIfReached cancel it and
     * set it to null.
     */
    private Timer playTimer = null;
    boolean ready = false;
    private TextView noReplayFileText;

    private String errorMessage = "";

    /**
     * Looks up every view, wires the click and touch listeners, and hides the seek bar group and
     * play button until a file is selected. The initial window is the three hours ending now, for
     * example 12:00 to 15:00 when created at 15:00.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("OGReplayActivity", " onCreate()");
        setContentView(R.layout.replay_video);

        actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.replay));
        actionBar.setItemListener(new ReplayActionBarListener(this));

        replayLayout = (LinearLayout) findViewById(R.id.replayLayout);
        ipcamSpinner = (Spinner) findViewById(R.id.ipcams_spinner);
        seekbarGroup = (LinearLayout) findViewById(R.id.replaySeekbarGroup);

        videoView = (VideoTextureView) findViewById(R.id.replayView);
        seekBar = (ProgressBar) findViewById(R.id.replayVideoSeekBar);
        progressStartTime = (TextView) seekbarGroup.findViewById(R.id.progress_start_time);
        progressEndTime = (TextView) seekbarGroup.findViewById(R.id.progress_end_time);
        storageLoadBar = (ProgressBar) findViewById(R.id.replayStorageLoad);

        debugText = (TextView) findViewById(R.id.debugTextView);

        preVideoButton = (ImageView) findViewById(R.id.pre_video);
        nextVideoButton = (ImageView) findViewById(R.id.next_video);

        VideoNavClickListener videoNavClickListener = new VideoNavClickListener(this);

        preVideoButton.setOnClickListener(videoNavClickListener);
        nextVideoButton.setOnClickListener(videoNavClickListener);

        preTimeButton = (ImageButton) findViewById(R.id.pre_time_btn);
        nextTimeButton = (ImageButton) findViewById(R.id.next_time_btn);

        TimeButtonClickListener tmpClickListener = new TimeButtonClickListener(this);

        preTimeButton.setOnClickListener(tmpClickListener);
        nextTimeButton.setOnClickListener(tmpClickListener);

        selectedArrow = (ImageView) findViewById(R.id.selected_arrow);

        selectedArrow.setVisibility(View.INVISIBLE);

        fenceView = (RectangleFenceView) findViewById(R.id.file_bars);
        ProgressTouchListener progressTouchListener = new ProgressTouchListener(this);
        fenceView.setOnTouchListener(progressTouchListener);
        playButton = (ImageView) findViewById(R.id.playImageView);

        playButton.setOnClickListener(new ReplayClickListener(this));

        noReplayFileText = (TextView) findViewById(R.id.no_replay_file);

        seekbarGroup.setVisibility(View.INVISIBLE);
        playButton.setVisibility(View.INVISIBLE);

        // The replay seek bar is shown from the start, while the storage loading spinner stays
        // hidden until startPlayback shows it.
        seekBar.setVisibility(View.VISIBLE);
        storageLoadBar.setVisibility(View.GONE);

        timeLabel1 = (TextView) findViewById(R.id.text_time1);
        timeLabel2 = (TextView) findViewById(R.id.text_time2);
        timeLabel3 = (TextView) findViewById(R.id.text_time3);
        timeLabel4 = (TextView) findViewById(R.id.text_time4);

        videoView.setBackgroundColor(0xff000000);

        endDate = new Date();
        startDate = new Date(endDate.getTime() - (3 * 3600000));
        showTimeLabels(startDate, endDate);

        recordFileList = new IpcamRecordFile();
    }

    /**
     * Subscribes to the three observables and the command listener, then fills the spinner. If
     * there is no device or no continuous-recording sensor, it shows the no-file text and returns
     * before any spinner or timeline setup.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("OGReplayActivity", " onResume()");

        CommandSender commandSender = CommandSender.getInstance();
        MediaConnMgr mediaConnMgr = commandSender.getMediaManager();
        mediaConnMgr.addObserver(this);
        commandSender.addListener(storageHandlerName, recordListener);
        EventManager.getInstance().addObserver(this);
        DeviceManager.getInstance().addObserver(this);

        devices = DeviceManager.getInstance().getDevicesCopy();

        // The session count is used directly as the index into the device list, so it must be
        // smaller than devices.size() for the get below.
        deviceIndex = OGApplication.getInstance().getSessionCount();
        if (devices != null && devices.size() > 0) {
            startTimeMs = ((OpuInfo) devices.get(deviceIndex)).getOpuUid();
            showCameraRecords();
        }

        if ((devices != null && devices.size() > 0) && continuousFiles != null && continuousFiles.size() > 0) {
            replayLayout.setVisibility(View.VISIBLE);
            noReplayFileText.setVisibility(View.GONE);
        } else {
            replayLayout.setVisibility(View.GONE);
            noReplayFileText.setVisibility(View.VISIBLE);
            return;
        }

        String[] items = new String[continuousFiles.size()];
        for (int i = 0; i < continuousFiles.size(); i++) {
            items[i] = continuousFiles.get(i).getDisplayName();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                this, R.layout.replay_spinner_item, items);
        adapter.setDropDownViewResource(R.layout.replay_spinner_down_item);

        ipcamSpinner.setAdapter(adapter);
        ipcamSpinner.setOnItemSelectedListener(new OpuSelectedListener(this));
        // The second argument animates the change to the remembered selection; the listener
        // attached just above receives the selection event.
        ipcamSpinner.setSelection(spinnerSelection, true);

        // Draws the timeline bars for the current window from recordFileList.
        needsLoginRedirect();
    }

    /**
     * Stops playback before removing the observers. clearRecordState then sets the record
     * manager's fetched start and end to null, so the next window shift counts as outside the
     * fetched range and asks the device for a fresh index.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("OGReplayActivity", " onPause()");

        stopPlayback(true);
        CommandSender commandSender = CommandSender.getInstance();
        MediaConnMgr mediaConnMgr = commandSender.getMediaManager();
        mediaConnMgr.deleteObserver(this);
        commandSender.removeListener(storageHandlerName);
        EventManager.getInstance().deleteObserver(this);
        DeviceManager.getInstance().deleteObserver(this);

        clearRecordState();
    }

    /**
     * Dispatches on the kind of object the observables deliver. Packets carry control replies, and
     * DataFrames carry media frames that pass through a buffering state and then a decoding state.
     * Any exception is printed and dropped, so one bad frame or packet does not end the
     * observation.
     */
    @Override
    public void update(Observable o, Object data) {
        try {
            if (data instanceof Packet) {
                Packet packet = (Packet) data;
                String packetName = packet.getToken();

                if (packetName.equals("SERVICE_POLICY")) {
                    String opuUid = packet.getAttribute("AGENT_UID");
                } else if (packetName.equals("START_FILE_MEDIA_ACK")) {
                    if (CodeMaps.pendingCount != 0) {
                        timeOffset = EventManager.instanceCount / CodeMaps.pendingCount;
                    }

                    showFileInfo(packet);
                } else if (packetName.equals("FILE_INDEX")) {
                    String opuUid = packet.getAttribute("AGENT_UID");
                    String status = packet.getAttribute("STATUS");
                    if (ipcamId.equalsIgnoreCase(opuUid)) {
                        loadRecordFiles();
                        needsLoginRedirect();

                        handler.sendEmptyMessageDelayed(2, 300);
                    }
                }
            } else if (data instanceof DataFrame) {
                DataFrame dataFrame = (DataFrame) data;
                String mediaProtocol = dataFrame.getState();

                if (mediaProtocol.equalsIgnoreCase("buffering")) {
                    Log.i("OGReplayActivity", "update(b) " + dataFrame.getSequence());

                    // Posts handler message 1 one second after the first buffered frame since
                    // playback started or stopped; later frames find lastFrameMs non-zero and skip
                    // this.
                    if (lastFrameMs == 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                    }

                    // Switches the frame object itself to the decoding state and records its
                    // timestamp as the buffered position.
                    dataFrame.setState("decoding");
                    bufferTime = dataFrame.getTimestamp();
                    lastFrameMs = System.currentTimeMillis();

                    // for buffering frames
                    sessionId = String.valueOf(dataFrame.getSessionId());

                    bufferFrame = dataFrame.getSequence();
                    setBufferingState(1);
                    // The watchdog timer is cancelled once a buffered timestamp equals
                    // instanceCount minus timeOffset. With instanceCount 100 and timeOffset 25,
                    // that is a timestamp of exactly 75.
                    stopTimerIfReached(dataFrame.getTimestamp());
                } else if (mediaProtocol.equalsIgnoreCase("decoding")) {
                    Log.i("OGReplayActivity", "update(d) " + dataFrame.getSequence());
                    byte[] imageData = dataFrame.getPayload();

                    int payloadType = dataFrame.getPayloadType();
                    String ssrc = String.valueOf(dataFrame.getSessionId());

                    // Only frames whose session id equals the device uid or the camera id are
                    // drawn. Frames from any other session are printed and dropped before the
                    // frame counters change.
                    if (ssrc.equals(startTimeMs) || ssrc.equals(ipcamId)) {
                        frameTime = dataFrame.getTimestamp();
                        decodeFrame = dataFrame.getSequence();
                    } else {
                        System.out.println("@@@@@@@@@@@ weird === ssrc=" + ssrc + " supposed to be=" + startTimeMs + " ipcamId" + ipcamId);
                        return;
                    }

                    // Type 100 frames are read as pixels from MediaBufferCache, and type 26 frames
                    // are decoded from their payload bytes. Both clear the buffering indicator
                    // first. Any other type is ignored and leaves the indicator as it was.
                    switch (payloadType) {
                        case 100:
                            setBufferingState(0);
                            showH264Frame(dataFrame);
                            break;
                        case 26:
                            setBufferingState(0);
                            showJpegFrame(imageData);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Handles the acknowledgement packet on the UI thread through StartFileAckRunnable.
     */
    private void showFileInfo(Packet packet) {
        runOnUiThread(new StartFileAckRunnable(this, packet));
    }

    /**
     * Posts the progress and buffering update to the UI thread, with 1 for buffering and 0 for a
     * decoded frame.
     */
    private void setBufferingState(int isBuffering) {
        runOnUiThread(new ReplayProgressRunnable(this, isBuffering));
    }

    /**
     * Compares with == only, so a timestamp that skips past the target value never cancels the
     * timer here.
     */
    private void stopTimerIfReached(long step) {
        if (step == (EventManager.instanceCount - timeOffset)) {
            if (playTimer != null) {
                playTimer.cancel();
                playTimer = null;
            }
        }
    }

    /**
     * Hands the frame to the texture view. When the FPS counter is enabled it also reports media
     * state for the current session; any Throwable is printed rather than passed up.
     */
    private void showBitmap(Bitmap bitmap) {
        try {
            videoView.setBitmap(bitmap);

            if (FpsCounter.isEnabled()) {
                MediaHelper.applyMediaState(false, sessionId);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Decode options come from MediaHelper for this session. A payload that BitmapFactory cannot
     * decode gives null, and that frame is then skipped without drawing.
     */
    private void showJpegFrame(byte[] imageData) {
        BitmapFactory.Options options = MediaHelper.decodeBitmapOptions(imageData, sessionId);
        Bitmap bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length, options);

        if (bitmap != null) {
            updateBitmapSize(bitmap.getWidth(), bitmap.getHeight());
            Log.i("OGReplayActivity",
                    "bm " + bitmapWidth + "x" + bitmapHeight + "fcnt-->" + decodeFrame + ",time---->" + frameTime + " CmdConstants.AVE_TIME="
                            + EventManager.instanceCount + " bufLen=" + imageData.length);
            showBitmap(bitmap);
        }
    }

    /**
     * The frame's range start is used as both row stride and width, and its range end as height. A
     * 640 by 480 frame therefore has stride 640, so row r starts at index r times 640 in the int
     * buffer. Any Throwable, including a missing buffer, silently skips the frame.
     */
    private void showH264Frame(DataFrame dataFrame) {
        try {
            int[] intArrayBuffer = MediaBufferCache.getInstance().getIntBuffer(sessionId, dataFrame.getRangeStart(), dataFrame.getRangeEnd());

            Bitmap bitmap = MediaBufferCache.getInstance().getBitmap(sessionId, dataFrame.getRangeStart(), dataFrame.getRangeEnd());
            if (bitmap != null) {
                // Holds the bitmap's monitor while copying pixels, so any other code that locks
                // this bitmap does not see a partly written frame.
                synchronized (bitmap) {
                    bitmap.setPixels(intArrayBuffer, 0, dataFrame.getRangeStart(), 0, 0, dataFrame.getRangeStart(), dataFrame.getRangeEnd());
                }
                updateBitmapSize(bitmap.getWidth(), bitmap.getHeight());
                Log.i("OGReplayActivity",
                        "264 bm " + bitmapWidth + "x" + bitmapHeight + "fcnt-->" + decodeFrame + ",time---->" + frameTime + " CmdConstants.AVE_TIME="
                                + EventManager.instanceCount);
                showBitmap(bitmap);
            }
        } catch (Throwable t) {
        }
    }

    /**
     * Records the frame size, which starts at 640 by 480, and logs only when a frame arrives with
     * different dimensions.
     */
    private void updateBitmapSize(int width, int height) {
        if (bitmapWidth != width || bitmapHeight != height) {
            bitmapWidth = width;
            bitmapHeight = height;

            Log.i("OGReplayActivity", "** bitmap wxh :" + bitmapWidth + "x" + bitmapHeight);
        }
    }

    /**
     * Requests the selected record from the media manager and starts a one-second watchdog. It
     * returns early if the device model is not allowed or the window has no records. The request
     * carries the device uid, the hex string "ffffffff" from Integer.toHexString(-1), the camera
     * id, the selected index as text, and the record's start time.
     */
    final void startPlayback() {
        try {
            playing = true;

            if (!ModelLookup.isModelAllowed((OpuInfo) devices.get(deviceIndex))) {
                DragonNotifier.showExceededMessage(this, R.string.in_plan_to_view_event, startTimeMs);
                return;
            }

            if (recordFileList == null) {
                return;
            } else if (recordFileList.getRecordCount() == 0) {
                return;
            }

            // Switches to a light background with no bitmap and shows the loading spinner until
            // frames arrive.
            videoView.setBackgroundColor(0xfff9f9f9);
            videoView.setBitmap((Bitmap) null);
            storageLoadBar.setVisibility(View.VISIBLE);

            MediaConnMgr mediaConnMgr = CommandSender.getInstance().getMediaManager();

            // Counters and lastFrameMs are reset so the first buffered frame of this request posts
            // handler message 1 again.
            bufferFrame = 0;
            decodeFrame = 0;

            lastFrameMs = 0;
            requestHex = Integer.toHexString(-1);
            String fileIndex = String.valueOf(selectedIndex);
            String date = recordFileList.getRecord(selectedIndex).getStartTime();
            mediaConnMgr.sendPacket(startTimeMs, requestHex, ipcamId, fileIndex, date);

            playButton.setVisibility(View.GONE);

            startTimeMsValue = System.currentTimeMillis();

            // Any earlier timer is cancelled before it is replaced, so only one WaitWatchdogTask
            // runs at a time. It first fires after one second and then every second.
            if (playTimer != null) {
                playTimer.cancel();
            }
            playTimer = null;
            playTimer = new Timer();
            playTimer.schedule(new WaitWatchdogTask(this), 1000, 1000);

        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Maps a numeric status to a message and shows it in a dialog. For example, "307" gives the
     * insufficient-storage text when isInsufficient is true and the drive-offline text otherwise.
     */
    void showErrorCode(String status, boolean isInsufficient) {
        try {
            // A status that is not an integer throws, and the catch ignores it silently. A code
            // without a mapping leaves errorMessage empty, so no dialog is shown.
            errorMessage = "";
            int errorCode = Integer.parseInt(status);
            if (errorCode == 301) {
                errorMessage = getString(R.string.file_not_found);
            } else if (errorCode == 302) {
                errorMessage = getString(R.string.vieo_is_saving);
            } else if (errorCode == 303) {
                errorMessage = getString(R.string.allow_max_visit);
            } else if (errorCode == 304) {
                errorMessage = getString(R.string.fail_due_to_poor_network);
            } else if (errorCode == 305) {
                errorMessage = getString(R.string.writing_error);
            } else if (errorCode == 306) {
                errorMessage = getString(R.string.no_storage_disk);
            } else if (errorCode == 307) {
                errorMessage = isInsufficient ? getString(R.string.insufficient_storage) : getString(R.string.flash_drive_offline);
            } else if (errorCode == 308) {
                errorMessage = getString(R.string.ipcam_offline_when_event);
                storageLoadBar.setVisibility(View.INVISIBLE);
            } else if (errorCode == 309) {
                errorMessage = getString(R.string.file_not_found_309);
            } else if (errorCode == 310) {
                errorMessage = getString(R.string.file_not_found_310);
            } else if (errorCode == 311) {
                errorMessage = getString(R.string.hbr_out_plan);
            } else if (errorCode == 312) {
                errorMessage = getString(R.string.replay_unavail_3g);
            } else if (errorCode == 313) {
                errorMessage = getString(R.string.replay_unavail_3g_313);
            } else if (errorCode == -101) {
                errorMessage = getString(R.string.network_error);
            } else if (errorCode == 8320) {
                errorMessage = getString(R.string.ipcam_local_storage_offline);
            }

            if (org.apache.commons.lang.StringUtils.isNotBlank(errorMessage)) {
                DragonNotifier.createDialog(this,
                        R.string.error, errorMessage,
                        R.string.ok, new DismissClickListener(this)).show();
            }

            // Every code except 200 and 303, including codes without a message, shows the play
            // button again and hides the spinner. For 308 this replaces the INVISIBLE set above
            // with GONE.
            if (errorCode != 200 && errorCode != 303) {
                playButton.setVisibility(View.VISIBLE);
                storageLoadBar.setVisibility(View.GONE);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Receives command replies for storage; onResume registers it under storageHandlerName.
     */
    private CommandListener recordListener = new ReplayEventCallback(this);

    /**
     * Receives the delayed what=1 and what=2 messages posted from update() and the window-change
     * methods.
     */
    final Handler handler = new ReplayHandler(this);

    /**
     * Shows or hides the play button through TimeoutRunnable on the UI thread.
     */
    void setPlayButtonState(boolean show) {
        try {
            runOnUiThread(new TimeoutRunnable(this, show));
        } catch (Exception e) {

        }
    }

    /**
     * Treats step as milliseconds after the selected file's start. For example, a 10:00:00 start
     * with step 90000 gives "10:01:30" over the month and day. With no file selected, step is read
     * as an absolute epoch time.
     */
    String formatStartTime(int step) {
        Date targetDate = new Date();
        if (fileStartDate != null) {
            targetDate.setTime(fileStartDate.getTime() + step);
        } else {
            targetDate.setTime(step);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss\nM/dd");
        return sdf.format(targetDate);
    }

    /**
     * Same two-line format as formatStartTime, offset from the selected file's end. It falls back
     * to an absolute epoch time when no end is known.
     */
    final String formatEndTime(int step) {
        Date targetDate = new Date();
        if (fileEndDate != null) {
            targetDate.setTime(fileEndDate.getTime() + step);
        } else {
            targetDate.setTime(step);
        }

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss\nM/dd");
        return sdf.format(targetDate);
    }

    /**
     * Returns the screen to its idle state: it clears media on the media manager, resets progress
     * to zero, restores the black background and play button, and cancels the watchdog. cleanAll
     * is not read in this method.
     */
    void stopPlayback(boolean cleanAll) {
        try {
            playing = false;

            MediaConnMgr mediaConnMgr = CommandSender.getInstance().getMediaManager();
            mediaConnMgr.shouldReportStats();
            mediaConnMgr.clearMedia();

            lastFrameMs = 0;

            progressStartTime.setText(formatStartTime(0));

            playButton.setVisibility(View.VISIBLE);
            progressStartTime.setText(formatStartTime(0));

            videoView.setBackgroundColor(0xff000000);
            videoView.setBitmap((Bitmap) null);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(0);

            if (playTimer != null) {
                playTimer.cancel();
                playTimer = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds the timeline bars from recordFileList, with the window bounds formatted as
     * "yyyy-MM-dd HH:mm:ss" and no last point.
     */
    public void needsLoginRedirect() {
        Point lastPoint = new Point(0, 0);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String sdfStartDate = sdf.format(startDate);
        String sdfEndDate = sdf.format(endDate);

        fenceView.setup(this, recordFileList, lastPoint, sdfStartDate, sdfEndDate);
    }

    // select the previous record file
    public void openPhoneVerify() {

        stopPlayback(false);

        if (selectedIndex - 1 >= 0) {
            selectedIndex--;
            selectFile(selectedIndex);

            // The arrow's x is the fence view's left edge plus the bar's left position; the y
            // passed to moveArrow is not used.
            Point trianglePoint = fenceView.getNextTopLeft(selectedIndex);//get current location using index
            int progressStartPoint = (int) fenceView.getX();
            moveArrow(trianglePoint.x + progressStartPoint, 0);
        }
    }

    // select the next record file
    public void openLogin() {

        // The count is read before stopping playback. A move is allowed only while the next index
        // stays below it, so the last file cannot advance.
        int nowRecordCount = recordFileList.getRecordCount();

        stopPlayback(false);

        if (selectedIndex + 1 < nowRecordCount) {
            selectedIndex++;
            selectFile(selectedIndex);

            Point trianglePoint = fenceView.getNextTopLeft(selectedIndex);//get current location using index
            int progressStartPoint = (int) fenceView.getX();
            moveArrow(trianglePoint.x + progressStartPoint, 0);

        }
    }

    // move the time window back by 3 hours
    public void shiftWindowBack() {

        stopPlayback(false);

        endDate.setTime(startDate.getTime());
        startDate.setTime(endDate.getTime() - (3 * 3600 * 1000));

        String currentOpuUUID = OGApplication.getInstance().getSessionState().loggedInUser;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String cameFetchedStartDate = EventManager.getInstance().getRecordManager().getStartTime();
        String cameFetchedEndDate = EventManager.getInstance().getRecordManager().getEndTime();

        boolean needsHttpUpdate = false;

        String sdfStartDate = sdf.format(startDate);
        String sdfEndDate = sdf.format(endDate);

        try {
            // Compares at one-second resolution. A fetched start that cannot be parsed throws into
            // the catch, which leaves needsHttpUpdate false and takes the local path.
            if (cameFetchedStartDate == null || startDate.getTime() / 1000 < sdf.parse(cameFetchedStartDate).getTime() / 1000) {
                EventManager.getInstance().getRecordManager().setStartTime(sdfStartDate);
                needsHttpUpdate = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // needsHttpUpdate is used to check if current request is inside the cameFetchedDate
        if (needsHttpUpdate) {
            DeviceCommands commands = DeviceCommands.getInstance();
            fenceView.setup(this, null, new Point(0, 0), sdfStartDate, sdfEndDate);
            commands.getFileIndex(ipcamId, currentOpuUUID, sdfStartDate, sdfEndDate);
        } else {
            loadRecordFiles();
            fenceView.setup(this, recordFileList, new Point(0, 0), sdfStartDate, sdfEndDate);
            handler.sendEmptyMessageDelayed(2, 300);
        }

        showTimeLabels(startDate, endDate);

        selectedArrow.setVisibility(View.INVISIBLE);
        // Index -1 clears the selection; selectFile then skips showFileRange and moving the arrow,
        // and startPlayback needs a new selection.
        selectFile(-1);
    }

    // move the time window forward by up to 3 hours
    public void shiftWindowForward() {

        Date currentDate = new Date();
        // Seconds between now and the window end, truncated to an int.
        int temp = (int) ((currentDate.getTime() - endDate.getTime()) / 1000);

        Date newStDate = new Date();
        Date newEnDate = new Date();
        // update only if the window ends at least 3 minutes before now
        if (temp >= 180) {

            stopPlayback(false);

            // If a full three-hour step would pass now, the window is clamped to the three hours
            // ending now, and only the new span from the old end to now is requested. For example,
            // an end of 14:00 at 15:30 gives a window of 12:30–15:30 and a request for
            // 14:00–15:30.
            if (endDate.getTime() + (3 * 3600 * 1000) > currentDate.getTime()) {
                newStDate.setTime(endDate.getTime());
                newEnDate.setTime(currentDate.getTime());

                startDate.setTime(currentDate.getTime() - (3 * 3600 * 1000));
                endDate.setTime(currentDate.getTime());
            } else {
                startDate.setTime(endDate.getTime());
                endDate.setTime(startDate.getTime() + (3 * 3600 * 1000));

                newStDate.setTime(startDate.getTime());
                newEnDate.setTime(endDate.getTime());
            }

            String currentOpuUUID = OGApplication.getInstance().getSessionState().loggedInUser;

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String cameFetchedStartDate = EventManager.getInstance().getRecordManager().getStartTime();
            String cameFetchedEndDate = EventManager.getInstance().getRecordManager().getEndTime();

            boolean needsHttpUpdate = false;

            String sdfStartDate = sdf.format(newStDate);
            String sdfEndDate = sdf.format(newEnDate);

            try {
                // Asks for a new index only when the new window end is later than the latest end
                // already fetched, or none is recorded. The fetched end is then advanced to the
                // requested end.
                if (cameFetchedEndDate == null || endDate.getTime() / 1000 > sdf.parse(cameFetchedEndDate).getTime() / 1000) {
                    EventManager.getInstance().getRecordManager().setEndTime(sdfEndDate);
                    needsHttpUpdate = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // needsHttpUpdate is used to check if current request is inside the cameFetchedDate
            if (needsHttpUpdate) {
                DeviceCommands commands = DeviceCommands.getInstance();
                // The bars use the full window, while the index request above covers only the new
                // span from sdfStartDate to sdfEndDate.
                fenceView.setup(this, null, new Point(0, 0), sdf.format(startDate), sdf.format(endDate));
                commands.getFileIndex(ipcamId, currentOpuUUID, sdfStartDate, sdfEndDate);
            } else {
                loadRecordFiles();
                fenceView.setup(this, recordFileList, new Point(0, 0), sdf.format(startDate), sdf.format(endDate));
                handler.sendEmptyMessageDelayed(2, 300);
            }

            showTimeLabels(startDate, endDate);

            selectedArrow.setVisibility(View.INVISIBLE);
            selectFile(-1);
        }
    }

    /**
     * Labels the timeline at its start, one hour later, two hours later and its end. For a
     * 09:00–12:00 window that gives 09:00, 10:00, 11:00 and 12:00. The fourth label comes from
     * endDate itself, not from another hour added.
     */
    public void showTimeLabels(Date startDate, Date endDate) {

        Date stDateLabel = new Date(startDate.getTime());

        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss\nM/dd");
        String t1 = sdf.format(stDateLabel);
        timeLabel1.setText(t1);
        stDateLabel.setTime(stDateLabel.getTime() + (60 * 60 * 1000));
        String t2 = sdf.format(stDateLabel);
        timeLabel2.setText(t2);
        stDateLabel.setTime(stDateLabel.getTime() + (60 * 60 * 1000));
        String t3 = sdf.format(stDateLabel);
        timeLabel3.setText(t3);
        String t4 = sdf.format(endDate);
        timeLabel4.setText(t4);
    }

    /**
     * Shows the selected record's start and end under the seek bar, and stores them as
     * fileStartDate and fileEndDate for the two format methods. The end time is parsed from
     * getDay() in the full date-time format. The seek bar group and play button are made visible
     * whatever the index, even after a parse failure.
     */
    public void showFileRange(int index) {
        try {
            if (index >= 0) {
                DoseSlot selectedFile = recordFileList.getRecord(index);
                SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                SimpleDateFormat fmt2 = new SimpleDateFormat("HH:mm:ss\nM/dd");

                Date fStartTime = fmt.parse(selectedFile.getStartTime());

                fileStartDate = new Date(fStartTime.getTime());
                String sTime = fmt2.format(fStartTime);
                progressStartTime.setText(sTime);

                Date fEndTime = fmt.parse(selectedFile.getDay());

                fileEndDate = new Date(fEndTime.getTime());
                String eTime = fmt2.format(fEndTime);
                progressEndTime.setText(eTime);
            } else {
                progressStartTime.setText(null);
                progressEndTime.setText(null);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        seekbarGroup.setVisibility(View.VISIBLE);
        playButton.setVisibility(View.VISIBLE);
    }

    /**
     * Centres the arrow on xPos by subtracting half its width; for example, xPos 300 with a
     * 40-pixel arrow gives x 280. progressY is ignored.
     */
    public void moveArrow(int xPos, int progressY) {
        selectedArrow.setX(xPos - (selectedArrow.getWidth() / 2));
        selectedArrow.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the index before asking the fence view for its position. The fence view is queried
     * even for -1, but only a non-negative index updates the time range and moves the arrow.
     */
    final void selectFile(int index) {
        selectedIndex = index;
        Point trianglePoint = fenceView.getNextTopLeft(selectedIndex);// get current location using index

        if (selectedIndex >= 0) {
            showFileRange(selectedIndex);

            int xLoc = (int) fenceView.getX() + trianglePoint.x;
            int yLoc = (int) fenceView.getY() + trianglePoint.y;

            moveArrow(xLoc, yLoc);
        }
    }

    // collect the records that start inside the current time window
    private void loadRecordFiles() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long timeSecond;
        Date startFileTime;
        try {

            if (recordFileList != null) {
                recordFileList.clearRecords();
            }

            for (DoseSlot event : (java.util.ArrayList<DoseSlot>) EventManager.getInstance().getRecordManager().getRecordsCopy()) {
                startFileTime = sdf.parse(event.getStartTime());
                timeSecond = startFileTime.getTime() / 1000;

                String logTag = "OGReplayActivity";
                StringBuilder msg = new StringBuilder();
                msg.append(" timeSecond:");
                msg.append(timeSecond);
                msg.append(" currentStartMs:");
                msg.append(startDate.getTime());
                msg.append(" CurrentEndMs:");
                msg.append(endDate.getTime());
                Log.i(logTag, msg.toString());

                if (timeSecond >= (startDate.getTime() / 1000) && timeSecond < (endDate.getTime() / 1000)) {
                    recordFileList.addRecord(event);
                } else if (timeSecond > (endDate.getTime() / 1000)) {
                    break;
                }
            }
            Log.i("OGReplayActivity", " ipcamRecordFileInfo.size():" + recordFileList.getRecordCount());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Appends every sensor of the selected device whose function text contains
     * "continuous-recording"; these become the spinner items.
     */
    private void showCameraRecords() {
        if (devices != null) {
            OpuInfo opuInfo = (OpuInfo) devices.get(deviceIndex);
            ArrayList<IpcamInfo> sensorDataList = opuInfo.getSensorDataList();
            for (IpcamInfo sensor : sensorDataList) {
                if (sensor.getFunction().contains("continuous-recording")) {
                    continuousFiles.add(sensor);
                }
            }
        }
    }

    /**
     * Asks the hosting tab activity to show its "event" tab. Nothing happens when this activity
     * has no parent.
     */
    public void switchToEventTab() {
        StorageTabActivity tabActivity = (StorageTabActivity) getParent();
        if (tabActivity != null) {
            tabActivity.switchTab("event");
        }
    }

    /**
     * Empties the event manager's records, nulls its fetched start and end so later window shifts
     * fetch again, and empties the sensor list.
     */
    private void clearRecordState() {
        EventManager eventManager = EventManager.getInstance();
        eventManager.clearRecords();
        eventManager.getRecordManager().setStartTime(null);
        eventManager.getRecordManager().setEndTime(null);

        continuousFiles.clear();
    }
}
