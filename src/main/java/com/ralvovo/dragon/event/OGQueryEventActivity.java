/*
 * Shows the result of an event query for one OPU and keeps it current from server packets.
 * onCreate adds an edit item to the action bar and finds the delete controls. onResume registers
 * with DeviceManager and EventManager, shows the OPU name saved in the "date" preferences, and
 * enables editing only for the owner given by the ownerUid extra. When the session is logged in,
 * it shows the no-result view for an empty result and runs the search from the intent extras.
 * update reruns the search, or posts LoadEventListRunnable, according to the packet token, and
 * onPause unregisters.
 */
package com.ralvovo.dragon.event;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.adapter.EventListAdapter;
import com.ralvovo.model.OpuEvent;
import com.ralvovo.protocol.frame.Packet;

import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class OGQueryEventActivity extends BaseActivity implements Observer {

	ListView eventListView;
	EventListAdapter adapter;
	TextView noResultView;
	private TextView opuNameView;
	FrameLayout deleteLayout;
	private ImageButton deleteButton;

	int pageIndex = 0;
	int pageStart;
	int pageEnd;

	SharedPreferences prefs;

	/**
	 * Taken again from EventManager.getAllEvents on each resume. update compares its OPU id with
	 * the agent id of SERVICE_POLICY packets.
	 */
	OpuEvent queryResult;

	ActionBar actionBar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_query);
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.addItem(ActionBarAction.Edit, R.id.action_bar_edit);
		actionBar.setTitle(getString(R.string.result));
		actionBar.setItemListener(new QueryEventActionBarListener(this));
		deleteLayout = (FrameLayout) findViewById(R.id.deleteLayout);
		deleteButton = (ImageButton) findViewById(R.id.delQueryEventBtn);
	}

	@Override
	protected void onResume() {
		Log.i("EventAct", "onResume()");
		super.onResume();
		DeviceManager.getInstance().addObserver(this);
		EventManager.getInstance().addObserver(this);
		opuNameView = (TextView) findViewById(R.id.opuName);
		prefs = getSharedPreferences("date", MODE_PRIVATE);
		opuNameView.setText(prefs.getString("opuName", ""));
		eventListView = (ListView) findViewById(R.id.eventQueryListView);
		queryResult = EventManager.getInstance().getAllEvents();
		String opuUid = getIntent().getStringExtra("ownerUid");
		Boolean dealer = OGApplication.getInstance().getSessionState().isCurrentUser(opuUid);
		// The edit item is enabled only when the ownerUid extra names the current user.
		if (dealer) {
			actionBar.getItem(0).getView().setEnabled(true);
		} else {
			actionBar.getItem(0).getView().setEnabled(false);
		}
		noResultView = (TextView) findViewById(R.id.noQueryResult);
		eventListView.setOnItemClickListener(new EventItemClickListener(this));
		deleteButton.setOnClickListener(new DeleteSelectedClickListener(this));
		if (OGApplication.getInstance().getSessionState().isLoggedIn) {
			// A null result skips this check and leaves the list visible.
			if ((queryResult != null) && (queryResult.eventCount() == 0)) {
				noResultView.setVisibility(View.VISIBLE);
				eventListView.setVisibility(ListView.GONE);
			}
			needsLoginRedirect();
		}
	}

	// Runs the event search when start, end and OPU id extras are all present
	private void needsLoginRedirect() {
		String startDate = getIntent().getStringExtra("start");
		String endDate = getIntent().getStringExtra("end");
		String opuId = getIntent().getStringExtra("opuId");
		if (org.apache.commons.lang.StringUtils.isNotEmpty(startDate)
				&& org.apache.commons.lang.StringUtils.isNotEmpty(endDate)
				&& org.apache.commons.lang.StringUtils.isNotEmpty(opuId)) {
			// The second argument is always 1, so the search is issued with that value.
			DeviceCommands.getInstance().searchEvents(opuId, 1, startDate,
					endDate);
		}
	}

	/**
	 * Checks only the first pending command. Its text before the first colon is used as a device
	 * id, and the result is true when that device's status is "0" or when no command is pending.
	 * For example, "abc:del" looks up device abc.
	 */
	final boolean openPhoneVerify() {
		Iterator iterator = EventManager.pendingCommands.iterator();
		boolean available;
		if (iterator.hasNext()) {
			String pd = (String) iterator.next();
			String pcmd = pd.split("\\:")[0];
			available = DeviceManager.getInstance().getDevice(pcmd).getDeviceStatus().equals("0");
		} else {
			available = true;
		}

		return available;
	}

	@Override
	protected void onPause() {
		super.onPause();
		DeviceManager.getInstance().deleteObserver(this);
		EventManager.getInstance().deleteObserver(this);
		// The debug flag is reset on every pause.
		EventManager.debugEnabled = false;
	}

	@Override
	public void update(Observable observable, Object obj) {
		try {
			Packet packet = (Packet) obj;
			String token = packet.getToken();
			if (packet.getToken().equals("SERVICE_POLICY")) {
				String agentId = packet.getAttribute("AGENT_UID");
				// The search is rerun only for a policy aimed at this result's OPU. A null
				// queryResult throws here, and the exception is printed below.
				if (queryResult.getOpuId().equals(agentId)) {
					needsLoginRedirect();
				}
			} else if (token.equals("OPU_EVENT_LIST")) {
				Log.i("EventAct", "QueryEventAct Observer::update() --- got EVENT_LIST ---");
				openLogin();
			} else if (token.equals("DEL_EVENT_ACK")) {
				// The flag is cleared just before the check, so pendingCommands is emptied on
				// every DEL_EVENT_ACK before the list reloads.
				EventManager.debugEnabled = false;
				if (!EventManager.debugEnabled)
					EventManager.pendingCommands.clear();
				openLogin();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Posts LoadEventListRunnable to the UI thread, and any exception from posting is dropped
	 * without logging.
	 */
	private void openLogin() {
		try {
			runOnUiThread(new LoadEventListRunnable(this));
		} catch (Exception exception) {
		}
	}

}
