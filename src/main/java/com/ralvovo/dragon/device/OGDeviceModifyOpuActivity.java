/*
 * Shows and edits the settings of one device, chosen by the tid, duid and opuId intent extras.
 * onCreate wires each settings row and button to an OpuSettingsClickListener and registers the
 * activity with DeviceManager as an observer. onResume reads the extras and, once the session is
 * logged in, fills the screen; for tid "1" it also requests the siren delay and save days. Packets
 * delivered to update then refresh the name, line state, delay and days, or close the screen, and
 * view changes are posted through runOnUiThread. The activity is also the DeviceInfo that its
 * click listeners read.
 */
package com.ralvovo.dragon.device;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.arm.OGArmActivity;
import com.ralvovo.dragon.automation.listener.OpuSettingsClickListener;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.protocol.command.ProtocolKeys;
import com.ralvovo.protocol.frame.Packet;

import java.util.Observable;
import java.util.Observer;

public class OGDeviceModifyOpuActivity extends BaseActivity implements OnCheckedChangeListener, DeviceInfo, Observer {

	/**
	 * Set from the intent extras in onResume, so they stay null until the first onResume. A tid of
	 * "1" is the only value that enables the siren-delay, save-days and cellular-mode paths on
	 * this screen.
	 */
	private String tid;
	private String duid, opuId;
	/**
	 * CONNECT_STATUS packets update this cached state and also copy it back into the intent, so
	 * the next onResume keeps it.
	 */
	private String lineState;
	ActionBar actionBar;
	/**
	 * Shown in deviceNameText and the action bar title, and replaced by the NAME attribute of
	 * RENAME_DEVICE packets.
	 */
	String deviceName;
	TextView deviceNameText;
	private ViewGroup timeZoneLayout;

	TextView videoGramNameText;
	

	TextView delayNameText;
	
	private ViewGroup delayLayout;
	private ViewGroup deviceNameLayout;
	private ViewGroup videoGramLayout;
	private ViewGroup cellularLayout;

	private ToggleButton cellularModeButton;
	private View primaryOpuText;
	private TextView timeZoneText;

	private ViewGroup mngBackupLayout;
	private Button servicePlanDetailButton;
	private Button restartButton;
	private Button replaceNewOpuButton;
	private Button removeButton;
	

	/**
	 * These DeviceInfo accessors give the settings listeners the ids and state that onResume and
	 * update load.
	 */
	@Override
	public String getUid() {
		return duid;
	}

	@Override
	public String getDisplayName() {
		return deviceName;
	}

	@Override
	public String getLineState() {
		return lineState;
	}

	@Override
	public void setLineState(String lineState) {
		this.lineState = lineState;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.change_device_opu);

		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setItemListener(new FinishActivityListener(this));

		deviceNameText = (TextView) findViewById(R.id.deviceName);
		delayNameText = (TextView) findViewById(R.id.delayName);
		
		deviceNameLayout = (ViewGroup) findViewById(R.id.deviceNameLayout);
		deviceNameLayout.setOnClickListener(new OpuSettingsClickListener(this, this));

		delayLayout = (ViewGroup) findViewById(R.id.delayLayout);
		delayLayout.setOnClickListener(new OpuSettingsClickListener(this, this));
		
		videoGramNameText = (TextView) findViewById(R.id.videoGramName);
		
		videoGramLayout = (ViewGroup) findViewById(R.id.videoGramLayout);
		videoGramLayout.setOnClickListener(new OpuSettingsClickListener(this, this));

		mngBackupLayout = (ViewGroup) findViewById(R.id.mngBackupLayout);
		mngBackupLayout.setOnClickListener(new OpuSettingsClickListener(this, this));

		servicePlanDetailButton = (Button) findViewById(R.id.servicePlanDetail);
		servicePlanDetailButton.setOnClickListener(new OpuSettingsClickListener(this, this));
		
		restartButton = (Button) findViewById(R.id.restartBtn);
		restartButton.setOnClickListener(new OpuSettingsClickListener(this, this));
		
		replaceNewOpuButton = (Button) findViewById(R.id.replaceNewOpuBtn);
		replaceNewOpuButton.setOnClickListener(new OpuSettingsClickListener(this, this));
		
		removeButton = (Button) findViewById(R.id.removeBtn);
		removeButton.setOnClickListener(new OpuSettingsClickListener(this, this));
		
		cellularLayout = (ViewGroup) findViewById(R.id.cellularLayout);
		cellularModeButton = (ToggleButton) findViewById(R.id.cellularModeBtn);
		primaryOpuText = findViewById(R.id.primary_opu_text);

		timeZoneLayout = (ViewGroup) findViewById(R.id.timeZoneLayout);
		timeZoneLayout.setOnClickListener(new OpuSettingsClickListener(this, this));
		
		timeZoneText = (TextView) findViewById(R.id.timeZoneText);

		findViewById(R.id.change_device_parent_layout).setOnTouchListener(new OpuTouchListener(this));

		// Registered here and removed in onDestroy, so DeviceManager packets reach this screen for
		// its whole life, including while it is paused.
		DeviceManager.getInstance().addObserver(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// The extras are reread on every resume, which also picks up any lineState that a
		// CONNECT_STATUS packet wrote back.
		Intent intent = getIntent();
		tid = intent.getStringExtra("tid");
		duid = intent.getStringExtra("duid");
		opuId = intent.getStringExtra("opuId");
		deviceName = DeviceManager.getInstance().getDisplayName(tid, duid);
		lineState = intent.getStringExtra("lineState");
		deviceNameText.setText(deviceName);

		// Without a login, nothing is filled yet. The resumed flag makes the next SERVICE_POLICY
		// packet in update do the refresh and the requests.
		if (OGApplication.getInstance().getSessionState().isLoggedIn) {
			openLogin();
			if (tid.equals("1")) {
				// The replies to these two requests come back to update as SIREN_DELAY and
				// SAVE_DAYS packets.
				ActionDispatcher.getInstance().requestSirenDelay(duid);
				ActionDispatcher.getInstance().requestSaveDays(duid);
			}
		} else {
			Log.e("DeviceModifyOpu", "onResume() not connected yet, update list and ui later.");
			resumed = true;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 1 shows a dialog only when CDAResult is 4. A missing extra defaults to 3, which,
		// like any other value, leaves title null, so no dialog appears.
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				AlertDialog dialog = null;
				final int CDAResult = data.getIntExtra("CDAResult", 3);

				String title = null;
				switch (CDAResult) {
				case 4: {
					title = getString(R.string.s3g_dongle_enabled_successful);
					break;
				}
				}
				if (title != null) {
					dialog = DragonNotifier.createDialog(this, -1, title, R.string.ok,
							new OpuDialogDismissListener(this));
					// Not cancelable, so the dialog is closed only through the OK button and
					// OpuDialogDismissListener.
					dialog.setCancelable(false);
					dialog.show();
				}
			}
		} else if (requestCode == 2) {
			// On success, opens OGArmActivity flagged as a CDA success; on cancel, closes this
			// screen. Other result codes do nothing.
			if ((resultCode == RESULT_OK)) {
				Intent intent = new Intent(this, OGArmActivity.class);
				intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.CDASuccess", true);
				intent.putExtra("com.ralvovo.dragon.arm.OGArmActivity.LeftButtonType", 1);
				startActivity(intent);
			} else if (resultCode == RESULT_CANCELED) {
				finish();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addObserver in onCreate, so the DeviceManager singleton stops notifying this
		// activity once it is destroyed.
		DeviceManager.getInstance().deleteObserver(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only tid "1" sends the cellular-mode change: "1" when checked and "0" when unchecked.
		if (tid.equals("1")) {
			String enable = (isChecked == true) ? "1" : "0";
			ActionDispatcher.getInstance().set3GModeSetting(duid, enable);
		}
	}

	// arg is a Packet
	public void update(Observable obs, Object arg) {
		// This can run on whichever thread DeviceManager notifies from, so view work is posted
		// with runOnUiThread. Any exception, such as a failed cast or a missing attribute, is
		// printed and the packet is ignored.
		try {
			Packet resultPacket = (Packet) arg;
			String token = resultPacket.getToken();
			if (token.equals("SERVICE_POLICY")) {
				String uid = resultPacket.getAttribute("AGENT_UID");
				if (isOwnDevice(uid) || resumed) {
					// This is the refresh deferred from a logged-out onResume. It reloads the name
					// now that the session is up and clears the flag so the refresh happens once.
					if (resumed) {
						deviceName = DeviceManager.getInstance().getDisplayName(tid, duid);
						resumed = false;
					}
					openPhoneVerify();
					if (tid.equals("1")) {
						ActionDispatcher.getInstance().requestSirenDelay(duid);
						ActionDispatcher.getInstance().requestSaveDays(duid);
					}
				}
			} else if (token.equals("RENAME_DEVICE")) {
				// The name is stored here on the notifying thread and then shown by
				// OpuNameUpdateRunnable on the UI thread.
				deviceName = resultPacket.getAttribute("NAME");
				runOnUiThread(new OpuNameUpdateRunnable(this));
			} else if (token.equals("REMOVE_DEVICE")) {
				runOnUiThread(new OpuFinishRunnable(this));
			} else if (token.equals("3G_STATUS")) {
				String temp = resultPacket.getAttribute("AGENT_UID");
				if (temp.equals(duid)) {
					openPhoneVerify();
				}
			} else if (token.equals("CONNECT_STATUS")) {
				String temp = resultPacket.getAttribute("DUID");
				if (temp.equals(duid)) {
					lineState = resultPacket.getAttribute("STATUS");
					// Written back into the intent so that onResume, which rereads the extras,
					// does not restore an older state.
					getIntent().putExtra("lineState", lineState);
				}
			} else if (token.equals("SIREN_DELAY")) {
				String uid = resultPacket.getAttribute("OPU_UID");
				String data = resultPacket.getAttribute("SECONDS");
				// The SECONDS value reaches OpuTitleRunnable only when the packet's OPU_UID is
				// this device.
				if (uid.equals(duid)) {
					runOnUiThread(new OpuTitleRunnable(this, data));
				}
			} else if (token.equals(ProtocolKeys.SAVE_DAYS)) {
				String uid = resultPacket.getAttribute("OPU_UID");
				String data = resultPacket.getAttribute(ProtocolKeys.DAYS);
				if (uid.equals(duid)) {
					runOnUiThread(new OpuStatusRunnable(this, data));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Posts the reload to the UI thread, so update's notifying thread can call it.
	 */
	private void openPhoneVerify() {
		runOnUiThread(new OpuReloadRunnable(this));
	}

	/**
	 * Shows the name and hides the backup row. The detailed rows are filled only for tid "1".
	 */
	final void openLogin() {
		deviceNameText.setText(deviceName);
		mngBackupLayout.setVisibility(View.GONE);
		if (tid.equals("1")) {
			needsLoginRedirect();
		}
	}

	/**
	 * Fills the rows from the cached OpuInfo for duid. When DeviceManager has no entry, only the
	 * title, the time zone row and the backup row change.
	 */
	public void needsLoginRedirect() {
		String deviceId = "";
		String delay = "";
		String remark = "";

		actionBar.setTitle(deviceName);

		timeZoneLayout.setVisibility(View.VISIBLE);

		mngBackupLayout.setVisibility(View.GONE);

		OpuInfo deviceInfo = DeviceManager.getInstance().getDevice(duid);
		if (deviceInfo != null) {
			delay = (deviceInfo != null) ? deviceInfo.getLocation() : "";
			remark = (deviceInfo != null) ? deviceInfo.getRemark() : "";
			deviceId = deviceInfo.getDeviceId();

			// The device id goes into the time zone text, the location value is formatted as a
			// delay, and the remark is formatted as a day count.
			timeZoneText.setText(deviceId);
			delayNameText.setText(formatDelay(delay));
			videoGramNameText.setText(formatDays(remark));

			// Cellular mode is on when getLastSeen is "1". The connection decides whether the
			// toggle is enabled only when getDeviceStatus is "1"; otherwise its enabled state is
			// left as it was.
			boolean isChecked = deviceInfo.getLastSeen().equals("1") ? true : false;
			cellularModeButton.setChecked(isChecked);
			if (deviceInfo.getDeviceStatus().equals("1")) {
				if (deviceInfo.isConnected()) {
					cellularModeButton.setEnabled(true);
				} else {
					cellularModeButton.setEnabled(false);
				}
			}
			// Attached after setChecked, so the first programmatic check does not send a mode
			// command through onCheckedChanged.
			cellularModeButton.setOnCheckedChangeListener(this);

			// Enabled devices hide the delay, cellular, primary text, restart and replace
			// controls; other devices show them.
			if (deviceInfo.isEnabled()) {
				delayLayout.setVisibility(View.GONE);
				cellularLayout.setVisibility(View.GONE);
				primaryOpuText.setVisibility(View.GONE);
				restartButton.setVisibility(View.GONE);  // 重開機按鈕
				replaceNewOpuButton.setVisibility(View.GONE);  // 新用OPU
			} else {
				delayLayout.setVisibility(View.VISIBLE);
				cellularLayout.setVisibility(View.VISIBLE);
				primaryOpuText.setVisibility(View.VISIBLE);
				restartButton.setVisibility(View.VISIBLE);
				replaceNewOpuButton.setVisibility(View.VISIBLE);
			}
		}
	}

	private boolean isOwnDevice(String tempUid) {
		return (tid.equals("1") && duid.equals(tempUid) || tempUid.equals(tempUid));
	}

	/**
	 * For example, "30" gives "30 " plus the seconds_delay text, "-1" gives disable_siren, and
	 * "0", blank or non-numeric input gives noDelay.
	 */
	final String formatDelay(String secondsString) {
		return formatWithOptions(secondsString, R.string.seconds_delay, R.string.noDelay,
				R.string.disable_siren);
	}

	/**
	 * For example, "3" gives "3 " plus the days text, while "0", negatives, blank or non-numeric
	 * input give days_7.
	 */
	final String formatDays(String daysString) {
		return formatWithDefault(daysString, R.string.days, R.string.days_7);
	}

	/**
	 * Starts from the default text and replaces it only for a positive number; -1 returns the
	 * option text directly. Other negatives such as -2, and NumberFormatException, which is
	 * swallowed, keep the default.
	 */
	private String formatWithOptions(String inputString, int unitString, int defaultString,
			int optionString) {
		String s = getString(defaultString);
		if (org.apache.commons.lang.StringUtils.isNotBlank(inputString)) {
			try {
				if (Integer.valueOf(inputString) > 0) {
					s = inputString + " " + getString(unitString);
				} else if (Integer.valueOf(inputString) == -1) {
					return getString(optionString);
				}
			} catch (NumberFormatException nfe) {
				;
			}
		}
		return s;
	}

	private String formatWithDefault(String inputString, int unitString, int defaultString) {
		String s = getString(defaultString);
		if (org.apache.commons.lang.StringUtils.isNotBlank(inputString)) {
			try {
				if (Integer.valueOf(inputString) > 0) {
					s = inputString + " " + getString(unitString);
				}
			} catch (NumberFormatException nfe) {
				;
			}
		}

		return s;
	}

	@Override
	public String getTid() {
		return tid;
	}

	@Override
	public String getOpuUid() {
		return opuId;
	}

	/**
	 * Sensitivity and position do not apply to this screen, so both report 0.
	 */
	@Override
	public int getSensitivity() {
		return 0;
	}

	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public String getStatus() {
		return lineState;
	}
}
