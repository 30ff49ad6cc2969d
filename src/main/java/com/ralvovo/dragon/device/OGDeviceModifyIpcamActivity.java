package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.WifiApCommands;
import com.ralvovo.command.WifiListManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.automation.listener.DeviceSettingsClickListener;
import com.ralvovo.model.Identified;
import com.ralvovo.model.IpcamInfo;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.UrlHelper;

import java.util.Observable;
import java.util.Observer;

/**
 * Settings screen for one IP camera: rename, motion sensitivity, resolution, Wi-Fi, restart and
 * remove rows (through DeviceSettingsClickListener), and the live stream, continuous record and
 * broadcast switches, which follow the camera's replies, and the Wi-Fi network the camera has selected.
 */
public class OGDeviceModifyIpcamActivity extends BaseActivity implements DeviceInfo, Observer, View.OnClickListener {

	private String tid;
	private String duid, opuId;
	private String lineState;
	ActionBar actionBar;
	String deviceName;
	TextView deviceNameView;
	TextView resolutionValue;
	TextView wifiNetworkName;
	ToggleButton liveStreamButton;
	ToggleButton continueRecordButton;
	ToggleButton broadcastButton;
	/** false until the first record status after a resume has been shown */
	boolean streamReset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_device_ipcam);

		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setItemListener(new FinishActivityListener(this));

		deviceNameView = (TextView) findViewById(R.id.deviceName);
		resolutionValue = (TextView) findViewById(R.id.resolution_value);
		wifiNetworkName = (TextView) findViewById(R.id.wifi_network_name);
		int[] rows = { R.id.deviceNameLayout, R.id.motion_sensitivity_layout, R.id.resolution_layout,
				R.id.wifi_network_layout, R.id.restartBtn, R.id.removeBtn };
		for (int id : rows) {
			findViewById(id).setOnClickListener(new DeviceSettingsClickListener(this, this));
		}
		liveStreamButton = (ToggleButton) findViewById(R.id.live_stream_toggle);
		continueRecordButton = (ToggleButton) findViewById(R.id.continuous_record_toggle);
		broadcastButton = (ToggleButton) findViewById(R.id.broadcast_toggle);
		liveStreamButton.setOnClickListener(this);
		continueRecordButton.setOnClickListener(this);
		broadcastButton.setOnClickListener(this);

		findViewById(R.id.change_device_parent_layout).setOnTouchListener(new DeviceModifyIpcamTouchListener(this));
		DeviceManager.getInstance().addObserver(this);
		WifiListManager.getInstance().addObserver(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Intent intent = getIntent();
		tid = intent.getStringExtra("tid");
		duid = intent.getStringExtra("duid");
		opuId = intent.getStringExtra("opuId");
		lineState = intent.getStringExtra("lineState");
		deviceName = DeviceManager.getInstance().getDisplayName(tid, duid);
		streamReset = false;
		resetLayout();
		ActionDispatcher.getInstance().requestViewableStatus(duid);
		ActionDispatcher.getInstance().requestRecordStatus(duid);
		ActionDispatcher.getInstance().requestPublicStatus(duid);
		ActionDispatcher.getInstance().requestVideoConfigInfo(duid);
		ActionDispatcher.getInstance().requestVideoAbilityInfo(duid, "1");
		WifiListManager.getInstance().setUid(duid);
		WifiApCommands.getInstance().requestWifiConfigList(duid);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		DeviceManager.getInstance().deleteObserver(this);
		WifiListManager.getInstance().deleteObserver(this);
	}

	/**
	 * Must run on the UI thread.
	 */
	final void resetLayout() {
		deviceNameView.setText(deviceName);
		actionBar.setTitle(deviceName);
	}

	final void showMessage(int messageRes) {
		DragonNotifier.createDialog(this, -1, messageRes, R.string.ok, new IpcamDismissListener(this)).show();
	}

	@Override
	public void onClick(View v) {
		String status = ((ToggleButton) v).isChecked() ? "1" : "0";
		switch (v.getId()) {
		case R.id.live_stream_toggle:
			ActionDispatcher.getInstance().setViewableStatus(duid, status);
			break;
		case R.id.continuous_record_toggle:
			ActionDispatcher.getInstance().setRecordStatus(duid, status);
			break;
		case R.id.broadcast_toggle:
			ActionDispatcher.getInstance().setPublicStatus(duid, status);
			break;
		}
	}

	// arg is a Packet
	public void update(Observable obs, Object arg) {
		try {
			Packet packet = (Packet) arg;
			String token = packet.getToken();
			if (token.equals("RENAME_DEVICE")) {
				if (duid.equals(packet.getAttribute("DUID"))) {
					deviceName = packet.getAttribute("NAME");
					runOnUiThread(new IpcamTitleRefreshRunnable(this));
				}
			} else if (token.equals("REMOVE_DEVICE")) {
				runOnUiThread(new IpcamFinishRunnable(this));
			} else if (duid.equals(packet.getAttribute("AGENT_UID"))) {
				if (token.equals("VIEWABLE_STATUS")) {
					runOnUiThread(new IpcamCheckedRunnable(this, packet.getAttribute("ENABLE")));
				} else if (token.equals("RECORD_STATUS")) {
					runOnUiThread(new IpcamRecordCheckedRunnable(this, packet.getAttribute("ENABLE")));
				} else if (token.equals("PUBLIC_STATUS")) {
					runOnUiThread(new ModifyIpcamCheckUpdater(this, packet.getAttribute("STATUS")));
				} else if (token.equals("VIDEO_CONFIG_INFO")) {
					runOnUiThread(new ModifyIpcamTextUpdater(this, packet.getAttribute("SIZE")));
				} else if (token.equals("WIFI_CONFIG_LIST")) {
					runOnUiThread(new IpcamNameTextRunnable(this, selectedNetwork()));
				}
			} else if (token.equals("CONNECT_STATUS") && duid.equals(packet.getAttribute("DUID"))) {
				lineState = packet.getAttribute("STATUS");
				getIntent().putExtra("lineState", lineState);
				runOnUiThread(new IpcamRefreshRunnable(this));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The saved network the camera has selected (as the Wi-Fi list checks it), or "" when none. */
	private String selectedNetwork() {
		for (Object saved : WifiListManager.getInstance().getConfigList()) {
			if (UrlHelper.isTrue(((Identified) saved).getExtra())) {
				return ((Identified) saved).getId();
			}
		}
		return "";
	}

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
	public String getTid() {
		return tid;
	}

	@Override
	public String getOpuUid() {
		return opuId;
	}

	@Override
	public int getSensitivity() {
		IpcamInfo cam = DeviceManager.getInstance().getCamera(duid);
		return (cam != null) ? cam.getPirSensitivity() : 0;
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
