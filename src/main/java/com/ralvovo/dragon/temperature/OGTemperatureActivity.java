/*
 * Lists the user's sensors in a ViewPager with a page indicator, or shows a no-sensor message when
 * SensorDataManager has none. The screen observes SensorDataManager and DeviceManager only between
 * onResume and onPause, so packets arrive only while it is in the foreground. When the session is
 * logged in, onResume asks for fresh data for each climate device and the config of each wifi trio
 * sensor. update() then reacts to the reply tokens by posting refresh runnables to the UI thread.
 */
package com.ralvovo.dragon.temperature;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.SensorDataManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.TemperaturePagerAdapter;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OGTemperatureActivity extends BaseActivity implements Observer
{

	private static final String TAG = OGTemperatureActivity.class.getSimpleName();

	/**
	 * These fields are package-private, so other classes in this package can reach them.
	 */
	ViewPager pager;
	TemperaturePagerAdapter pagerAdapter;
	private CirclePageIndicator pageIndicator;
	int currentIndex = 0;
	TextView noSensorView;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.temperature);
		final ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setTitle(this.getString(R.string.temperature));
		actionBar.setItemListener(new FinishActivityListener(this));

		pager = (ViewPager) findViewById(R.id.controlsPager);
		pageIndicator = (CirclePageIndicator) findViewById(R.id.controlsPageIndicator);
		// The pager stays hidden until onResume has bound the indicator to it.
		pager.setVisibility(View.GONE);

		// The adapter gets the sensor list as it stands at creation time.
		pagerAdapter = new TemperaturePagerAdapter(this, SensorDataManager.getInstance().getSensors());
		pager.setAdapter(pagerAdapter);

		noSensorView = (TextView) findViewById(R.id.no_sensor);

		pageIndicator.setOnPageChangeListener(new HomeTabClickListener(this));

		setupTabs();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SensorDataManager.getInstance().addObserver(this);
		DeviceManager.getInstance().addObserver(this);
		// The indicator is rebound on each resume, before the pager is made visible.
		pageIndicator.setViewPager(pager);
		pager.setVisibility(View.VISIBLE);

		// Without an active session, no status is requested now; resumed marks that resume
		// work is still outstanding.
		if (OGApplication.getInstance().getSessionState().isLoggedIn)
		{
			// With sensors, the empty message is hidden and status is requested. With none, the
			// pager is hidden again and the message is shown.
			if (SensorDataManager.getInstance().getSensorCount() > 0)
			{
				noSensorView.setVisibility(View.GONE);
				requestSensorStatus();
			}
			else
			{
				pager.setVisibility(View.GONE);
				noSensorView.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			resumed = true;
		}

	}

	/**
	 * Walks every alarm entry of every OPU. Only SensorInfo entries can set the flags, so other
	 * entries send nothing. A climate device gets a data-control request and a wifi trio sensor
	 * gets a config request; an entry with both flags sends both. The first exception stops the
	 * walk, so the entries after it get no request.
	 */
	final void requestSensorStatus()
	{
		try
		{

			final ArrayList<OpuInfo> opuList = SensorDataManager.getInstance().getSensors();
			for (final OpuInfo opu : opuList)
			{
				for (final Object obj : opu.getAlarms())
				{
					String sensorUid = "";
					boolean isWifiTrioSensor = false;
					boolean isClimateDevice = false;
					if (obj instanceof SensorInfo)
					{
						final SensorInfo sensor = (SensorInfo) obj;
						sensorUid = sensor.getSensorId();
						isClimateDevice = sensor.isClimateDevice();
						isWifiTrioSensor = sensor.isWifiTrioSensor();
					}

					if (isClimateDevice)
					{
						ActionDispatcher.getInstance().requestSensorDataCtrl(opu.getOpuUid(), sensorUid);
					}
					if (isWifiTrioSensor)
					{
						ActionDispatcher.getInstance().requestSensorConfig(opu.getOpuUid(), sensorUid);
					}
				}
			}
		}
		catch (final Exception e)
		{
			// failures while requesting status are ignored
		}

	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SensorDataManager.getInstance().deleteObserver(this);
		DeviceManager.getInstance().deleteObserver(this);
	}

	@Override
	public void update(final Observable observable, final Object data)
	{
		// Every notification is expected to carry a Packet; any other payload throws
		// ClassCastException here.
		final Packet packet = (Packet) data;
		final String packetType = packet.getToken();
		// SERVICE_POLICY refreshes only when its AGENT_UID matches the OPU on the current page.
		// Acks and connection status always refresh.
		if (packetType.equals("SERVICE_POLICY"))
		{
			final String opuUid = packet.getAttribute("AGENT_UID");
			refreshIfSelected(opuUid);
		}
		else if (packetType.equals("SENSORDATACTRL_ACK"))
		{
			refreshOnUiThread();
		}
		else if (packetType.equals("CONNECT_STATUS"))
		{
			refreshOnUiThread();
		}
	}

	private void refreshOnUiThread()
	{
		// runOnUiThread makes the refresh touch views on the UI thread, whichever thread delivered
		// the packet.
		runOnUiThread(new DeviceListRefreshRunnable(this));
	}

	private String getUidAt(final int index)
	{
		// The index is a pager position and is read against the current sensor list from
		// SensorDataManager.
		final ArrayList<OpuInfo> opuList = SensorDataManager.getInstance().getSensors();
		String opuUid = null;
		try
		{
			opuUid = opuList.get(index).getOpuUid();
		}
		catch (final Exception ex)
		{
			// an invalid index leaves the uid null
		}
		return opuUid;
	}

	private void setupTabs()
	{
		((ToggleButton) findViewById(R.id.temperature_tab)).setOnClickListener(new DeviceTagTextRunnable(this));
		((ToggleButton) findViewById(R.id.home_tab)).setOnClickListener(new DeviceListActionBarListener(this));
	}

	private void refreshIfSelected(final String opuUid)
	{
		try
		{
			// A null uid from getUidAt throws here, and the catch below turns that into no
			// refresh.
			if (getUidAt(pager.getCurrentItem()).equals(opuUid))
			{
				runOnUiThread(new DeviceTabClickListener(this));
			}
		}
		catch (final Exception ex)
		{
			// no current page uid: nothing to refresh
		}
	}

}
