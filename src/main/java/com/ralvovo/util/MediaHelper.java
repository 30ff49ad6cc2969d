/*
 * Static helpers that connect the camera grid UI with the video and audio connection managers and
 * a background service. Paging splits each device's sensor list into pages of four, numbered
 * across devices in list order. Start and stop helpers first act on the video manager, then pass
 * the affected ids that are not paused to the service through dispatchToService, which ignores
 * empty lists. Other helpers show bandwidth text, a slow-network dot, and bitmap decode options
 * that reuse a cached bitmap.
 */
package com.ralvovo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.media.AudioConnMgr;
import com.ralvovo.media.MediaConnectionManager;
import com.ralvovo.media.VideoConnMgr;
import com.ralvovo.dragon.adapter.CountdownController;
import com.ralvovo.dragon.media.MediaBufferCache;
import com.ralvovo.dragon.service.ServiceController;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.PlaybackState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public class MediaHelper {

	private static final String TAG = MediaHelper.class.getSimpleName();

	/**
	 * Page numbers run on across devices: a device with 6 sensors takes pages 0 and 1 (ceil(6/4) =
	 * 2), so a following device with 3 sensors is page 2. Devices without sensors add no pages,
	 * and an index past the last page returns null.
	 */
	public static ArrayList getPage(int pageIndex) {
		DeviceManager dm = DeviceManager.getInstance();
		ArrayList opuList = dm.getDevicesCopy();
		if (opuList != null) {
			int skip = 0;
			for (Iterator it = opuList.iterator(); it.hasNext();) {
				OpuInfo opuInfo = (OpuInfo) it.next();
				ArrayList<IpcamInfo> sensorList = opuInfo.getSensorDataList();
				if (sensorList != null && sensorList.size() > 0) {
					// four items per grid page
					int pageSize = 4;
					int pageNumber = (int) Math.ceil((sensorList.size() * 1.0f) / pageSize);

					if (pageIndex >= skip && pageIndex < skip + pageNumber) {
						ArrayList pageItems = getPageItems(sensorList, pageIndex - skip);
						return pageItems;
					}
					skip += pageNumber;
				}
			}
		}
		return null;
	}

	/**
	 * Takes up to four items from index pageIndex*4; page 1 of 6 items yields items 4 and 5.
	 */
	private static ArrayList getPageItems(ArrayList sensorList, int pageIndex) {
		ArrayList pageList = new ArrayList();
		int pageSize = 4;
		int count = 0;
		int startIndex = (int) (pageIndex * 1.0f * pageSize);
		for (int i = startIndex; i < sensorList.size(); ++i) {
			pageList.add(sensorList.get(i));
			count++;
			if (count >= pageSize) {
				break;
			}
		}
		return pageList;
	}

	private static VideoConnMgr getTaskStore() {
		return CommandSender.getInstance().getVideoManager();
	}

	public static boolean isActive(String uid) {
		return getTaskStore().hasMedia(uid);
	}

	public static long getBytes(String uid) {
		return getTaskStore().getStreamState(uid);
	}

	/**
	 * Starts each line-enabled item not already running or paused, then sends the enabled,
	 * non-paused ids to the service as a start.
	 */
	public static void startMediaList(ArrayList itemList) {
		startPlayingItems(itemList);
		ArrayList effectiveList = filterStartable(itemList, null);
		dispatchToService(true, effectiveList);
	}

	/**
	 * startMediaInternal skips a stream already running or paused unless blocking is set; the
	 * service still gets the id unless it is paused.
	 */
	public static void startMedia(String uid, boolean blocking) {
		startMediaInternal(uid, blocking);
		ArrayList list = toListIfActive(uid);
		dispatchToService(true, list);
	}

	/**
	 * Audio is started with stream type "3" first, then video is requested with blocking as given
	 * and the same type instead of startMediaInternal's "0".
	 */
	public static void forceStartMedia(String uid, boolean blocking) {
		AudioConnMgr am = CommandSender.getInstance().getAudioManager();
		am.startMediaByType(uid, "3");

		sendStartCommand(uid, blocking, "3");

		ArrayList list = toListIfActive(uid);
		dispatchToService(true, list);
	}

	/**
	 * Each active video and audio agent is stopped by key before both managers are cleared;
	 * nothing is sent to the service here.
	 */
	public static void stopAllMedia() {
		CommandSender sender = CommandSender.getInstance();

		VideoConnMgr videoConn = sender.getVideoManager();
		AudioConnMgr audioManager = sender.getAudioManager();

		ArrayList streamKeys = videoConn.getActiveAgents();
		Iterator it = streamKeys.iterator();
		while (it.hasNext()) {
			String streamKey = (String) it.next();
			videoConn.stopMedia(null, streamKey);
		}
		videoConn.clearMedia();
		ArrayList audioKeys = audioManager.getActiveAgents();
		it = audioKeys.iterator();
		while (it.hasNext()) {
			String streamKey = (String) it.next();
			audioManager.stopMedia(null, streamKey);
		}
		audioManager.clearMedia();
	}

	/**
	 * Stops every item except the selected and paused ones, then dispatches with start false the
	 * remaining line-enabled ids, the selected one excluded.
	 */
	public static void switchMedia(ArrayList itemList, String selected) {
		stopOtherMedia(itemList, selected);
		ArrayList startable = filterStartable(itemList, selected);
		dispatchToService(false, startable);
	}

	/**
	 * Stops the video stream only if it is running, but always dispatches a stop for this id.
	 */
	public static void stopMediaAndRelease(String uid) {
		stopMedia(uid);
		ArrayList<String> list = new ArrayList(Arrays.asList(new String[] { uid }));
		dispatchToService(false, list);
	}

	private static void startPlayingItems(ArrayList itemList) {
		if (itemList == null)
			return;
		// An exception on one item is printed and ends the loop, so the items after it are not
		// started.
		try {
			Iterator it = itemList.iterator();
			while (it.hasNext()) {
				IpcamInfo entry = (IpcamInfo) it.next();
				if (entry.isLineEnabled()) {
					startMediaInternal(entry.getIpcamId(), false);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void startMediaInternal(String uid, boolean blocking) {
		sendStartCommand(uid, blocking, "0");
	}

	/**
	 * streamType is handed to the video manager unchanged; the callers here pass "0" or "3".
	 */
	private static void sendStartCommand(String uid, boolean blocking, String streamType) {
		try {
			VideoConnMgr videoConn = getTaskStore();
			// a running or paused stream is only restarted when forced
			boolean activeOrPaused = videoConn.hasMedia(uid) || isPaused(uid);
			if (activeOrPaused && !blocking) {
				return;
			}
			// The camera's video config (decoder size) is requested before the stream request goes out.
			ActionDispatcher.getInstance().requestVideoConfigInfo(uid);
			Log.i(TAG, "==================== Send START_MEDIA Command for " + uid + "====================");
			videoConn.startMedia(uid, true, streamType);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private static void stopOtherMedia(ArrayList itemList, String except) {
		if (itemList == null)
			return;
		try {
			Iterator it = itemList.iterator();
			while (it.hasNext()) {
				IpcamInfo entry = (IpcamInfo) it.next();
				String currentId = entry.getIpcamId();
				boolean isExcepted = except != null && except.equals(currentId);
				// Paused items are left alone, as well as the excepted one.
				if (isExcepted || isPaused(currentId)) {
					continue;
				}
				stopMedia(entry.getIpcamId());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A stop goes out only when the manager reports the stream as running; exceptions are printed
	 * and swallowed.
	 */
	public static void stopMedia(String uid) {
		try {
			VideoConnMgr videoConn = getTaskStore();
			if (videoConn.hasMedia(uid)) {
				Log.i(TAG, "==================== Send STOP_MEDIA Command for " + uid + "====================");
				videoConn.stopMedia(null, uid);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Gives a one-item list unless the uid is paused, in which case the empty list makes
	 * dispatchToService do nothing.
	 */
	private static ArrayList toListIfActive(String uid) {
		ArrayList list = new ArrayList();
		if (!isPaused(uid)) {
			list.add(uid);
		}
		return list;
	}

	/**
	 * Returns null for a null list or on any exception; otherwise the ids of line-enabled,
	 * non-paused items other than exceptUid, in list order.
	 */
	private static ArrayList filterStartable(ArrayList itemList, String exceptUid) {
		if (itemList == null)
			return null;
		try {
			ArrayList playable = new ArrayList();
			Iterator it = itemList.iterator();
			while (it.hasNext()) {
				IpcamInfo entry = (IpcamInfo) it.next();
				String currentId = entry.getIpcamId();
				boolean isExcepted = exceptUid != null && exceptUid.equals(currentId);
				if (isExcepted || isPaused(currentId)) {
					continue;
				}
				if (entry.isLineEnabled()) {
					playable.add(currentId);
				}
			}
			return playable;
		} catch (Exception e) {
			return null;
		}
	}

	private static void dispatchToService(boolean start, ArrayList idList) {
		// Null or empty lists never reach the service.
		if (idList == null || idList.isEmpty()) {
			return;
		}
		ServiceController svcController = ServiceController.getInstance();
		svcController.dispatch(start, idList);
	}

	public static void flushTasks() {
		getTaskStore().stopAllDecoders();
	}

	/**
	 * True only for PAUSED; any other state, null included, counts as not paused.
	 */
	public static boolean isPaused(String uid) {
		DeviceManager dm = DeviceManager.getInstance();
		PlaybackState state = dm.getStreamState(uid);
		return state == PlaybackState.PAUSED;
	}

	/**
	 * Cancels the controller if there is one; null is ignored.
	 */
	public static void runCallback(CountdownController callback) {
		if (callback != null) {
			callback.cancel();
		}
	}

	/**
	 * For an existing key the value is appended to the list stored in the map; for a new key a
	 * fresh list is returned and the map is left unchanged, so the caller has to store it.
	 */
	public static ArrayList addToMapList(HashMap store, String key, int value) {
		ArrayList list;
		if (store.containsKey(key)) {
			list = (ArrayList) store.get(key);
		} else {
			list = new ArrayList();
		}
		list.add(Integer.valueOf(value));
		return list;
	}

	/**
	 * true selects the video manager, false the manager from getMediaManager.
	 */
	private static MediaConnectionManager selectStore(boolean isVideo) {
		CommandSender sender = CommandSender.getInstance();
		MediaConnectionManager store;
		if (isVideo) {
			store = getTaskStore();
		} else {
			store = sender.getMediaManager();
		}
		return store;
	}

	public static void updateNetworkIndicator(ImageView imageToUpdate, long roundTripMillis) {
		if (imageToUpdate != null) {
			// The indicator only shows at a round trip of 1000 ms or more; shorter ones hide it entirely.
			if (roundTripMillis >= 1000L) {
				imageToUpdate.setVisibility(View.VISIBLE);
				imageToUpdate.setImageResource(R.drawable.red_dot);
			} else {
				imageToUpdate.setVisibility(View.GONE);
			}
		}
	}

	public static void startMediaImmediate(String uid) {
		applyMediaState(true, uid);
	}

	/**
	 * Counts one frame on the bandwidth meter of the chosen stream.
	 */
	public static void applyMediaState(boolean isVideo, String uid) {
		MediaConnectionManager store = selectStore(isVideo);
		FpsCounter networkSpeedMeter = store.getBandwidthMeter(uid);
		networkSpeedMeter.onFrame();
	}

	public static void bindText(TextView textview, String keyToReportMedia) {
		bindTextFromStore(true, textview, keyToReportMedia);
	}

	/**
	 * A blank or null key returns at once; otherwise the text view gets whatever summarizeAndReset
	 * returns, if both meter and view exist.
	 */
	public static void bindTextFromStore(boolean isVideo, TextView networkSpeedTextView, String keyToReportMedia) {
		if (org.apache.commons.lang.StringUtils.isBlank(keyToReportMedia)) {
			return;
		}
		MediaConnectionManager store = selectStore(isVideo);
		FpsCounter networkSpeedMeter = store.getBandwidthMeter(keyToReportMedia);
		if (networkSpeedMeter != null && networkSpeedTextView != null) {
			networkSpeedTextView.setText(networkSpeedMeter.summarizeAndReset());
		}
	}

	public static Options decodeBitmapOptions(byte[] imgData, String key) {
		Options opt = new Options();
		// This first pass only reads the image's width and height, which pick a cached bitmap of
		// matching size to decode into.
		opt.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(imgData, 0, imgData.length, opt);
		MediaBufferCache cache = MediaBufferCache.getInstance();
		Bitmap reusable = cache.getBitmap(key, opt.outWidth, opt.outHeight);
		Options options = new Options();
		// Full resolution and a mutable target let the decoder write into the reused bitmap given
		// as inBitmap.
		options.inSampleSize = 1;
		options.inMutable = true;
		options.inBitmap = reusable;
		return options;
	}
}
