/*
 * Shows the account's devices as pages in a pager with a circle indicator, an action bar with an
 * Add item, and device and home tabs. The fragment keeps a copy of the DeviceManager device list
 * in devices and feeds it to the adapter. It observes DeviceManager from onActivityCreated to
 * onDestroy, and UserManager from onResume to onPause. Packets arriving through update replace the
 * copy and post a DeviceListRefreshRunnable to the UI thread, which rebinds the adapter and calls
 * updateEmptyState. updateEmptyState switches between the empty text and the pager, then schedules
 * a delayed notifyEmpty through DeviceListHandler so the callback learns when no devices remain.
 */
package com.ralvovo.dragon.device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.UserManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.OGFamilyAppActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.adapter.GroupPagerAdapter;
import com.ralvovo.dragon.arm.OGArmActivity;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.dragon.ui.DragCheckViewPager;
import com.ralvovo.dragon.ui.ListPanel;
import com.ralvovo.dragon.ui.ListPanelItem;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class DeviceListFragment extends Fragment implements Observer {
	GroupPagerAdapter adapter;
	CirclePageIndicator pageIndicator;
	DragCheckViewPager viewPager;
	/**
	 * Snapshot of DeviceManager's list with elements cast to OpuInfo. It is reassigned here
	 * whenever a list-changing packet arrives, and the pager, the popup listener and the refresh
	 * runnable all read it.
	 */
	ArrayList devices;

	DeviceListCallback callback;
	ActionBar actionBar;

	/**
	 * Holds the fragment only through a weak reference, so a pending delayed empty check does not
	 * keep a destroyed fragment reachable.
	 */
	DeviceListHandler handler = new DeviceListHandler(this);

	/**
	 * Device on the current page at the time the add menu was built or an entry was picked;
	 * showNewMenu and DeviceListPopupItemListener set it.
	 */
	OpuInfo selectedDevice;
	private String pendingValue = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.opu_list, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Activity activity = getActivity();
		// Views are looked up on the activity, not on this fragment's view, so the activity's
		// layout must already contain the pager, indicator, action bar and tabs.
		viewPager = (DragCheckViewPager) activity.findViewById(R.id.devicePager);
		pageIndicator = (CirclePageIndicator) activity.findViewById(R.id.devicePageIndicator);
		devices = DeviceManager.getInstance().getDevicesCopy();
		adapter = new GroupPagerAdapter(activity, devices);
		adapter.setGroups(devices);
		viewPager.setAdapter(adapter);
		// Must run after the adapter is set, because it reads adapter.getCount.
		updateEmptyState();
		DeviceManager.getInstance().addObserver(this);

		// For each device, three requests go out: 3G status, config and siren delay. Nothing is
		// sent before login.
		if (OGApplication.getInstance().getSessionState().isLoggedIn) {
			requestDeviceDetails();
		}

		actionBar = (ActionBar) activity.findViewById(R.id.action_bar);
		// The Add item is added only while the action bar has no listener; setupActionBar installs
		// one on each resume.
		if (actionBar.getListener() == null) {
			actionBar.addItem(ActionBarAction.Add, R.id.action_bar_add);
		}

		bindTabs();
	}

	/**
	 * Sends three requests per device uid; a null or empty list sends nothing.
	 */
	private void requestDeviceDetails() {
		if (devices != null) {
			for (OpuInfo opuInfo : (ArrayList<OpuInfo>) devices) {
				String duid = opuInfo.getOpuUid();
				ActionDispatcher.getInstance().requestThreeGStatus(duid);
				ActionDispatcher.getInstance().requestDeviceConfig(duid);
				ActionDispatcher.getInstance().requestSirenDelay(duid);
			}
		}
	}

	/**
	 * Reinstalls the action bar listener and the UserManager observer on every resume. The
	 * indicator gets a fresh BitmapLoader, so page changes keep updating the stored uid.
	 */
	public void onResume() {
		super.onResume();
		setupActionBar();
		UserManager.getInstance().addObserver(this);
		adapter.notifyDataSetChanged();
		pageIndicator.setViewPager(viewPager);
		pageIndicator.setOnPageChangeListener(new BitmapLoader(this));
	}

	/**
	 * Only the UserManager observer is removed here. DeviceManager packets still arrive until
	 * onDestroy, so update can run while paused and post refreshes.
	 */
	public void onPause() {
		super.onPause();
		UserManager.getInstance().deleteObserver(this);
		pendingValue = null;
		Log.i("OGDeviceListActivity", "onPause()");
	}

	public void onDestroy() {
		super.onDestroy();
		DeviceManager.getInstance().deleteObserver(this);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			Log.i("OGDeviceListActivity", "onActivityResult() requestCode=" + requestCode + " resultCode=" + resultCode + " this:" + this);
			// Request code 2 comes from the new-OPU guide started by DeviceListPopupItemListener.
			// On RESULT_OK it opens OGArmActivity with the CDA-success flag and left button type
			// 1.
			if (requestCode == 2) {
				if (resultCode == Activity.RESULT_OK) {
					Intent intent = new Intent(getActivity(), OGArmActivity.class);
					intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess", true);
					intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.LeftButtonType", 1);
					startActivity(intent);
				}
			} else if (requestCode == 1) {
				if (resultCode == Activity.RESULT_OK) {
					// A missing CDAResult extra defaults to 3, which selects the zwave success
					// message. Codes other than 2, 3 and 4 show no dialog. A null data intent
					// throws, and the catch below only prints the exception.
					int result = data.getIntExtra("CDAResult", 3);
					String message = null;
					switch (result) {
					case 2:
						message = getString(R.string.cda_code_7311);
						break;
					case 3:
						message = getString(R.string.zwave_cda_success_msg);
						break;
					case 4:
						message = getString(R.string.s3g_dongle_enabled_successful);
						break;
					default:
						break;
					}
					if (message != null) {
						AlertDialog dialog = DragonNotifier.createDialog(getActivity(), -1, message, R.string.ok, new DeviceListDismissListener(this));
						// Not cancellable, so back or an outside touch cannot close it; only the
						// OK button's listener does.
						dialog.setCancelable(false);
						dialog.show();
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Builds the add menu anchored to the first action-bar item. The new-OPU entry is always
	 * present. The camera and sensor entries appear only when the current page's device belongs to
	 * the current user, judged by its adsn. With an empty list, only the OPU entry shows. Any
	 * exception, such as a current index past the list, is swallowed and the menu may not appear.
	 */
	final void showNewMenu() {
		if (devices != null) {
			boolean enabled = false;
			try {
				if (devices.size() > 0) {
					int current = viewPager.getCurrentItem();
					selectedDevice = (OpuInfo) devices.get(current);
					enabled = OGApplication.getInstance().getSessionState().isCurrentUser(selectedDevice.getAdsn());
				}
				ListPanel menu = new ListPanel(getActivity(), 1);
				ListPanelItem opu = new ListPanelItem(0, getString(R.string.new_opu), getResources().getDrawable(R.drawable.device_location));
				opu.setValue("OPU");
				menu.addAction(opu);
				if (enabled) {
					ListPanelItem cam = new ListPanelItem(1, getString(R.string.ip_camera), getResources().getDrawable(R.drawable.device_camera));
					cam.setValue("IP camera");
					menu.addAction(cam);

					// The sensor label depends on isEnabled; DeviceListPopupItemListener branches
					// on the same flag when this entry is picked.
					int label = selectedDevice.isEnabled() ? R.string.wifi_sensor : R.string.sensor;
					ListPanelItem sensor = new ListPanelItem(2, getString(label), getResources().getDrawable(R.drawable.device_general_sensor));
					sensor.setValue("Other accessory");
					menu.addAction(sensor);
				}
				menu.show(actionBar.getItem(0).getView());
				menu.setItemClickListener(new DeviceListPopupItemListener(this));
			} catch (Throwable t) {
			}
		}
	}

	/**
	 * Observable notifies on the thread that calls notifyObservers, which may not be the UI
	 * thread, so all view work is posted with runOnUiThread. data must be a Packet; anything else
	 * raises a ClassCastException that is printed and ignored. IPDLIST, REMOVE_DEVICE,
	 * CONNECT_STATUS and 3G_STATUS all take a fresh copy and refresh, while REMOVE_USER only asks
	 * for a new device list.
	 */
	@Override
	public void update(Observable observable, Object data) {
		try {

			Packet packet = (Packet) data;
			String token = packet.getToken();
			if (token.equals("IPDLIST") || token.equals("REMOVE_DEVICE")) {
				devices = DeviceManager.getInstance().getDevicesCopy();
				// When a REMOVE_DEVICE has TID 1, the stored uid is cleared, so the refresh lands
				// on page 0. A missing TID throws and is caught below.
				if (token.equals("REMOVE_DEVICE") && packet.getAttribute("TID").equals("1")) {
					DeviceManager.lastError = null;
				}
				scheduleRefresh();
			} else if (token.equals("RENAME_DEVICE")) {
				handleRename(packet);
			} else if (token.equals("CONNECT_STATUS")) {
				devices = DeviceManager.getInstance().getDevicesCopy();
				scheduleRefresh();
			} else if (token.equals("3G_STATUS")) {
				devices = DeviceManager.getInstance().getDevicesCopy();
				scheduleRefresh();
			} else if (token.equals("REMOVE_USER")) {
				ActionDispatcher.getInstance().requestIpdList();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * getActivity returns null once the fragment is detached. This call then throws a
	 * NullPointerException, which update's catch swallows.
	 */
	private void scheduleRefresh() {
		getActivity().runOnUiThread(new DeviceListRefreshRunnable(this));
	}

	/**
	 * TID 1 changes the name label on the pager in place, while TID 2 or 3 requests the whole
	 * device list again. A missing TID throws into update's catch.
	 */
	private void handleRename(Packet packet) {
		String tid = packet.getAttribute("TID");
		if (tid.equals("1")) {
			renameOnUi(packet.getAttribute("DUID"), packet.getAttribute("NAME"));
		} else if (tid.equalsIgnoreCase("3") || tid.equals("2")) {
			ActionDispatcher.getInstance().requestIpdList();
		}
	}

	/**
	 * The device uid serves as the view tag used to find that device's name label.
	 */
	private void renameOnUi(final String uid, final String name) {
		getActivity().runOnUiThread(new DeviceTagTextRunnable(this, uid, name));
	}

	private void setupActionBar() {
		actionBar.setTitle(getString(R.string.set_device));
		DeviceListActionBarListener listener = new DeviceListActionBarListener(this);
		actionBar.setItemListener(listener);
	}

	public void setCallback(DeviceListCallback cb) {
		callback = cb;
	}

	/**
	 * Shows noDevicesText and hides hasDevicesLayout when the adapter has no pages, and the
	 * reverse otherwise. INVISIBLE keeps each view's space in the layout. Failures, such as a
	 * detached activity, are ignored.
	 */
	final void updateEmptyState() {
		try {
			TextView empty = (TextView) getActivity().findViewById(R.id.noDevicesText);
			LinearLayout layout = (LinearLayout) getActivity().findViewById(R.id.hasDevicesLayout);
			Log.i("OGDeviceListActivity", "checkIfEmpty() opu count is " + adapter.getCount());
			if (adapter.getCount() == 0) {
				empty.setVisibility(View.VISIBLE);
				layout.setVisibility(View.INVISIBLE);
			} else {
				empty.setVisibility(View.INVISIBLE);
				layout.setVisibility(View.VISIBLE);
			}
			// Replaces any pending check with one 800 ms from now, so a burst of refreshes ends in
			// a single notifyEmpty call.
			handler.removeMessages(1);
			handler.sendEmptyMessageDelayed(1, 800L);
		} catch (Exception ex) {
		}
	}

	/**
	 * Rechecks the count when the delayed message fires, so a list that refilled within the 800 ms
	 * does not report empty.
	 */
	final void notifyEmpty() {
		if (adapter.getCount() == 0) {
			if (callback != null) {
				callback.onDevicesEmpty(false, true);
			}
		}
	}

	/**
	 * The device tab keeps itself checked on click; the home tab unchecks itself and leaves for
	 * the home screen.
	 */
	private void bindTabs() {
		ToggleButton deviceTab = (ToggleButton) getActivity().findViewById(R.id.device_tab);
		deviceTab.setOnClickListener(new DeviceTabClickListener(this));

		ToggleButton homeTab = (ToggleButton) getActivity().findViewById(R.id.home_tab);
		homeTab.setOnClickListener(new HomeTabClickListener(this));
	}

	final void openHome() {

		Intent intent = new Intent(getActivity(), OGFamilyAppActivity.class);
		// CLEAR_TOP brings an existing OGFamilyAppActivity in this task to the front and closes
		// the activities above it. Finishing the host then removes the device list as well.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		getActivity().finish();
	}

}
