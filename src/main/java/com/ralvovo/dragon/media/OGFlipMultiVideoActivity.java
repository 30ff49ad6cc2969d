/*
 * Shows the cameras of every device as a swipeable grid of pages, four per page, and streams only
 * the page that is on screen. loadPages counts pages from DeviceManager's device list and builds
 * the pager; showingPage starts the new page's streams and stops the previous page's. onResume
 * registers this activity as observer and listener and onPause removes them, stops every page
 * except a camera handed to the single-view activity, and stores the current page for the next
 * onCreate. update routes command packets, connection changes and decoded frames to the grid
 * adapter of the current page.
 */
package com.ralvovo.dragon.media;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.CommandSender;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.UserManager;
import com.ralvovo.dragon.ActivityTracker;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.adapter.DeviceGridAdapter;
import com.ralvovo.dragon.service.ServiceController;
import com.ralvovo.dragon.service.ServiceListener;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.dragon.ui.DebugFlags;
import com.ralvovo.dragon.ui.DragCheckViewPager;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.model.LabeledValue;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.protocol.frame.DataFrame;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.CodeMaps;
import com.ralvovo.util.MediaHelper;
import com.ralvovo.util.ModelLookup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class OGFlipMultiVideoActivity extends FragmentActivity
implements MediaEventListener, ServiceListener, Observer {
	private final String logTag = "MulV";
	DragCheckViewPager viewPager;
	/**
	 * Kept as a float so that sensor counts divided by it stay fractional and Math.ceil or
	 * Math.floor can round them into page numbers.
	 */
	private final float itemsPerPage = 4.0f;
	CirclePageIndicator pageIndicator;
	MediaPagerAdapter pagerAdapter;
	/**
	 * errors for cameras whose cell is not made yet, shown by the page's grid adapter that makes it
	 */
	final HashMap pendingErrors = new HashMap();
	/**
	 * total number of pages
	 */
	int pageCount = 0;
	private OrientationEventListener orientationListener;
	/**
	 * Surface rotation constant, set in onCreate and applyRotation; updateTopMargin treats 90 and
	 * 270 as landscape.
	 */
	int rotation;
	/**
	 * uid of the ipcam which entered single-view
	 */
	private String singleViewAgentUid = null;
	/**
	 * the page-number of the current page
	 */
	private int savedCurPage = 0;
	/**
	 * flag for refreshover IPDlist
	 */
	boolean pendingIpdList = false;
	/**
	 * whether it's in background
	 */
	private boolean paused;

	// ui components
	ImageView networkIndicator;

	private boolean pendingUiRefresh = false;
	/**
	 * Indicator dimension plus its padding, in pixels; reserved above the pager in portrait and
	 * subtracted from the portrait height in updateDisplayBounds.
	 */
	private int networkIndicatorSize;
	/**
	 * Set by onSaveInstanceState and cleared by onResume; while set, onBackPressed does nothing.
	 */
	private boolean stateSaved = false;

    /**
     * Static, so the same callback outlives activity instances; onCreate and onResume rebind it to
     * the newest one before it is registered with CommandSender.
     */
    private static MultiVideoCallback sessionHelper;

    /**
     * Finds the GridView tagged with the page number and returns its adapter; a missing pager, a
     * page whose grid is not built yet or an adapter of another type all give null through the
     * caught exception, so callers check for null.
     */
    public DeviceGridAdapter getPageAdapter(int pageNum) {
        DeviceGridAdapter pageAdapter = null;
        try {
            if (viewPager != null) {
                GridView pageItem = (GridView) viewPager.findViewWithTag(pageNum);
                pageAdapter = (DeviceGridAdapter) pageItem.getAdapter();
            }
        } catch (Exception e) { }
        return pageAdapter;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.flipvideo);
		Log.i(logTag, "onCreate()");
        if (sessionHelper == null) {
            sessionHelper = new MultiVideoCallback(this);
        } else {
            sessionHelper.setActivity(this);
        }

        MediaHelper.flushTasks();

		// The page stored by onPause becomes the page setupViewPager opens on.
		savedCurPage = OGApplication.getInstance().getActiveCount();
		networkIndicator = (ImageView) findViewById(R.id.network_indicator);
		rotation = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).
				getDefaultDisplay().
				getRotation();

		orientationListener = new OrientationListener(this, this, SensorManager.SENSOR_DELAY_NORMAL);
		orientationListener.enable();
		int sizeOfNetworkTrafficIndicator = (int) getResources().getDimension(R.dimen.network_traffic_indicator_size);
		int paddingOfNetworkTrafficIndicator = (int) getResources().getDimension(R.dimen.network_traffic_indicator_padding);
		// Both dimensions are cast to int before adding, so each is truncated on its own.
		networkIndicatorSize = 	sizeOfNetworkTrafficIndicator + paddingOfNetworkTrafficIndicator;
		ServiceController.getInstance().init(getApplicationContext());
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.i(logTag, "onResume()");    
        if (sessionHelper != null) {
            sessionHelper.setActivity(this);
        }

		stateSaved = false;
		paused = false;
		// Landscape bounds are used only when the screen is landscape and CodeMaps is not yet
		// initialized; every other case takes the portrait calculation.
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			if (!CodeMaps.initialized) {
			    updateDisplayBounds(true);
			} else {
                updateDisplayBounds(false);
            }
		} else {
		    updateDisplayBounds(false);
		}

		try {
            OGApplication.getInstance().getSessionState().onViewResume(this);
		}
		catch (Exception e) {
		    e.printStackTrace();
		}

		final CommandSender sender = CommandSender.getInstance();
        // Keyed by class name, which is the key onPause uses to remove it.
        sender.addListener(this.getClass().getName(), sessionHelper);
		sender.getVideoManager().addObserver(this);
		DeviceManager.getInstance().addObserver(this);
		UserManager.getInstance().addObserver(this);

		ActivityTracker.track(this);
		ServiceController.getInstance().setListener(this);
		// Before login the pages are not built; the pending flags let a later IPDLIST packet
		// trigger refreshVideoList.
		if (OGApplication.getInstance().getSessionState().isLoggedIn) {
			loadPages();
		}
		else {
			Log.i(logTag, "not loggged in yet, update fragments ui later");
			pendingIpdList = true;
			pendingUiRefresh = true;
		}

		// Cleared after loadPages, so a single view is remembered only until the activity is shown
		// again.
		singleViewAgentUid = null;
        networkIndicator.setVisibility(View.GONE);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
		Log.i(logTag, "onPostResume");
		try {
			if (OGApplication.getInstance().getSessionState().isLoggedIn) {
				// Guarded by the login check because pagerAdapter is built by loadPages only when
				// logged in; any other failure is swallowed.
				pagerAdapter.notifyDataSetChanged();
				Log.e("TAG", "MultiVideo::onPostResume() going to call showingPage()");
				showingPage();
			}
		}
		catch (Exception e) { }
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i(logTag, "onPause");
		// Order matters: observers are removed before the streams are stopped, so no frame or
		// packet reaches a page that is being torn down.
		stopMedia();
		paused = true;
		pendingIpdList = false;
		pendingUiRefresh = false;
		final CommandSender commandSender = CommandSender.getInstance();
		commandSender.getVideoManager().deleteObserver(this);
		DeviceManager.getInstance().deleteObserver(this);
		UserManager.getInstance().deleteObserver(this);
        commandSender.removeListener(this.getClass().getName());
		ServiceController.getInstance().setListener(null);
		// stop device streaming
		Log.i(logTag, "m_singleViewAgentUid=" + singleViewAgentUid);
		try {
			// stop all pages, keeping the single-view stream
			for (int i = 0; i < pageCount; i++) {
                try {
				    stopVideosStreaming(i, singleViewAgentUid);
				}
				catch (Exception e) { }
				try {
				    getPageAdapter(i).refreshTiles();
				}
				catch (Exception e) { }
			}
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
		try {
			// Media is cleared only when no camera was handed to the single-view activity, whose
			// stream must keep running.
			if (singleViewAgentUid == null) {
				commandSender.getVideoManager().clearMedia();
			}
		}
		catch (Exception e) { }
		try {
			// Read back in onCreate through getActiveCount to reopen the same page.
			OGApplication.getInstance().setActiveCount(viewPager.getCurrentItem());
		}
		catch (Exception e) { }
		// Dropped so that loadPages on the next resume builds a fresh pager; until then, calls
		// that check viewPager for null skip their work.
		viewPager = null;
		pagerAdapter = null;
		pageIndicator = null;
		System.gc();
		Log.i(logTag, "onPause DONE");
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * dtor
	 */
	@Override
	protected void onDestroy() {
		try {
			ServiceController.getInstance().release();
			super.onDestroy();
			Log.i(logTag, "onDestroy()");
			if (orientationListener != null) {
				orientationListener.disable();
				orientationListener = null;
			}
		}
		catch (Throwable t) { }
	}

	/**
	 * Stores the new rotation, pauses the current page, recomputes the display bounds with the
	 * same landscape rule as onResume, resizes the tiles of every built page and schedules the
	 * delayed refresh; errors before the refresh are printed and the refresh still runs.
	 */
	void applyRotation(int newRotation) {
		this.rotation = newRotation;
		try {
			pauseCurrentPage();
			if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
				if (!CodeMaps.initialized) {
				    updateDisplayBounds(true);
				} else {
				    updateDisplayBounds(false);
				}
			} else {
                updateDisplayBounds(false);
            }
			// resize all grids
			for (int i = 0; i < pageCount; i++) {
				DeviceGridAdapter adapter = getPageAdapter(i);
				if (adapter != null) {
				    adapter.resizeTiles();
				}
			}
		}
		catch (Exception e) {
		    e.printStackTrace();
		}
		scheduleRefresh();
	}

	/**
	 * Stores the screen width and the pixel height left for the grid in DragonNotifier. Portrait
	 * subtracts a 25 dp item row, a 45 dp title, 10 px, the 27 dp tab unless DebugFlags is
	 * enabled, and networkIndicatorSize; landscape subtracts only tab and item. At density 2 and
	 * 1280 px high, portrait gives 1280 - (50 + 90 + 54 + 10) = 1076, minus the indicator size.
	 */
	private void updateDisplayBounds(final boolean landscape) {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int itemHeight = (int) Math.ceil(25 * this.getApplicationContext().getResources().getDisplayMetrics().density);
		int titleHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 45, getResources().getDisplayMetrics());
		int tabHeight = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 27, getResources().getDisplayMetrics());
		// calculate available screen bounds in this Activity
		int availableHeight;
		if (!landscape) {
			if (DebugFlags.isEnabled(this)) {
				availableHeight =
						metrics.heightPixels - (itemHeight +
								(titleHeight + 10));
			}
			else {
				availableHeight =
				metrics.heightPixels - (itemHeight +
						(titleHeight + tabHeight + 10));
			}
			availableHeight -= networkIndicatorSize;
		}
		else {
			availableHeight =  metrics.heightPixels - (tabHeight + itemHeight);
		}

		int availableWidth = metrics.widthPixels;
		DragonNotifier.pendingRequestCode = availableWidth;
		DragonNotifier.screenHeight = availableHeight;
	}


	@Override
	public void startSingleVideo(final String m_singleViewAgentUid) {
		try {
			Log.i(logTag, "startSingleVideo " + m_singleViewAgentUid);
			// find out the IPCAM object that matches with the UID
			for (OpuInfo opu : (ArrayList<OpuInfo>) DeviceManager.getInstance().getDevicesCopy()) {
				// find out the sensor/IPCAM we want
				final ArrayList sensorList = opu.getSensorDataList();
				if (sensorList != null) {
					boolean found = false;
					for (Object aSensorList : sensorList) {
						IpcamInfo linfo = (IpcamInfo) aSensorList;
						String str = linfo.getIpcamId();
						if (str != null && str.equals(m_singleViewAgentUid)) {
							found = true;
							IpcamInfo ipcam = linfo;
							if (ipcam.isLineEnabled()) {
								// start the single-video activity with the IPCAM info
								singleViewAgentUid = m_singleViewAgentUid;
					            Intent intent = new Intent(this, OGVideoActivity.class);
					            // add device unique id to the intent
					            intent.putExtra("agentUid", ipcam.getIpcamId());
					            // add channel name to intent bundle
					            intent.putExtra("dispname", ipcam.getEndTime() + ":" +
					            		ipcam.getDisplayName());
					            // add function to intent bundle
					            intent.putExtra("function", ipcam.getFunction());
					            startActivityForResult(intent, 1);
							}
							break;
						}
					}
					if (found) {
					    break;
					}
				}
			}
		}
		catch (Exception ex) {
		    ex.printStackTrace();
			// Cleared so that onPause does not keep a stream for an activity that never started.
			singleViewAgentUid = null;
		}
	}

	@Override
	public void onStartMedia(String agentUid) {
		MediaHelper.startMedia(agentUid, true);
	}

	@Override
	public void onStopMedia(String agentUid) {
		MediaHelper.stopMediaAndRelease(agentUid);
	}

	@Override
	public void onStartMediaTimeout(String agentUid) {
		Log.i(logTag, "onStartMediaTimeout for " + agentUid);
		if (viewPager != null) {
			// Only the current page's tiles are checked; a timeout for a camera on another page is
			// ignored.
			DeviceGridAdapter adapter = getPageAdapter(viewPager.getCurrentItem());
			if (adapter != null && adapter.hasTile(agentUid)) {
			    adapter.stopTile(agentUid);
			}
		}
	}

	/**
	 * activity returned notification
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Android delivers this before onResume, so the page set here is the one loadPages and
		// setupViewPager open.
		if (requestCode == 1 &&
				resultCode == Activity.RESULT_OK) {
			if (data != null) {
				// remember its agentUid
				String agentUid = data.getStringExtra("AGENT_UID");
				// set page index to the recent-played channel
				savedCurPage = findPageOfUid(agentUid);
				singleViewAgentUid = agentUid;
			}
		}
	}

	void startVideosStreaming(int pageNum) {
		DeviceGridAdapter adapter = getPageAdapter(pageNum);
		if (adapter != null) {
			adapter.refreshPlayback();
		}
		Log.e("TAG", "-- MultiVideo::startVideosStreaming() pageNum" + pageNum);
		// Starts the streams of the camera list MediaHelper holds for this page number, after the
		// adapter has refreshed its tiles.
		MediaHelper.startMediaList(MediaHelper.getPage(pageNum));
	}

	/**
	 * stop all video streamings on the specific page
	 */
	private void stopPageVideos(int pageNum) {
		stopVideosStreaming(pageNum, null);
	}

	/**
	 * stop the streaming of the specific page
	 */
	private void stopVideosStreaming(int pageNum, String streamsToKeep) {
		DeviceGridAdapter adapter = getPageAdapter(pageNum);
		if (adapter != null) {
		    adapter.pauseAll();
		}
		Log.e("TAG", "-- MultiVideo::stopVideosStreaming() pageNum" + pageNum);
		// streamsToKeep names a camera whose stream survives the switch; onPause passes the
		// single-view camera here.
		MediaHelper.switchMedia(MediaHelper.getPage(pageNum), streamsToKeep);
	}

	/**
	 * entering a new page, start new streams and stop old ones
	 */
	final boolean showingPage() {
	    // savedCurPage still holds the page shown before, so it is copied first. New streams start
	    // before the old page is stopped, and while paused only the stop happens. Moving from page
	    // 0 to 2 starts page 2, requests its ads and stops page 0; a call with an unchanged page
	    // only restarts it. Any failure, such as a null pager, returns false.
	    boolean ret = false;
	    try {
	        int lastPageNum = savedCurPage;
	        savedCurPage = viewPager.getCurrentItem();
	        Log.e("TAG", "-- showingPage() prev:" + lastPageNum + " savedCurPage:" + savedCurPage);
	        if (!paused) {
	            try {
	                startVideosStreaming(savedCurPage);
	            }
	            catch (Exception ex) { }
	            requestVideos();
	        }
	        if (lastPageNum != savedCurPage) {
	        	stopPageVideos(lastPageNum);
	        }
	        ret = true;
	    }
	    catch (Exception ex) {
	    }
	    return ret;
	}

	/**
	 * sack-ui notification for various messages
	 */
	@Override
	public void update(Observable data, Object arg) {
		try {
			// Packets are dispatched by token; unknown tokens are ignored.
			if (arg instanceof Packet) {
				Packet msg = (Packet) arg;
				String comId = msg.getToken();
				if ("IPDLIST".equals(comId)) {
					// Only a list that was waited for, before login, after a user was accepted or
					// while no pages existed, reloads the pages; the cached list always does.
					if (pendingIpdList) {
						Log.e("TAG", "MultiVideo::update() IPDLIST");
						pendingIpdList = false;
						refreshVideoList();
					}
				}
				// origin is from cache
				else if ("IPDLIST_CACHE".equals(comId)) {
					Log.e("TAG", "MultiVideo::update() IPDLIST from diskcache");
					refreshVideoList();
				}
				else if ("SERVICE_POLICY".equals(comId)) {
					// nothing to do
				}
				else if ("CONNECT_STATUS".equals(comId)) {
				    String uid = msg.getAttribute("DUID");
				    String type = msg.getAttribute("TYPE");
				    String status = msg.getAttribute("STATUS");
				    Log.i(logTag, "In MultiView::update() got CONNECT_STATUS");
				    // Only TYPE 2 is handled, with STATUS 1 meaning connected; a missing TYPE
				    // throws and is printed by the outer catch.
				    if (type.equals("2")) {
						updateConnectStatus(uid, "1".equals(status));
					}
				}
				else if ("ADD_USER_ACCEPT".equals(comId)) {
					pendingIpdList = true;
					pendingUiRefresh = true;
				}
				else if ("REMOVE_USER_NOTICE".equals(comId)) {
					String uid = msg.getAttribute("OPU_UID");
					onUserRemoved(uid, false);
				}
				else if ("REMOVE_DEVICE".equals(comId)) {
					String tid = msg.getAttribute("TID");
					String uid = msg.getAttribute("DUID");
					// TID 1 reloads all pages, TID 2 marks the device disconnected on the current
					// page; other values do nothing.
					if (tid.equals("1")) {
					    onUserRemoved(uid, false);
					}
					else if (tid.equals("2")) {
					    updateConnectStatus(uid, false);
					}
				}
			}
			else if (arg instanceof DataFrame) {
				DataFrame frame = (DataFrame) arg;
				// Frames go only to the current page's adapter, keyed by the frame's session id as
				// a string.
				int pageNum = viewPager.getCurrentItem();
				String agentUid = String.valueOf(frame.getSessionId());
				DeviceGridAdapter adapter = getPageAdapter(pageNum);
				if (adapter != null) {
				    adapter.setFrame(frame, agentUid);
				}
			}
			else if (arg instanceof LabeledValue) {
				Log.i(logTag, "hbrConnected " + (LabeledValue) arg);
			}
		}
		catch (Exception ex) {
		    ex.printStackTrace();
		}
	}

	/**
	 * when received user-removed notification
	 * @param uid
	 * @param isSubUser
	 */
	private void onUserRemoved(String uid, boolean isSubUser) {
		// reload pages
		refreshVideoList();
	}

	/**
	 * when received connected-status update
	 * @param uid: device unique id
	 * @param connected: whether the connected flag is true or false
	 */
	private void updateConnectStatus(final String uid, final boolean connected) {
		try {
			// Only the current page is updated; a null pager or adapter throws and is swallowed,
			// so the change is dropped.
			int pageNum = viewPager.getCurrentItem();
			DeviceGridAdapter adapter = getPageAdapter(pageNum);
			// we need to update only if the UID is on the page
			if (adapter.hasTile(uid)) {
				// The tile change is run on the UI thread, since update may be called from the
				// managers' threads.
				runOnUiThread(new DeferredActionTask(this, connected, uid, adapter, pageNum));
			}
		}
		catch (Exception e) { }
	}

	/**
	 * reload pages
	 */
	final void loadPages() {
		// reset viewpager
		viewPager = null;
		pagerAdapter = null;
		pageIndicator = null;
		// Page count is the sum over devices of ceil(cameras / 4); devices with 5 and 4 cameras
		// give 2 + 1 = 3 pages. A device whose sensor list fails or is null adds nothing.
		int tmpPageNum = 0;
		try {
			// split a physical device into pages
			final ArrayList opuList = DeviceManager.getInstance().getDevicesCopy();
			if (opuList != null) {
				for (Object aOpuList : opuList) {
					OpuInfo opu = (OpuInfo) aOpuList;
					try {
						// let us get the pages for this opu
						int pageForThisOpu = 0;
						// split up pages for ipcam
						final ArrayList sensorList = opu.getSensorDataList();
						if (sensorList != null) {
							// this is formula to calculate number of pages
							int itemCount = sensorList.size();
							pageForThisOpu = (int) Math.ceil(itemCount / itemsPerPage);
							Log.i(logTag, opu.getOpuType() + " pageForThisOpu = " + pageForThisOpu);
						}
						tmpPageNum += pageForThisOpu;
					}
					catch (Exception e) { }
				}
			}
			Log.i(logTag, "tmpPageNum=" + tmpPageNum);
			// there is no device page, we have to show the
			// "there is no video" type of message
			final TextView noVideoText = (TextView) findViewById(R.id.flipNoVideoText);
			final LinearLayout video = (LinearLayout) findViewById(R.id.flipVideoLayout);
			// With no cameras one page is still made, so the pager and indicator have content, and
			// the next IPDLIST reloads.
			if (tmpPageNum == 0) {
				tmpPageNum = 1;
				noVideoText.setVisibility(View.VISIBLE);
				video.setVisibility(View.INVISIBLE);
				pendingIpdList = true;
			}
			else {
				noVideoText.setVisibility(View.INVISIBLE);
				video.setVisibility(View.VISIBLE);
			}
			pageCount = tmpPageNum;
			setupViewPager();
			updateTopMargin();
		}
		catch (Exception ex) { ex.printStackTrace(); }
	}

	/**
	 * initialize the viewpager
	 */
	private void setupViewPager() {
		// replace the viewpage indicator
		try {
			viewPager = (DragCheckViewPager) findViewById(R.id.flipViewPager);
			pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
			pageIndicator.setOnPageChangeListener(new PageChangeListener(this));
			pagerAdapter = new MediaPagerAdapter(this, getSupportFragmentManager());
			viewPager.setAdapter(pagerAdapter);
			// adjust savedCurPage in case it's out of range
			if (savedCurPage >= pagerAdapter.getCount()) {
			    savedCurPage = 0;
			}
			pageIndicator.setViewPager(viewPager, savedCurPage);
			viewPager.setCurrentItem(savedCurPage);
		}
		catch (Exception ex) { }
	}

	/**
	 * schedule refresh section
	 */
	private void scheduleRefresh() {
		if (viewPager != null) {
			try {
				int pageNum = viewPager.getCurrentItem();
				DeviceGridAdapter adapter = getPageAdapter(pageNum);
				// Records, before the delay, which of the four tiles on the current page have a
				// ready device; the later SetSelectionTask gets this snapshot. A null adapter
				// throws here and nothing is posted.
				boolean invalidateTiles[] = new boolean[(int) itemsPerPage];
				for (int i = 0; i < itemsPerPage; i++) {
				    invalidateTiles[i] = adapter.isDeviceReady(i);
				}
				viewPager.postDelayed(new ResetTask(this), 500);
				viewPager.postDelayed(new SetSelectionTask(this, pageNum, invalidateTiles), 1000);
				updateTopMargin();
			}
			catch (Throwable t) { }
		}
	}

	private void pauseCurrentPage() {
		if (viewPager != null) {
			DeviceGridAdapter adapter = getPageAdapter(viewPager.getCurrentItem());
			if (adapter != null) {
			    adapter.startTiles();
			}
		}
	}

	/**
	 * find page number for the specific uid
	 */
	private int findPageOfUid(final String findUid) {
		// Walks the devices in the same order and with the same ceil(cameras / 4) count as
		// loadPages, until the device that matches the camera's getStartTime value, then adds the
		// camera's index divided by 4, rounded down. After a device with 6 cameras, index 2 in the
		// next device gives 2 + 0 = page 2. A camera not found gives page 0.
		int result = 0;
		// get all opu device objects
		final ArrayList opus = DeviceManager.getInstance().getDevicesCopy();
		// get ipcam object which is looking for
		final IpcamInfo look2Obj = DeviceManager.getInstance().getCamera(findUid);
		if (look2Obj != null && opus != null) {
			int thispagecount = 0;
			// let's calculate for all opus
			for (Object opu2 : opus) {
				OpuInfo opu = (OpuInfo) opu2;
				if (opu != null) {
					final ArrayList sensorList = opu.getSensorDataList();
					if (sensorList != null && sensorList.size() > 0) {
						// found ipcam
						if (look2Obj.getStartTime().equals(opu.getOpuUid())) {
							// calculate which page does the UID lie?
							float itemCount = (float) indexOfUid(sensorList, findUid);
							result = thispagecount + (int) Math.floor(itemCount / itemsPerPage);
							break;
						}
						else {
							// add to page count
							final float itemCount = sensorList.size();
							// Devices with empty lists add no pages here, matching loadPages.
							thispagecount += (int) Math.ceil(itemCount / itemsPerPage);
						}
					}
				}
			}
		}
		return result;
	}

	/**
	 * find index of uid, 0 when it's not in the list
	 */
	private int indexOfUid(final ArrayList sensors, String uid) {
		for (int i = 0, count = sensors.size(); i < count; i++) {
			IpcamInfo linfo = (IpcamInfo) sensors.get(i);
			if (linfo != null) {
				final String str = linfo.getIpcamId();
				if (str != null && str.equals(uid)) {
					return i;
				}
			}
		}
		// A missing uid therefore lands on the first page of its device.
		return 0;
	}

	/**
	 * Returns the DeviceManager camera name of the page's first camera, or an empty string if the
	 * page is missing, empty or fails.
	 */
	private String getAgentUidOfPage(int pageNum) {
		String agentUid = "";
		try {
			final List page = MediaHelper.getPage(pageNum);
			IpcamInfo lInfo = (IpcamInfo) page.get(0);
			String ipcamId = lInfo.getIpcamId();
			String opuName = DeviceManager.getInstance().getCameraName(ipcamId);
			agentUid = opuName;
		}
		catch (Exception e) { }
		return agentUid;
	}

	/**
	 * reload the video list on the ui thread
	 */
	final void refreshVideoList() {
		runOnUiThread(new RefreshTask(this));
	}

	/**
	 * stop all medias
	 */
	private void stopMedia() {
		try {
			OGApplication.getInstance().getMediaManager().hideAd();
		}
		catch (Exception e) { }
	}

	/**
	 * request for medias of the specific page
	 */
	private void requestVideos() {
		try {
			// Entries with the id NoVideo are left out; ads are loaded only for a page with at
			// least one real camera that ModelLookup reports as having a model value.
			stopMedia();
			List page = MediaHelper.getPage(savedCurPage);
			if (page != null) {
			    ArrayList uids = new ArrayList();
			    for (Object item : page) {
			    	IpcamInfo can = (IpcamInfo) item;
			    	if (!can.getIpcamId().equals("NoVideo")) {
			    	    uids.add(can.getIpcamId());
			    	}
			    }
			    if (uids.size() > 0) {
			    	// load advertisements only when a uid has a model value
			    	if (ModelLookup.anyHasModelValue(uids)) {
			    	    String opuName = getAgentUidOfPage(savedCurPage);
						OGApplication.getInstance().getMediaManager().loadAdsFromList(uids, opuName, this);
			    	}
			    }
			}
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * update margins of the viewpager, account for device rotation
	 */
	private void updateTopMargin() {
		if (viewPager != null) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewPager.getLayoutParams();
			boolean landscape = false;
			// In landscape the pager starts at the top; in portrait it leaves room for the network
			// indicator above it.
			if (rotation == Surface.ROTATION_90 ||
					rotation == Surface.ROTATION_270) {
				landscape = true;
			}
			if (landscape) {
				params.topMargin = 0;
			} else {
				params.topMargin = networkIndicatorSize;
			}
			viewPager.setLayoutParams(params);
		}
	}

    /** {@inheritDoc} */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        stateSaved = true;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onBackPressed() {
        if (!stateSaved) {
            super.onBackPressed();
        }
    }

}
