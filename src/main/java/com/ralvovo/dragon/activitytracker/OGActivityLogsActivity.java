/*
 * Screen listing activity log entries for one device, whose uid arrives as the OPU_UID intent
 * extra. onCreate looks up the views. Each onResume rereads the uid and subscribes to the group
 * and device managers. When the session is logged in, it also fills the title and list from their
 * data. Observer callbacks carrying an ACTIVITY_DATA packet post an ActivityLogsRefresher, which
 * reloads the adapter. onPause removes both subscriptions, pairing with onResume.
 */
package com.ralvovo.dragon.activitytracker;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.GroupDataManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.LogListAdapter;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OGActivityLogsActivity extends BaseActivity implements Observer {
	private static final String TAG = OGActivityLogsActivity.class.getSimpleName();
	/**
	 * Package-private so ActivityLogsRefresher can query logs for the same uid.
	 */
	String opuUid;
	private ListView logsList;
	private TextView emptyView;
	
	/**
	 * Created only when a device exists for opuUid; ActivityLogsRefresher replaces its entries in
	 * place rather than building a new adapter.
	 */
	LogListAdapter logsAdapter;
	private TextView titleView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_logs);
		ActionBar actionBar = (ActionBar)findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.activity_logs));
		actionBar.setItemListener(new FinishActivityListener(this));

		titleView = (TextView)findViewById(R.id.opu_title);
		logsList = (ListView) findViewById(R.id.activity_logs_list);
		emptyView = (TextView) findViewById(R.id.empty_activity_logs);
	}

	@Override
	protected void onResume() {
		super.onResume();

		Intent i = getIntent();
		if(null != i) {
			// Reread on every resume, not just in onCreate.
			opuUid = i.getStringExtra("OPU_UID");
		}
		// These subscriptions are removed in onPause, so updates arrive only while the screen is
		// in the foreground.
		GroupDataManager.getInstance().addObserver(this);
		DeviceManager.getInstance().addObserver(this);
		if (OGApplication.getInstance().getSessionState().isLoggedIn)
			needsLoginRedirect();

	}

	private void needsLoginRedirect() {
		ArrayList sensors = GroupDataManager.getInstance().getSensorsByGroup(opuUid);
		ArrayList logs = GroupDataManager.getInstance().getActivityData(opuUid);
		OpuInfo device = DeviceManager.getInstance().getDevice(opuUid);
		// With no device for the uid, the title and adapter are left unset, but the empty label
		// below still follows the log list.
		if (null != device) {
			if (device.isEnabled()) {
				DragonNotifier.setVirtualOpuIcon(this, titleView);
			} else if (!device.hasFirmware()){
				DragonNotifier.setLocationIcon(this, titleView);
			} else{
				titleView.setText(device.getOpuType());
			}

			logsAdapter = new LogListAdapter(this, logs, opuUid, sensors);
			logsList.setAdapter(logsAdapter);
		}
		// For example, zero entries shows the empty label and three entries hides it.
		emptyView.setVisibility(logs.isEmpty() ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		GroupDataManager.getInstance().deleteObserver(this);
		DeviceManager.getInstance().deleteObserver(this);
	}
	
	///////// observer MTD
	@Override
	public void update(Observable arg0, Object arg1) {
		// Every notification from either manager is cast to a Packet; its token selects the
		// handling, and other tokens are ignored.
		Packet packet = (Packet) arg1;
		String type = packet.getToken();
		if (type.equals("SERVICE_POLICY")) {
			packet.getAttribute("AGENT_UID");
		} else if (type.equals("ACTIVITY_DATA")) {
			openPhoneVerify();
		}
	}
	
	/**
	 * The refresh goes through runOnUiThread because list adapters must be changed on the UI
	 * thread.
	 */
	private void openPhoneVerify() {
		// refresh activity list UI here
		runOnUiThread(new ActivityLogsRefresher(this));
	}
}
