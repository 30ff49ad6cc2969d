/*
 * One grid cell of a multi-camera view: it inflates a layout sized from the grid dimensions, shows
 * decoded frames and drives overlays for loading, error, subscription and offline states. Callers
 * construct it and call bind with a camera, then feed frames through onFrame and errors through
 * onVideoError. Most state changes go as messages to CellHandler, so they run on its thread. A
 * CountdownController held in loader times playback, and onCountdownFinished either pauses into
 * the subscribe state or offers reload. The MediaEventListener receives the start, stop and
 * single-video requests.
 */
package com.ralvovo.dragon.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.adapter.CountdownCallback;
import com.ralvovo.dragon.adapter.CountdownController;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.PlaybackState;
import com.ralvovo.util.CodeMaps;
import com.ralvovo.util.FpsCounter;
import com.ralvovo.util.MediaHelper;
import com.ralvovo.util.ModelLookup;

public class VideoCell extends RelativeLayout implements CountdownCallback {

	// Handler message codes
	static final int SHOW_NO_VIDEO_IMAGE_MSG = 7;
	static final int SHOW_RELOAD_BTN = 8;
	static final int LINE_NO_CAMMSG_MSG = 9;
	static final int SHOW_ERROR_MSG = 10;
	static final int SHOW_MEDIA_ACK_ERROR_MSG = 11;
	static final int SHOW_PROGRESSBAR = 12;
	static final int SHOW_DISABLED_MSG = 13;
	static final int VIDEO_BUSY_MSG = 14;
	static final int SHOW_NO_CAM_MSG = 15;
	static final int SHOW_FPS = 16;
	static final int START_PLAY = 17;
	static final int UNPAID8StREAMS_OVER_MSG = 18;
	static final int LIVESTREAMING_OFF_MSG = 19;
	/**
	 * Equal to status 311, which onVideoError forwards unchanged as a message code.
	 */
	static final int SUBSCRIBE_VIDEO_MSG = 311;

	// Countdown types passed to CountdownController.start
	static final int EXC_TYPE_1 = 0;
	/**
	 * loadPlayer uses EXC_TYPE_1 after the first frame; the disabled and paused countdowns use
	 * EXC_TYPE_2.
	 */
	static final int EXC_TYPE_2 = 1;

	private ImageView broadcastIndicator;
	/**
	 * The running countdown, replaced by loadPlayer, tryAutoPlay and onCountdownFinished, and
	 * stopped and cleared by release.
	 */
	public CountdownController loader;
	public View view = null;
	public VideoTextureView videoView = null;
	public ProgressBar progressBar = null;
	public TextView titleText = null;
	public Button reloadButton = null;
	public Button subscribeButton = null;
	public Button errorButton = null;
	public TextView bottomText = null;
	public TextView serviceTimeText = null;
	public TextView offlineText = null;
	public ImageView noVideoImage = null;

	public String displayName = null;
	public String cameraId = null;
	public String uid = null;
	public String cameraName = null;
	public Bitmap lastBitmap = null;
	/**
	 * Set on each accepted frame and on each play request.
	 */
	public long lastUpdateTime = 0;

	/**
	 * Size the video fits into inside the cell, computed by updateScale.
	 */
	public int scaledWidth = 640;
	public int scaledHeight = 480;

	/**
	 * Dimensions of the last frame; a change triggers updateScale.
	 */
	public int videoWidth = 640;
	public int videoHeight = 480;

	/**
	 * Message for the last video error, read by CellHandler when it shows error states.
	 */
	public String errorText = "";
	public Paint textPaint = new Paint();

	MediaEventListener callback = null;

	/**
	 * True from the first accepted frame until hideControls or a paused countdown; it gates the
	 * FPS loop and the one START_PLAY per loading period.
	 */
	boolean loading = false;

	private int frameNo = 0;

	/**
	 * Copied from FpsCounter at construction; it enables the raw error codes in bottomText and the
	 * ack toasts.
	 */
	boolean debugMode = false;

	Context appContext;

	// Handler classes
	public Handler handler = 
			new CellHandler(this);
	
	/**
	 * One instance is reused for every frame post.
	 */
	public Runnable hideViewsTask = 
			new HideViewsRunnable(this);

	/**
	 * Only the layout is inflated here; the widget fields stay null until bind calls bindViews.
	 */
	public VideoCell(Context context, MediaEventListener cb) {
		super(context);
		view = createView(context);
		appContext = context;
		this.callback = cb;

		debugMode = FpsCounter.isEnabled();
	}

	/**
	 * Reload is offered only for a known, line-enabled camera whose reload button is enabled, and
	 * never while subscribe is showing, so the subscribe state is not overwritten.
	 */
	public void showReloadButton() {
		Log.i("CELL", "showReloadButton for " + uid);
		IpcamInfo ipcam = DeviceManager.getInstance().getCamera(uid);
		if (ipcam != null && ipcam.isLineEnabled()
				&& reloadButton.isEnabled()) {
			if (subscribeButton.getVisibility()!=View.VISIBLE) {
				Log.i("CELL", "showReloadButton, SHOW_RELOAD_BTN");
				handler.sendMessage(handler.obtainMessage(SHOW_RELOAD_BTN));
			}
		}
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			videoView.setBitmap(null);
			videoView = null;
			progressBar = null;
			titleText = null;
			reloadButton = null;
			offlineText = null;
			errorButton = null;
			serviceTimeText = null;
			subscribeButton = null;
			bottomText = null;
			view = null;
		} finally {
			super.finalize();
		}
	}

	/**
	 * The ids are copied first because bindViews uses them for the title and tag, and tryAutoPlay
	 * reads uid; its result is ignored here.
	 */
	public void bind(IpcamInfo ipcam) {
		uid = ipcam.getIpcamId();
		displayName = ipcam.getEndTime();
		cameraId = ipcam.getStartTime();
		cameraName = ipcam.getDisplayName();
		bindViews();
		tryAutoPlay();
	}

	// create video call area
	private View createView(Context context) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// ITEM_OFFSET dp converted to pixels is subtracted from DragonNotifier.pendingRequestCode
		// and screenHeight before dividing by the column and row counts. For example, with a 20 px
		// offset, a value of 1000 and 2 columns, cellWidth is 490 and the layout gets 486, which
		// leaves a 4 px gap.
		int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, VideoListAdapter.ITEM_OFFSET, context.getResources().getDisplayMetrics());
		
		int cellWidth = (DragonNotifier.pendingRequestCode - offset) / VideoListAdapter.COLUMN_NO;
		int cellHeight = (DragonNotifier.screenHeight - offset) / VideoListAdapter.ROW_NO;
		View view = inflater.inflate(R.layout.videocell, null);
		AbsListView.LayoutParams lp = new AbsListView.LayoutParams(cellWidth - 4,
				cellHeight - 4);
		view.setLayoutParams(lp);
		view.setBackgroundColor(0xFF000000);

		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.RED);
		textPaint.setTextSize(30);
		textPaint.setAntiAlias(true);
		textPaint.setTypeface(Typeface.MONOSPACE);
		textPaint.setTextAlign(Paint.Align.CENTER);

		return view;
	}

	// bind UI object
	private void bindViews() {
		videoView = (VideoTextureView) view.findViewById(R.id.videoView2);
		progressBar = (ProgressBar) view.findViewById(R.id.videoProgressBar2);
		titleText = (TextView) view.findViewById(R.id.videoTitle2);
		reloadButton = (Button) view.findViewById(R.id.videoReloadBtn);
		offlineText = (TextView) view.findViewById(R.id.offlineText);
		noVideoImage = (ImageView) view.findViewById(R.id.no_video_cell);
		errorButton = (Button) view.findViewById(R.id.mediaAckErrorBtn);
		serviceTimeText = (TextView) view.findViewById(R.id.service_time);
		subscribeButton = (Button) view.findViewById(R.id.subscribeBtn);
		broadcastIndicator = (ImageView) view.findViewById(R.id.broadcast_indicator);

		subscribeButton.setOnClickListener(new SubscribeClickListener(this));
		reloadButton.setOnClickListener(new ReloadClickListener(this));
		errorButton.setOnClickListener(new ErrorClickListener(this));
		bottomText = (TextView) view.findViewById(R.id.videoBottomText);
		titleText.setText(displayName + ":" + cameraName);
		videoView.setTag(uid);
		videoView.setBackgroundColor(0xFFEAEAEA);
		videoView.setOnClickListener(new VideoViewClickListener(this));
	}

	@Override
	public void onCountdownFinished(String _uid, int status) {
		try {
			// For status 0, playback stops, subscribe appears, the stream is marked PAUSED and a
			// new EXC_TYPE_2 countdown of ModelLookup.getIntervalMs(cameraId) runs in
			// serviceTimeText. For status 1, the stream is marked PREPARED and reload is offered;
			// other statuses do nothing.
			if (status == 0) {
				stopPlayback(_uid);
				progressBar.setVisibility(View.INVISIBLE);
				videoView.setBitmap(null);
				subscribeButton.setVisibility(View.VISIBLE);
				DeviceManager.getInstance().setStreamState(_uid,
						PlaybackState.PAUSED);

				MediaHelper.runCallback(loader);
				loader = new CountdownController(_uid);
				loader.start(ModelLookup.getIntervalMs(cameraId),
						serviceTimeText, this, EXC_TYPE_2);

				videoView.setBitmap(null);
				// Clearing loading lets a later startLoading run again.
				loading = false;
			} else if (status == 1) {
				DeviceManager.getInstance().setStreamState(_uid,
						PlaybackState.PREPARED);
				handler.sendMessage(handler.obtainMessage(SHOW_RELOAD_BTN, this));
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Fits the video into the cell without distortion. A 300x200 cell and a 640x480 video give 1.5
	 * > 1.33, so the height fills: scaledHeight is 200 and scaledWidth is 640*200/480 = 266 after
	 * integer division. A taller cell fills the width instead.
	 */
	public void updateScale() {
		int offset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, VideoListAdapter.ITEM_OFFSET, 
					this.getContext().getResources().getDisplayMetrics());
		int cellWidth = (DragonNotifier.pendingRequestCode - offset) / VideoListAdapter.COLUMN_NO;
		int cellHeight = (DragonNotifier.screenHeight - offset) / VideoListAdapter.ROW_NO;
		
		if ((cellWidth) / (float) cellHeight > videoWidth
				/ (float) videoHeight) {
			scaledWidth = (videoWidth * cellHeight) / videoHeight;
			scaledHeight = cellHeight;
		} else {
			scaledWidth = cellWidth;
			scaledHeight = (videoHeight * cellWidth) / videoWidth;
		}
	}

	void notifyPlay(String _uid) {
		try {
			if (callback != null) {
				callback.onStartMedia(_uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The countdown always stops; the listener is told to stop and the controls are hidden only
	 * while media is still active.
	 */
	void stopPlayback(String _uid) {
		try {

			this.release();

			if (MediaHelper.isActive(_uid)) {
				Log.e("CELL", "@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@@ Multi:: STOP A/V " + _uid);
				if (callback != null) {
					callback.onStopMedia(_uid);
				}
				this.hideControls();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Brings the overlays in line with the camera's current state; a missing camera clears the
	 * title and shows the no-video image.
	 */
	public void refresh() {
		try {
			IpcamInfo ipcam = DeviceManager.getInstance().getCamera(uid);
			if (ipcam != null) {// exist

				titleText.setText(displayName + ":" + cameraName);

				if (!ipcam.isReady()) {
					if (ipcam.isLineEnabled()) {
						offlineText.setVisibility(View.INVISIBLE);
					}
					// With the line on and no plan, the service time shows. With no plan and a
					// zero model timeout, subscribe shows. Every other case, including an enabled
					// plan, goes to the offline overlay.
					if (ipcam.isLineEnabled() && !ipcam.isPlanEnabled()) {
						serviceTimeText.setVisibility(View.VISIBLE);
					} else if (!ipcam.isPlanEnabled()
							&& ModelLookup.getTimeoutMs(cameraId) == 0) {
						videoView.setBitmap(null);
						subscribeButton.setVisibility(View.VISIBLE);
						progressBar.setVisibility(View.INVISIBLE);
					} else {
						handler.sendMessage(handler
								.obtainMessage(SHOW_NO_CAM_MSG));
					}

				}

				broadcastIndicator.setVisibility(ipcam.isAutoRecord() ? View.VISIBLE
						: View.GONE);
			} else {// delete camera
				handler.sendMessage(handler
						.obtainMessage(SHOW_NO_VIDEO_IMAGE_MSG));
				titleText.setText("");
				serviceTimeText.setVisibility(View.INVISIBLE);
				progressBar.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Frames are ignored when media is inactive for this uid or subscribe is showing; a null
	 * bitmap still refreshes lastUpdateTime and hides the overlays.
	 */
	public void onFrame(Bitmap bitmap, int frameNo) {
		try {
			if (MediaHelper.isActive(uid) && subscribeButton.getVisibility() != View.VISIBLE) {
				lastUpdateTime = System.currentTimeMillis();
				this.frameNo = frameNo;
				if (bitmap != null) {
					if (videoWidth != bitmap.getWidth()
							|| videoHeight != bitmap.getHeight()) {
						videoWidth = bitmap.getWidth();
						videoHeight = bitmap.getHeight();
						updateScale();
					}
					videoView.setBitmap(bitmap);
					// startLoading acts only on the first frame after loading was cleared.
					startLoading();
					
					if (FpsCounter.isEnabled()) {
						MediaHelper.startMediaImmediate(uid);
					}
				}

				// Posted to the view's thread, so the overlay changes run there and not on the
				// caller's thread.
				videoView.post(hideViewsTask);
			}
		} catch (Exception e) {
		}
	}

	public void onVideoError(int status) {
		try {
			Log.e("CELL", "Cell::videoErr()  status:" + status);
			// The text comes from CodeMaps.hbrErrorMessages when it holds the status, otherwise
			// from the generic connection error string; it is set before any message is sent.
			errorText = appContext.getString(CodeMaps.hbrErrorMessages.containsKey(status) ? (Integer) CodeMaps.hbrErrorMessages.get(status) : R.string.video_conn_err);
			// 313 joins the busy state, and any unlisted status becomes a media-ack error carrying
			// the code as text.
			switch (status) {
			case 311:
				handler.sendMessage(handler.obtainMessage(311));
				break;
			case 312:
			case 313:
				handler.sendMessage(handler.obtainMessage(VIDEO_BUSY_MSG));
				break;
			case 5314:
				handler.sendMessage(handler
						.obtainMessage(LIVESTREAMING_OFF_MSG));
				break;
			case 5435:
				handler.sendMessage(handler
						.obtainMessage(UNPAID8StREAMS_OVER_MSG));
				break;
			default:
				handler.sendMessage(handler.obtainMessage(SHOW_MEDIA_ACK_ERROR_MSG,
						String.valueOf(status)));
				break;
			}

		} catch (Exception e) {
		}
	}

	public void showErrorCode(int status) {
		try {
			// Only in debug mode; the raw status goes in arg1 for CellHandler to describe.
			if (debugMode) {
				handler.sendMessage(handler.obtainMessage(SHOW_ERROR_MSG,
						status, 0));
			}
		} catch (Exception e) {
		}
	}

	// true means load video
	public boolean tryAutoPlay() {
		// Returns true when the caller should start media; a missing or line-disabled camera, an
		// active stream, a disabled stream or an exception return false.
		try {
			IpcamInfo ipcam = DeviceManager.getInstance().getCamera(uid);
			if (ipcam != null
					&& ipcam.isLineEnabled()) {// has registered and on line
				boolean shouldAutoPlay = !MediaHelper.isActive(uid);

				boolean modelAvailable = ModelLookup.isModelAvailable(ipcam);
				// When the model is unavailable, the progress bar shows if the stream is idle, and
				// the result is just whether it is idle, without checking the stream mode.
				if (!modelAvailable) {
					if (!MediaHelper.isActive(uid)) {
						lastUpdateTime = System.currentTimeMillis();
						reloadButton.setVisibility(View.INVISIBLE);
						bottomText.setVisibility(View.INVISIBLE);
						offlineText.setVisibility(View.INVISIBLE);
						noVideoImage.setVisibility(View.INVISIBLE);
						progressBar.setVisibility(View.VISIBLE);
					}

					return shouldAutoPlay;
				}

				int expireMsg = DeviceManager.getInstance().getStreamMode(uid);
				long timestamp = DeviceManager.getInstance().getStreamTimestamp(
						uid);

				if (MediaHelper.isActive(uid)) {
					offlineText.setVisibility(View.INVISIBLE);
					if (!loading) {
						progressBar.setVisibility(View.VISIBLE);
					}
					return false;
				} else {
					// Stream mode -1 shows the disabled state and starts an EXC_TYPE_2 countdown
					// from the stream timestamp instead of autoplay.
					if (expireMsg == -1) {
						handler.sendMessage(handler
								.obtainMessage(SHOW_DISABLED_MSG));
						MediaHelper.runCallback(loader);
						loader = new CountdownController(ipcam.getIpcamId());
						loader.start(timestamp, serviceTimeText, this,
								EXC_TYPE_2);
						return false;
					} else {
						lastUpdateTime = System.currentTimeMillis();
						reloadButton.setVisibility(View.INVISIBLE);
						bottomText.setVisibility(View.INVISIBLE);
						progressBar.setVisibility(View.VISIBLE);
						return true;
					}
				}
			}
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Stops the countdown, then for active media either clears the controls now or queues the
	 * progress bar.
	 */
	public void stopOrReload(boolean showImmediate) {
		try {
			this.release();
			if (MediaHelper.isActive(uid)) {
				if (showImmediate) {
					this.hideControls();
				} else {
					handler.sendMessage(handler
							.obtainMessage(SHOW_PROGRESSBAR));
				}
			}
		} catch (Exception e) {
		}
	}

	private void hideControls() {
		try {
			progressBar.setVisibility(View.INVISIBLE);
			reloadButton.setVisibility(View.INVISIBLE);
			bottomText.setVisibility(View.INVISIBLE);
			videoView.setBitmap(null);

			// Clearing loading lets the next frame start the FPS loop and START_PLAY again.
			loading = false;
		} catch (Exception e) {
		}
	}

	/**
	 * The lock and the loading flag make the FPS loop and START_PLAY start once per loading
	 * period, even if frames arrive concurrently.
	 */
	public synchronized void startLoading() {
		if (!loading) {
			loading = true;
			handler.sendEmptyMessageDelayed(SHOW_FPS, 1000);
			// START_PLAY is skipped when ModelLookup.isModelUnavailable(uid) is true, so no
			// EXC_TYPE_1 countdown starts.
			if (!ModelLookup.isModelUnavailable(uid)) {
				Message msg = new Message();
				msg.what = START_PLAY;
				handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Replaces any running countdown with a new one for this uid that shows in serviceTimeText and
	 * reports to this cell.
	 */
	void loadPlayer(long expireTime, int countType) {
		MediaHelper.runCallback(loader);
		loader = new CountdownController(uid);
		loader.start(expireTime, serviceTimeText, this, countType);
	}

	/**
	 * With no controller this only sets the null field again.
	 */
	public void release() {
		if (loader != null) {
			loader.stop();
		}
		loader = null;
	}
}
