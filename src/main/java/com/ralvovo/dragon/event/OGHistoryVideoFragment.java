/*
 * Plays back one recorded event's video. loadIntent reads the event details from the activity
 * intent, fills the detail views and registers the fragment with the media, event and device
 * managers, plus a storage command listener. startPlayback sends the playback request and opens a
 * codec writer. Packets and DataFrames then arrive through update; each frame is decoded to a
 * bitmap, drawn and, while writing is on, fed to a writer that records a temporary mp4. The writer
 * state is shared between update and UI actions and guarded by writerLock. A later play press
 * moves the recording into the home folder for sharing, and onPause undoes the registrations and
 * deletes any leftover temp file.
 */
package com.ralvovo.dragon.event;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvovo.avcodecwrapper.AVCodecWrapper;
import com.ralvovo.cndragon.R;
import com.ralvovo.command.CommandListener;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.command.SessionManager;
import com.ralvovo.media.MediaConnMgr;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.adapter.EventListAdapter;
import com.ralvovo.dragon.media.MediaBufferCache;
import com.ralvovo.dragon.media.VideoTextureView;
import com.ralvovo.dragon.ui.ListPanel;
import com.ralvovo.dragon.ui.ListPanelItem;
import com.ralvovo.model.ItemCollection;
import com.ralvovo.model.MediaFile;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.CodeMaps;
import com.ralvovo.util.CodecUtils;
import com.ralvovo.util.FpsCounter;
import com.ralvovo.util.MediaHelper;
import com.ralvovo.util.ModelLookup;
import com.ralvovo.util.UrlHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

/**
 * Implements Observer so one update method receives both control Packets and DataFrame video data
 * from every manager that loadIntent registers it with.
 */
public class OGHistoryVideoFragment extends Fragment implements Observer {
	/**
	 * Key under which storageObserver is added in loadIntent and removed in onPause; both calls
	 * must use the same key or the listener stays registered.
	 */
	private static String storageKey = "AVERRSTORAGEHANDLER";

	// playback recorded media
	VideoTextureView historyView;
	private ImageView playView;
	ActionBar actionBar;
	ProgressBar storageLoad; // pending storage server response
	ProgressBar videoSeekBar;
	TextView startText;
	TextView endText;
	LinearLayout seekbarGroup;
	private String eventId;
	private String opuName, opuId;
	private String ipcamId;
	private String ipcamName;
	private String trigDevice;
	private String trigType;
	private String triggerTypeText;
	private String trigTime;
	private boolean hasSnapshot;
	private String recordingStatus;
	private TextView hisEventIdText;
	private TextView hisOpuText;
	private TextView hisTriggerDeviceText;
	private TextView hisTriggerTypeText;
	private TextView hisTriggerTimeText;
	private AVCodecWrapper codecWrapper;
	private String savedFilePath;
	private View seekbarGroupView;
	TextView poorNetworkText;

	/**
	 * Defaults used until the first decoded frame reports its size through updateBitmapSize;
	 * openCodecWriter sizes the codec from these fields, so a writer opened before any frame
	 * arrives uses 640x480.
	 */
	private int videoWidth = 640, videoHeight = 480;
	String ssrcId;
	/**
	 * Sequence of the last buffering frame; startPlayback resets it and frameCount to 0 for each
	 * new playback.
	 */
	int lastFrameNo = 0;
	private int frameCount = 0;
	float frameTime = 0;
	float currentTime = 0;
	/**
	 * Recomputed in update as EventManager.instanceCount / CodeMaps.pendingCount when the divisor
	 * is non-zero. For example, 9000 / 3 gives 3000, so stopTimerAtPosition stops the timer at
	 * timestamp 6000.
	 */
	int timeOffset = 0;
	long startTimeMillis = 0;
	/**
	 * Zero means no buffering frame has arrived for the current playback. The first one then
	 * schedules message 1 on uiHandler after 1000 ms, and later frames do not.
	 */
	long lastUpdateMillis = 0;
	private Timer playTimer = null;
	private boolean snapshotReady = false;
	/**
	 * Guards codecWrapper and writing across openCodecWriter, closeWriterAndSave, both render
	 * paths and both restart methods.
	 */
	private Object writerLock = new Object();
	private boolean writing = false;
	/**
	 * When non-null and restartPending is set, a play press shares the video instead of replaying
	 * it.
	 */
	Uri sharedVideoUri = null;
	// 3 = jpeg frames, 1 = h264 frames
	private int writerMode = 3;

	/**
	 * Set by the first pass through onPlayClicked; later presses take the share or replay branch.
	 * closeWriterAndSave posts a refresh only while this is set.
	 */
	boolean restartPending = false;
	boolean autoPlay = true;
	boolean networkOk = false;
	private CommandListener storageObserver = new HistoryVideoPlaybackListener(this);
	final Handler uiHandler = new HistoryVideoHandler(this);
	String errorMessage = "";
	private AlertDialog alertDialog;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.history_video, container, false);
	}

	public void onStart() {
		super.onStart();
		// onStart can run again after the fragment is stopped; the null check keeps the share item
		// and listener from being added twice. The share item sits at index 0, which loadIntent
		// and showShareMenu address directly.
		networkOk = FpsCounter.isEnabled();
		if (actionBar == null) {
			actionBar = (ActionBar) getView().findViewById(R.id.action_bar);
			actionBar.addItem(ActionBarAction.Share, R.id.action_bar_share);
			actionBar.setItemListener(new HistoryActionBarListener(this));
		}
	}

	public void onResume() {
		super.onResume();
		// The intent is reloaded on every resume, because onPause tears down the playback state
		// and all observer registrations.
		Intent i = getActivity().getIntent();
		loadIntent(i);
	}

	/**
	 * Unregisters first so no frames or packets arrive while playback is reset.
	 * resetPlayback(true) closes the writer without posting a refresh, and deleteTempFile discards
	 * any recording that was not moved.
	 */
	public void onPause() {
		super.onPause();
		CommandSender sender = CommandSender.getInstance();
		MediaConnMgr mediaMgr = sender.getMediaManager();
		mediaMgr.deleteObserver(this);
		sender.removeListener(OGHistoryVideoFragment.storageKey);
		resetPlayback(true);
		deleteTempFile();
		EventManager.getInstance().deleteObserver(this);
		DeviceManager.getInstance().deleteObserver(this);
		snapshotReady = false;
	}

	public void loadIntent(Intent intent) {
		try {
			// Clears the previous event's playback and temporary recording before this event's
			// data is bound.
			resetPlayback(true);
			deleteTempFile();
			seekbarGroup = (LinearLayout) getView().findViewById(R.id.seekbarGroup);
			historyView = (VideoTextureView) getView().findViewById(R.id.historyView);
			playView = (ImageView) getView().findViewById(R.id.playView);
			videoSeekBar = (ProgressBar) getView().findViewById(R.id.videoSeekBar);
			startText = (TextView) seekbarGroup.findViewById(R.id.start);
			endText = (TextView) seekbarGroup.findViewById(R.id.end);
			storageLoad = (ProgressBar) getView().findViewById(R.id.storageLoad);
			hisEventIdText = (TextView) getView().findViewById(R.id.hisEventId);
			hisOpuText = (TextView) getView().findViewById(R.id.hisOpu);
			hisTriggerDeviceText = (TextView) getView().findViewById(R.id.hisTriggerDevice);
			hisTriggerTypeText = (TextView) getView().findViewById(R.id.hisTriggerType);
			hisTriggerTimeText = (TextView) getView().findViewById(R.id.hisTriggerTime);
			poorNetworkText = (TextView) getView().findViewById(R.id.poor_network);
			seekbarGroupView = getView().findViewById(R.id.seekbarGroup);
			debugTextView = (TextView) getView().findViewById(R.id.debugTextView);
			savingTextView = (TextView) getView().findViewById(R.id.savingTextView);
			savingProgressBar = (ProgressBar) getView().findViewById(R.id.savingProgressBar);

			eventId = intent.getStringExtra("eventId");
			opuName = intent.getStringExtra("opuName");
			opuId = intent.getStringExtra("opuId");
			ipcamId = intent.getStringExtra("ipcamId");
			ipcamName = intent.getStringExtra("ipcamName");
			trigDevice = intent.getStringExtra("trig_device");
			trigType = intent.getStringExtra("trig_type");
			trigTime = intent.getStringExtra("trig_time");
			hasSnapshot = intent.getBooleanExtra("hasSnapshot", false);
			recordingStatus = intent.getStringExtra("recordingStatus");
			playView.setVisibility(View.VISIBLE);

			seekbarGroupView.setVisibility(View.VISIBLE);
			storageLoad.setVisibility(View.INVISIBLE);
			poorNetworkText.setVisibility(View.GONE);
			boolean hasMasterFragment = intent.getBooleanExtra("hasMasterFragment", false);
			if (hasSnapshot) {
				seekbarGroup.setVisibility(View.VISIBLE);
				storageLoad.setVisibility(View.VISIBLE);
				// Item 0 is the share action added in onStart; it is shown only when a snapshot
				// exists.
				actionBar.setItemVisible(0, true);
			} else {
				actionBar.setItemVisible(0, false);
			}
			actionBar.setTitle(ipcamName);
			hisEventIdText.setText(getString(R.string.event_id) + ": " + eventId);
			hisOpuText.setText(getString(R.string.opu) + ": " + opuName);
			hisTriggerDeviceText.setText(getString(R.string.trig_device) + ": " + trigDevice);

			// parseEventTypes yields string resource ids, which are joined with commas. Two types
			// give "A,B", and an empty list leaves "". shareMedia reuses the text in its subject.
			triggerTypeText = "";
			ArrayList<Integer> triggerTypes = EventListAdapter.parseEventTypes(trigType);
			for (Integer triggerType : triggerTypes) {
				if (triggerTypeText.length() > 0) {
					triggerTypeText = triggerTypeText + ",";
				}
				triggerTypeText = triggerTypeText + getString(triggerType);
			}

			hisTriggerTypeText.setText(getString(R.string.trig_type) + ": " + triggerTypeText);
			hisTriggerTimeText.setText(trigTime);
			playView.setOnClickListener(new FragmentClickListener(this));
			CommandSender sender = CommandSender.getInstance();
			MediaConnMgr mediaMgr = sender.getMediaManager();
			mediaMgr.addObserver(this);
			sender.addListener(OGHistoryVideoFragment.storageKey, this.storageObserver);
			EventManager eventMgr = EventManager.getInstance();
			eventMgr.addObserver(this);
			DeviceManager.getInstance().addObserver(this);

			// Snapshots are fetched only for a logged-in session. When none is cached, the
			// request's VIEW_SNAPSHOT_ACK later reaches update, which calls loadSnapshot.
			if (hasSnapshot && OGApplication.getInstance().getSessionState().isLoggedIn) {
				if (!eventMgr.hasSnapshotJpeg(eventId, ipcamId)) {
					snapshotReady = false;
					Log.i("History", "---- no snapshot for eventId:" + eventId + " ipcamId:" + ipcamId);
					DeviceCommands.getInstance().viewSnapshot(eventId, ipcamId, 1, 1);
				} else {
					snapshotReady = true;
					loadSnapshot();
				}
			}

			BaseActivity activity = (BaseActivity) this.getActivity();
			activity.releaseSessions();
			// Clearing tempFilePath lets the next startPlayback open a fresh writer, since it
			// opens one only when no temp file is pending.
			tempFilePath = null;
			savedFilePath = null;
			setSavingIndicator(false);

			// Any status other than "200" means no playable recording, so the error is shown at
			// once and sharing is hidden.
			if (recordingStatus != null && !recordingStatus.equals("200")) {
				showErrorForCode(recordingStatus, true);
				actionBar.setItemVisible(0, false);
			}
			if (hasMasterFragment) {
				actionBar.setHomeVisible(false);
			}
		} catch (Exception e) {
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			if (data instanceof Packet) {
				Packet packet = (Packet) data;
				String command = packet.getToken();

				// A policy packet for this fragment's opuId re-sends the snapshot request while a
				// snapshot is expected but still missing.
				if (command.equals("SERVICE_POLICY")) {
					String uid = packet.getAttribute("AGENT_UID");
					if (opuId != null && opuId.equals(uid) && hasSnapshot && !snapshotReady) {
						Log.i("History", "---- no snapshot for eventId:" + eventId + " ipcamId:" + ipcamId);
						DeviceCommands.getInstance().viewSnapshot(eventId, ipcamId, 1, 1);
					}
				} else if (command.equals("VIEW_SNAPSHOT_ACK")) {
					loadSnapshot();
				} else if (command.equals("DEL_EVENT_ACK")) {
					this.getActivity().runOnUiThread(new FragmentUpdateRunnable(this));
				} else {
					// Guards the division; while pendingCount is 0 the previous timeOffset stays
					// in effect.
					if (CodeMaps.pendingCount != 0) {
						timeOffset = EventManager.instanceCount / CodeMaps.pendingCount;
					}
					this.postUpdateOnUi(packet);
				}
			} else { // video data
				// Any non-Packet data is treated as a video frame; other types fail the cast and
				// land in the catch below.
				DataFrame dataFrame = (DataFrame) data;
				String state = dataFrame.getState();
				// A buffering frame records its timestamp, sequence and session id and shows
				// progress with pendingCount 1. The frame object's state is also switched to
				// "decoding".
				if (state.equalsIgnoreCase("buffering")) {
					Log.i("History", "update(b) " + dataFrame.getSequence());
					if (this.lastUpdateMillis == 0) {
						this.uiHandler.sendEmptyMessageDelayed(1, 1000);
					}
					dataFrame.setState("decoding");
					this.currentTime = dataFrame.getTimestamp();
					this.lastUpdateMillis = System.currentTimeMillis();
					this.ssrcId = String.valueOf(dataFrame.getSessionId());
					this.lastFrameNo = dataFrame.getSequence();
					this.postProgress(1);
					stopTimerAtPosition(dataFrame.getTimestamp());
				} else if (state.equalsIgnoreCase("decoding")) {
					Log.i("History", "update(d) " + dataFrame.getSequence());
					byte[] data2 = dataFrame.getPayload();
					int payloadType = dataFrame.getPayloadType();
					String sessionId = String.valueOf(dataFrame.getSessionId());
					// Only frames whose session id matches opuId or ipcamId are drawn; all others
					// are logged and skipped.
					if (sessionId.equals(this.opuId) || sessionId.equals(this.ipcamId)) {
						this.frameTime = dataFrame.getTimestamp();
						this.frameCount = dataFrame.getSequence();
						this.postViewVisibility(poorNetworkText, View.GONE);

						// Payload type 100 goes to render264Frame and 26 to renderJpegFrame; any
						// other value is dropped without drawing.
						switch (payloadType) {
						case 100:
							this.postProgress(0);
							this.render264Frame(dataFrame);
							break;
						case 26:
							this.postProgress(0);
							this.renderJpegFrame(data2);
							break;
						}
					} else
						System.out.println("@@@@@@@@@@@ weird === ssrc=" + sessionId + " supposed to be=" + this.opuId);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void postViewVisibility(TextView view, int visibility) {
		try {
			this.getActivity().runOnUiThread(new VisibilityRunnable(this, view, visibility));
		} catch (Throwable ignore) {
		}
	}

	/**
	 * Shows the dialog only when the user-info collection lists this eventId; its key and name are
	 * formatted into the message.
	 */
	final void showDeleteDialog() {
		try {
			EventManager em = EventManager.getInstance();
			ItemCollection ic = em.getUserInfo();
			if (ic.getItems().contains(eventId)) {
				String msg = String.format(getString(R.string.del_event_by), eventId, ic.getKey(), ic.getName());
				DragonNotifier.createDialog(getActivity(), -1, msg, R.string.ok, new GoToStorageClickListener(this)).show();
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * decode rgb bitmap from jpeg byte array
	 * 
	 */
	private void renderJpegFrame(byte[] data) {
		// openCodecWriter passes writerMode to initWriter, so the mode set here applies to the
		// next writer opened, including one reopened by restartVideoWriterB.
		if (this.writerMode != 3)
			this.writerMode = 3;

		BitmapFactory.Options opts = MediaHelper.decodeBitmapOptions(data, this.ssrcId);
		Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		if (bm != null) {
			// The size is updated before the writer call so the writer receives this frame's
			// dimensions.
			this.updateBitmapSize(bm.getWidth(), bm.getHeight());
			Log.i("History", "bm " + this.videoWidth + "x" + this.videoHeight + "fcnt-->" + this.frameCount + ",time---->" + this.frameTime + " CmdConstants.AVE_TIME=" + EventManager.instanceCount + " bufLen=" + data.length);

			synchronized (writerLock) {
				// Frames are written only while writing is on and the writer is healthy. A result
				// of -100 closes and reopens the writer, then adds this frame again.
				if (this.writing && codecWrapper.hasWriter() && !codecWrapper.hasWriterFailedBefore()) {
					int result = codecWrapper.addVideoWriterB(data, 0, data.length, this.videoWidth, this.videoHeight);
					if (result == -100) {
						this.restartVideoWriterB(data, 0, data.length, this.videoWidth, this.videoHeight);
					}
				}
			}

			this.displayBitmap(bm);
		}
	}

	/**
	 * NOTE: use common buffer to render video frame when streaming
	 * 
	 */
	private void render264Frame(DataFrame dataFrame) {
		if (this.writerMode != 1)
			this.writerMode = 1;

		try {
			// The buffer and bitmap come from a shared cache keyed by ssrcId and the frame's
			// range. setPixels takes rangeStart as stride and width and rangeEnd as height, so the
			// buffer must hold at least start times end ints.
			int[] intBuffer = MediaBufferCache.getInstance().getIntBuffer(this.ssrcId, dataFrame.getRangeStart(), dataFrame.getRangeEnd());
			Bitmap bitmp = MediaBufferCache.getInstance().getBitmap(this.ssrcId, dataFrame.getRangeStart(), dataFrame.getRangeEnd());
			if (bitmp != null) {
				// Locks the cached bitmap so other code locking the same object does not read it
				// mid-update.
				synchronized (bitmp) {
					bitmp.setPixels(intBuffer, 0, dataFrame.getRangeStart(), 0, 0, dataFrame.getRangeStart(), dataFrame.getRangeEnd());
				}
				this.updateBitmapSize(bitmp.getWidth(), bitmp.getHeight());

				Log.i("History", "264 bm " + this.videoWidth + "x" + this.videoHeight + "fcnt-->" + this.frameCount + ",time---->" + this.frameTime + " CmdConstants.AVE_TIME=" + EventManager.instanceCount);
				synchronized (writerLock) {
					if (this.writing && codecWrapper.hasWriter() && !codecWrapper.hasWriterFailedBefore()) {
						int result = codecWrapper.addVideoWriterI(intBuffer, 0, this.videoWidth, this.videoHeight, 0, 0);
						if (result == -100) {
							this.restartVideoWriterI(intBuffer, 0, intBuffer.length, this.videoWidth, this.videoHeight);
						}
					}
				}

				this.displayBitmap(bitmp);
			}
		} catch (Throwable t) {
		}
	}

	/**
	 * Draws the frame on the texture view; when FpsCounter is enabled it also calls
	 * applyMediaState for the current ssrcId.
	 */
	private void displayBitmap(Bitmap bitmp) {
		try {
			this.historyView.setBitmap(bitmp);

			if (FpsCounter.isEnabled())
				MediaHelper.applyMediaState(false, this.ssrcId);
		} catch (Throwable th) {
		}
	}

	/**
	 * update passes 1 while a frame is buffering and 0 just before a frame is drawn.
	 */
	private void postProgress(int pendingCount) {
		this.getActivity().runOnUiThread(new ProgressUpdateRunnable(this, pendingCount));
	}

	/**
	 * Converts milliseconds to m:ss with no hour field. For example, 75500 gives 75 s, so 1 min 15
	 * s, "1:15"; 5000 gives "0:05"; 3600000 gives "60:00".
	 */
	String formatTime(int time) {
		int secs = time / 1000;
		int mins = secs / 60;
		secs = secs % 60;
		String t = mins + ":";
		if (secs < 10)
			t += "0" + secs;
		else
			t += secs;
		return t;
	}

	private void postUpdateOnUi(Packet packet) {
		this.getActivity().runOnUiThread(new PlaybackStartRunnable(this, packet));
	}

	/**
	 * Can run off the UI thread when called from update. snapshotReady turns true only if the
	 * cached bytes decode to a bitmap, and the drawing itself is posted to the UI thread.
	 */
	private void loadSnapshot() {
		try {
			EventManager eventMgr = EventManager.getInstance();
			byte[] data = eventMgr.getSnapshotJpeg(eventId, ipcamId);
			if (data != null) {
				final Bitmap bitmp = BitmapFactory.decodeByteArray(data, 0, data.length);
				Log.e("History", "updateSnapshot - a data.len=" + data.length);
				if (bitmp != null) {
					this.snapshotReady = true;
					getActivity().runOnUiThread(new SnapshotRunnable(this, bitmp));
				}
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Writes the cached snapshot as a quality-100 JPEG named from the current time
	 * (yyyyMMddHHmmss) under the home path, then hands it to the media scanner.
	 */
	final void saveSnapshot() {
		byte[] data;
		try {
			data = EventManager.getInstance().getSnapshotJpeg(eventId, ipcamId);
			if (data != null) {
				try {
					FileOutputStream out = null;
					final Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
					String filename = CodecUtils.formatNow("yyyyMMddHHmmss");
					String storage_state = Environment.getExternalStorageState();

					if (storage_state.equals(Environment.MEDIA_MOUNTED)) {
						final File app_file_dir = Environment.getExternalStorageDirectory();
						final File saveFileDir = new File(app_file_dir.getAbsolutePath() + UrlHelper.getHomePath() + "/" + filename + ".jpg");
						saveFileDir.getParentFile().mkdirs();
						saveFileDir.createNewFile();
						out = new FileOutputStream(saveFileDir);
						bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
						out.flush();
						out.close();
						MediaFile mf = new MediaFile(saveFileDir.getAbsolutePath(), "image/jpeg");
						this.scanMediaFile(mf);
					} else {
						DragonNotifier.showSimpleToast(this.getActivity(), getString(R.string.no_external_storage_on_phone), false);
					}
				} catch (FileNotFoundException fe) {
					fe.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Stops the timer only on an exact timestamp match with instanceCount minus timeOffset; a
	 * frame that skips past that value leaves the timer running.
	 */
	private void stopTimerAtPosition(long position) {
		if (position == EventManager.instanceCount - this.timeOffset) {
			if (playTimer != null) {
				playTimer.cancel();
				playTimer = null;
			}
		}
	}

	/**
	 * reset for next play
	 */
	void resetPlayback(boolean finalize) {
		try {
			// Stream and writer teardown happens when the recording status is "200" or null; for
			// other statuses nothing is reset.
			if (recordingStatus == null || recordingStatus.equals("200")) {
				MediaConnMgr mediaMgr = CommandSender.getInstance().getMediaManager();
				mediaMgr.shouldReportStats();
				mediaMgr.clearMedia();
				this.lastUpdateMillis = 0;

				// With finalize true, closeWriterAndSave records the temp file path but posts no
				// refresh.
				this.closeWriterAndSave(finalize); // make sure all data goes into file
				startText.setText(this.formatTime(0));
				videoSeekBar.setProgress(0);
				videoSeekBar.setSecondaryProgress(0);
				playView.setVisibility(View.VISIBLE);
				poorNetworkText.setVisibility(View.GONE);
				if (playTimer != null) {
					playTimer.cancel();
					playTimer = null;
				}
				// The event snapshot is redrawn as the idle picture once playback is reset.
				if (hasSnapshot) {
					this.loadSnapshot();
				}
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Maps a storage status code to a message. For 307 the text depends on autoPlay. Unknown codes
	 * leave errorMessage empty, so no dialog is shown. Any status other than 200 or 303 brings the
	 * play button back and hides the loading views.
	 */
	void showErrorForCode(String statusStr, boolean autoPlay) {
		// A non-numeric status makes parseInt throw; the catch then leaves the views as they were
		// and shows no dialog.
		try {
			errorMessage = "";
			int status = Integer.parseInt(statusStr);
			if (status == 301)
				errorMessage = getString(R.string.file_not_found);
			else if (status == 302)
				errorMessage = getString(R.string.vieo_is_saving);
			else if (status == 303)
				errorMessage = getString(R.string.allow_max_visit);
			else if (status == 304)
				errorMessage = getString(R.string.fail_due_to_poor_network);
			else if (status == 305)
				errorMessage = getString(R.string.writing_error);
			else if (status == 306)
				errorMessage = getString(R.string.no_storage_disk);
			else if (status == 307) {
				if (autoPlay) {
					errorMessage = getString(R.string.insufficient_storage);
				} else {
					errorMessage = getString(R.string.flash_drive_offline);
				}
			} else if (status == 308) {
				errorMessage = getString(R.string.ipcam_offline_when_event);
				storageLoad.setVisibility(View.INVISIBLE);
			} else if (status == 309)
				errorMessage = getString(R.string.file_not_found_309);
			else if (status == 310)
				errorMessage = getString(R.string.file_not_found_310);
			else if (status == 311)
				errorMessage = getString(R.string.hbr_out_plan);
			else if (status == 312)
				errorMessage = getString(R.string.replay_unavail_3g);
			else if (status == 313)
				errorMessage = getString(R.string.replay_unavail_3g_313);
			else if (status == -101) {
				errorMessage = getString(R.string.network_error);
			} else if (status == 8320) {
				errorMessage = getString(R.string.ipcam_local_storage_offline);
			}

			if (org.apache.commons.lang.StringUtils.isNotBlank(errorMessage)) {
				DragonNotifier.createDialog(this.getActivity(), R.string.error, errorMessage, R.string.ok, new HistoryDialogDismissListener(this)).show();
			}

			if (status != 200 && status != 303) {
				playView.setVisibility(View.VISIBLE);
				storageLoad.setVisibility(View.GONE);
				poorNetworkText.setVisibility(View.GONE);
			}
		} catch (Exception ignore) {
		}
	}

	/**
	 * Posts TimeoutToastRunnable with the flag; the catch covers a fragment no longer attached to
	 * an activity.
	 */
	void setLoadingOnUi(boolean active) {
		try {
			this.getActivity().runOnUiThread(new TimeoutToastRunnable(this, active));
		} catch (Exception ignore) {
		}
	}

	/**
	 * Attaches whatever shareUri currently holds, so it must be set before this is called. The
	 * body is built as HTML with <p> breaks and converted by Html.fromHtml. The closing sentence
	 * depends on whether a snapshot or a video is shared.
	 */
	void shareMedia(String mimeType) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_SEND);
			String subject = String.format(this.getString(R.string.sensor_value_name), this.triggerTypeText, this.opuName);
			sendIntent.setType(mimeType);
			sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);

			StringBuilder bodyText = new StringBuilder();
			bodyText.append(String.format(this.getString(R.string.sensor_value_name), this.triggerTypeText, this.opuName) + "<p>");
			bodyText.append(String.format(this.getString(R.string.email_event_content), this.eventId, this.trigTime, this.trigDevice) + "<p>");
			if (mimeType.equals("image/jpeg")) {
				bodyText.append(String.format(this.getString(R.string.snapshot_is_shared_by), this.getString(R.string.app_title)) + " ");
			} else {
				bodyText.append(String.format(this.getString(R.string.video_clip_is_shared_by), this.getString(R.string.app_title)) + " ");
			}
			bodyText.append(UrlHelper.getWebStoreUrl(this.getActivity()));

			sendIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(bodyText.toString()));
			this.startActivity(Intent.createChooser(sendIntent, this.getString(R.string.share)));
		} catch (Exception ignore) {
		}
	}

	/**
	 * Lists the snapshot entry (id 0) only when a snapshot has loaded; the video entry (id 1) is
	 * always offered. The panel is anchored to action bar item 0.
	 */
	final void showShareMenu() {
		ListPanel panel = new ListPanel(this.getActivity(), 1);

		if (snapshotReady) {
			ListPanelItem item = new ListPanelItem(0, this.getString(R.string.snapshot));
			item.setValue("snapshot");
			panel.addAction(item);
		}

		ListPanelItem item2 = new ListPanelItem(1, this.getString(R.string.video));
		item2.setValue("video");
		panel.addAction(item2);

		panel.show(actionBar.getItem(0).getView());
		panel.setItemClickListener(new HistoryMenuCallback(this));
	}

	/**
	 * Acts in steps. The first press plays, or moves an existing recording to the home folder.
	 * Once restartPending is set, a press shares the saved video if its URI is known, otherwise
	 * waits on the writer or replays.
	 */
	final void onPlayClicked() {
		if (!ModelLookup.isModelAllowed(DeviceManager.getInstance().getDevice(this.opuId))) {
			DragonNotifier.showExceededMessage(getActivity(), R.string.in_plan_to_view_event, this.opuId);
			return;
		} else if (recordingStatus != null && !recordingStatus.equals("200")) {
			showErrorForCode(recordingStatus, true);
			return;
		}

		// If restartPending is set and a temp file still exists, neither branch returns, so the
		// code below moves the file again.
		if (this.restartPending) {
			if (this.sharedVideoUri != null) {
				shareMedia("video/mp4");
				return;
			} else if (tempFilePath == null) {
				if (this.writing)
					this.setSavingIndicator(true);
				else
					this.startPlayback();
				return;
			}
		}

		this.restartPending = true;

		// move the recorded video into the app folder
		if (tempFilePath != null) {
			File tempFile = new File(tempFilePath);
			if (tempFile.exists()) {
				File app_file_dir = Environment.getExternalStorageDirectory();
				final String prefix = app_file_dir.getAbsolutePath();
				String storage_state = Environment.getExternalStorageState();
				if (storage_state.equals(Environment.MEDIA_MOUNTED)) {
					String homePath = prefix + UrlHelper.getHomePath();
					File homeDir = new File(homePath);
					if (homeDir.exists() || homeDir.mkdirs()) {
						SimpleDateFormat df = new SimpleDateFormat("MMddyyyyHHmmss");
						String datetime = df.format(new Date());
						String renameStr = homePath + "/rec" + datetime + ".mp4";
						File renameFile = new File(renameStr);
						if (tempFile.renameTo(renameFile)) {
							this.savedFilePath = renameStr;
							MediaFile mf = new MediaFile(this.savedFilePath, "video/mp4");
							this.scanMediaFile(mf);
						}
					}
				} else {
					DragonNotifier.showSimpleToast(this.getActivity(), getString(R.string.no_external_storage_on_phone), false);
				}
			}
		} else if (this.writing) {
			this.setSavingIndicator(true);
		} else {
			this.startPlayback();
			this.setSavingIndicator(true);
		}
	}

	/**
	 * Destroys any previous codec and builds one at the current frame size. Any old fixed-name
	 * temp file is deleted before initWriter reuses the name. writing becomes true even when
	 * storage is unmounted and no writer exists; the render paths also check hasWriter, so frames
	 * are then only drawn. Any exception turns writing off and drops the codec.
	 */
	private void openCodecWriter() {
		synchronized (this.writerLock) {
			try {
				if (codecWrapper != null) {
					codecWrapper.destroyCodec();
					codecWrapper = null;
				}

				codecWrapper = new AVCodecWrapper(this.videoWidth, this.videoHeight);

				if (!codecWrapper.hasWriter() && !codecWrapper.hasWriterFailedBefore()) {
					File app_file_dir = Environment.getExternalStorageDirectory();
					String prefix = app_file_dir.getAbsolutePath();
					String storage_state = Environment.getExternalStorageState();
					if (storage_state.equals(Environment.MEDIA_MOUNTED)) {
						String homePath = prefix + UrlHelper.getHomePath();
						File app_dir = new File(homePath);
						if (!app_dir.exists() && !app_dir.mkdirs()) {
							return;
						}
						String filename = homePath + "/opgtmpstorage.mp4";
						File file = new File(filename);
						if (file.exists()) {
							file.delete();
						}
						codecWrapper.initWriter(this.videoWidth, this.videoHeight, 5, 12800, filename, this.writerMode, 0);
					} else {
						this.getActivity().runOnUiThread(new NoStorageToastRunnable(this));
					}
				}
				this.writing = true;
			} catch (Exception e) {
				this.writing = false;
				codecWrapper = null;
			}
		}
	}

	String tempFilePath;

	/**
	 * Stores the writer's file name in tempFilePath before closing, so onPlayClicked can later
	 * move the file. closeOnly true suppresses the refresh that a pending restart would otherwise
	 * post.
	 */
	final void closeWriterAndSave(boolean closeOnly) {
		synchronized (this.writerLock) {
			try {
				this.tempFilePath = codecWrapper.getFilename();
				Log.i("History", "&&&&&&& filename=" + this.tempFilePath);
				this.writing = false;

				if (codecWrapper != null) {
					codecWrapper.closeWriter();
					codecWrapper.destroyCodec();
					codecWrapper = null;
				}

				if (this.restartPending && !closeOnly) {
					this.getActivity().runOnUiThread(new HistoryRefreshRunnable(this));
				}
			} catch (Exception e) {
				this.writing = false;
				codecWrapper = null;
			}
		}
	}

	/**
	 * Scans a single path with no MIME type given; the completion listener receives the MediaFile.
	 */
	private void scanMediaFile(MediaFile mf) {
		String[] paths = new String[1];
		paths[0] = mf.getPath();
		MediaScannerConnection.scanFile(this.getActivity(), paths, null, new MediaScanCompletionListener(this, mf));
	}

	Uri shareUri;

	/**
	 * In public-access sessions the leave-app dialog comes first and its listener continues the
	 * share; otherwise the snapshot is shared directly.
	 */
	final void downloadSnapshot() {
		if (SessionManager.isPubAccess) {
			this.showDialog(new ShareJpegDialogListener(this));
		} else {
			shareMedia("image/jpeg");
		}
	}

	final void shareVideo() {
		DragonNotifier.showCustomToast(this.getActivity(), this.savedFilePath, true);
		shareMedia("video/mp4");
	}

	/**
	 * No-op when no path is set; otherwise the path is cleared even if the file was already gone.
	 */
	final void deleteTempFile() {
		try {
			if (this.tempFilePath != null) {
				File file = new File(tempFilePath);
				if (file.exists())
					file.delete();
				tempFilePath = null;
			}
		} catch (Exception ignore) {
		}
	}

	final void showShareConfirm() {
		DragonNotifier.createDialogWithNegative(this.getActivity(), R.string.share, R.string.pellenor_video_sharing, R.string.share, R.string.no, new ShareConfirmListener(this)).show();
	}

	TextView debugTextView;

	/**
	 * Dismisses any dialog this method showed before, so at most one of them is visible.
	 */
	public void showDialog(DialogInterface.OnClickListener listener) {
		if (alertDialog != null) {
			alertDialog.dismiss();
			alertDialog = null;
		}
		alertDialog = DragonNotifier.createLeaveAppDialog(this.getActivity(), listener);
		alertDialog.show();
	}

	/**
	 * Sends the playback request and starts WaitTimeoutTask every second after a one-second delay.
	 * A new writer opens only when no temp file is pending, because openCodecWriter deletes the
	 * fixed-name temp file.
	 */
	final void startPlayback() {
		try {
			if (!ModelLookup.isModelAllowed(DeviceManager.getInstance().getDevice(this.opuId))) {
				DragonNotifier.showExceededMessage(getActivity(), R.string.in_plan_to_view_event, this.opuId);
				return;
			} else if (recordingStatus != null && !recordingStatus.equals("200")) {
				this.autoPlay = true;
				this.showErrorForCode(recordingStatus, this.autoPlay);
				this.setSavingIndicator(false);
				return;
			}
			this.storageLoad.setVisibility(View.VISIBLE);
			CommandSender sender = CommandSender.getInstance();
			MediaConnMgr mediaMgr = sender.getMediaManager();
			// Zeroing lastUpdateMillis lets the first buffering frame of this playback schedule
			// the handler message.
			this.lastFrameNo = this.frameCount = 0;
			this.lastUpdateMillis = 0;
			mediaMgr.sendPacket(this.opuId, this.eventId, this.ipcamId, null, null);
			this.playView.setVisibility(View.GONE);
			startTimeMillis = System.currentTimeMillis();
			if (playTimer != null) {
				playTimer.cancel();
			}
			playTimer = null;
			playTimer = new Timer();
			playTimer.schedule(new WaitTimeoutTask(this), 1000, 1000);

			if (this.tempFilePath == null) {
				this.openCodecWriter();
			}
		} catch (Throwable t) {
		}
	}

	private TextView savingTextView;
	private ProgressBar savingProgressBar;

	/**
	 * Changes views directly, so it must be called on the UI thread.
	 */
	final void setSavingIndicator(boolean saving) {
		if (saving) {
			this.savingTextView.setText(R.string.generating_video_clip);
			this.savingProgressBar.setVisibility(View.VISIBLE);
		} else {
			this.savingTextView.setText("");
			this.savingProgressBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Called from inside the render path's writerLock block; the nested synchronized sections work
	 * because Java monitors are reentrant. restartPending is cleared so closeWriterAndSave posts
	 * no refresh, and it is restored only if the reopened writer accepts the frame.
	 */
	private void restartVideoWriterI(int[] data, int offset, int length, int w, int h) {
		boolean ok = false;
		boolean restartOld = this.restartPending;
		this.restartPending = false;

		this.closeWriterAndSave(ok);
		this.deleteTempFile();
		this.openCodecWriter();

		synchronized (this.writerLock) {
			if (this.writing && codecWrapper.hasWriter() && !codecWrapper.hasWriterFailedBefore()) {
				codecWrapper.addVideoWriterI(data, 0, this.videoWidth, this.videoHeight, 0, 0);
				this.restartPending = restartOld;
			}
		}
	}

	/**
	 * Byte-frame counterpart of restartVideoWriterI: it closes and discards the recording, reopens
	 * the writer, re-adds the frame and restores restartPending only on success.
	 */
	private void restartVideoWriterB(byte[] data, int offset, int length, int w, int h) {
		boolean ok = false;
		boolean restartOld = this.restartPending;
		this.restartPending = false;

		this.closeWriterAndSave(ok);
		this.deleteTempFile();
		this.tempFilePath = null;
		this.openCodecWriter();

		synchronized (this.writerLock) {
			if (this.writing && codecWrapper.hasWriter() && !codecWrapper.hasWriterFailedBefore()) {
				codecWrapper.addVideoWriterB(data, 0, data.length, this.videoWidth, this.videoHeight);
				this.restartPending = restartOld;
			}
		}
	}

	/**
	 * An open writer keeps its size; the new dimensions take effect the next time openCodecWriter
	 * runs.
	 */
	private void updateBitmapSize(int w, int h) {
		if (this.videoWidth != w || this.videoHeight != h) {
			this.videoWidth = w;
			this.videoHeight = h;
			Log.i("History", "** bitmap wxh :" + this.videoWidth + "x" + this.videoHeight);
		}
	}
}
