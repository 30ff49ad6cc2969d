/*
 * Activity-tracker screen with one pager page per group name from GroupDataManager, a circle page
 * indicator and two toggle tabs. onCreate builds the pager and adapter from the current group
 * names and wires the tabs. onResume subscribes to the device and group managers and, when logged
 * in, asks ActivityDataManager for activity data for each group. An ACTIVITY_DATA packet then
 * posts a TrackerRefresher to the UI thread, which shows the pager and reloads the group names
 * into the adapter. onPause removes both subscriptions.
 */
package com.ralvovo.dragon.activitytracker;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.command.ActivityDataManager;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.GroupDataManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.ActivityTrackerPagerAdapter;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.dragon.ui.InnerScrollViewPager;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OGActivityTrackerActivity extends BaseActivity implements Observer {
	private static final String TAG = OGActivityTrackerActivity.class.getSimpleName();
	private TextView noSensorView;
	private InnerScrollViewPager pager;
	private CirclePageIndicator pageIndicator;
	/**
	 * Group names backing the adapter; TrackerRefresher replaces this list and passes the new one
	 * to the adapter.
	 */
	ArrayList items;
	ActivityTrackerPagerAdapter adapter;
	/**
	 * Last selected page index, kept current by PagePositionListener.
	 */
	int currentPage = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tracker);
		ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(getString(R.string.activity));
		actionBar.setItemListener(new FinishActivityListener(this));
		
		pager = (InnerScrollViewPager) findViewById(R.id.activity_tracker_pager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.activity_tracker_pager_indicator);
		pager.setVisibility(View.GONE);
		items = GroupDataManager.getInstance().getGroupNames();
		adapter = new ActivityTrackerPagerAdapter(this, items);
		pager.setAdapter(adapter);
		noSensorView = (TextView) findViewById(R.id.no_sensor);
		pageIndicator.setOnPageChangeListener(new PagePositionListener(this));
		// Passing true shows the no-sensor label and keeps the pager hidden until a
		// TrackerRefresher run passes false.
		setPagerVisible(true);
		openLogin();
	}

	@Override
	protected void onResume() {
		super.onResume();
		DeviceManager.getInstance().addObserver(this);
		GroupDataManager.getInstance().addObserver(this);
		// The indicator is reattached to the pager on every resume.
		pageIndicator.setViewPager(pager);
		if (OGApplication.getInstance().getSessionState().isLoggedIn)
		needsLoginRedirect();
	}

	private void needsLoginRedirect() {
		// One request per group name held in items; with no groups, nothing is requested.
		for (String group : (ArrayList<String>)items) {
			ActivityDataManager.getInstance().requestActivityData(group);
		}
		
	}

	@Override
	protected void onPause() {
		super.onPause();
		DeviceManager.getInstance().deleteObserver(this);
		GroupDataManager.getInstance().deleteObserver(this);
	}
	
	///////// observer MTD
	@Override
	public void update(Observable arg0, Object arg1) {
		// Each notification is cast to a Packet, and only its token decides the handling.
		Packet packet = (Packet) arg1;
		String type = packet.getToken();
		if (type.equals("SERVICE_POLICY")) {
			packet.getAttribute("AGENT_UID");
		} else if (type.equals("ACTIVITY_DATA")) {
			openPhoneVerify();
		}
	}
	
	private void openPhoneVerify() {
		runOnUiThread(new TrackerRefresher(this));
	}

	/**
	 * Wires the tracker tab to stay checked and the home tab to close this screen.
	 */
	private void openLogin() {

		ToggleButton tb = (ToggleButton) findViewById(R.id.activity_tracker_tab);
		tb.setOnClickListener(new ActivityTabClickListener(this));
		tb = (ToggleButton) findViewById(R.id.home_tab);
		tb.setOnClickListener(new ActivityCloseClickListener(this));
	}

	/**
	 * The flag means empty: true shows the no-sensor label and hides the pager, and false does the
	 * reverse. The pager is null-checked before use.
	 */
	final void setPagerVisible(boolean isEmpty){
		noSensorView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
		if (null != pager) {
			pager.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
		}
	}

	
}
