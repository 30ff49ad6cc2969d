/*
 * Shows the sensors of one device for its sleep-mode profile and saves the edited list. While
 * resumed it observes DeviceManager and EventManager. onResume requests the profile at once when
 * logged in; otherwise it sets the inherited resumed flag, and update makes the request when an
 * IPDLIST packet arrives. Arm, sleep-profile and acknowledgement packets trigger a list refresh,
 * and onPause stops observing and resets EventManager's state.
 */
package com.ralvovo.dragon.arm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.adapter.SleepModeAdapter;
import com.ralvovo.model.OpuInfo;

import java.util.Observable;
import java.util.Observer;

public class OGSleepModeActivity extends BaseActivity implements Observer {

	/**
	 * Taken from the device's isDirty flag when the device is found, and it keeps its last value
	 * otherwise. While true, the sensor layout is hidden.
	 */
	private boolean sleepProfileEnabled = false;
	private String opuUid;
	private View upperLayout;
	private View sensorLayout;
	private ListView sensorListView;
	SleepModeAdapter sensorAdapter;
	ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sleep_mode);

		this.actionBar = ((ActionBar) findViewById(R.id.action_bar));
		actionBar.setTitle(getString(R.string.stay_mode_profile));

		SleepModeActionBarListener actionBarListener = new SleepModeActionBarListener(this);
		this.actionBar.setItemListener(actionBarListener);
		Intent intent = getIntent();

		opuUid = intent.getStringExtra("OPU_UID");
		upperLayout = findViewById(R.id.sleepModeUpperLayout);
		sensorLayout = findViewById(R.id.sensorLayout);
	}

	@Override
	public void onResume() {
		Log.i("SleepModeActivity","onResume()");
		super.onResume();
		DeviceManager.getInstance().addObserver(this);
		EventManager.getInstance().addObserver(this);
		sensorListView = (ListView) findViewById(R.id.sensorListView);
		if (OGApplication.getInstance().getSessionState().isLoggedIn) {
			DeviceCommands.getInstance().getSleepProfile(opuUid);
		} else {
			resumed = true;
		}
		// A new adapter over EventManager's current sensor entries is built on every resume.
		sensorAdapter = new SleepModeAdapter(this, EventManager.getInstance().getSensorEntries(), opuUid);
		sensorListView.setAdapter(sensorAdapter);

		needsLoginRedirect();
		openPhoneVerify();
		// When the profile request was deferred, the device lookup is skipped and
		// sleepProfileEnabled keeps its previous value.
		OpuInfo opuinfo = resumed ? null : DeviceManager.getInstance().getDevice(opuUid);
		if (opuinfo != null) {
			sleepProfileEnabled = opuinfo.isDirty();
		}
		if (sleepProfileEnabled) {
			sensorLayout.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		DeviceManager.getInstance().deleteObserver(this);
		EventManager.getInstance().deleteObserver(this);
		EventManager.getInstance().resetState();
	}

	@Override
	public void update(Observable observable, Object data) {
		try {
			// data must be a Packet. Anything else, or null, throws and is only printed.
			String token = ((Packet) data).getToken();
			
			if (token.equals("IPDLIST")) {
				// Sends the sleep-profile request that onResume deferred, then clears the flag so
				// later IPDLIST packets do not repeat it.
				if (resumed) {
					resumed = false;
					DeviceCommands.getInstance().getSleepProfile(opuUid);
				}
			} else if (token.equals("ARM_ON") || token.equals("ARM_OFF") || token.equals("SLEEP_PROFILE") || 
					token.equals("SET_ARM_ON_ACK") || token.equals("SET_ARM_OFF_ACK")) {
				needsLoginRedirect();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Refreshes the sensor list on the UI thread.
	 */
	private void needsLoginRedirect() {
		runOnUiThread(new SleepModeRefreshTask(this));
	}

	/**
	 * Shows the "no sensors" text when the list is empty,
	 * otherwise shows the check action and the upper layout.
	 */
	final void openPhoneVerify() {
		try {
			View view = findViewById(R.id.noSensorsText);
			// Checked against the adapter built in onResume. The check action is added only when
			// there are sensors.
			if (sensorAdapter.getCount() == 0) {
				view.setVisibility(View.VISIBLE);
				upperLayout.setVisibility(View.INVISIBLE);
			} else {
				this.actionBar.addItem(ActionBarAction.Check,
						R.id.action_bar_check);
				view.setVisibility(View.INVISIBLE);
				upperLayout.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Saves the sleep profile and leaves the page.
	 */
	final void openLogin() {
		try {
			// A failed save is swallowed and the screen still closes.
			DeviceCommands.getInstance().saveSleepProfile(opuUid,
					sensorAdapter.getItems());
		} catch (Exception localException) {

		}
		finish();
	}
}
