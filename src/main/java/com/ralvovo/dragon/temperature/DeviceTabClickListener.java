package com.ralvovo.dragon.temperature;

import android.view.View;

import com.ralvovo.command.SensorDataManager;

/**
 * Shows the no-sensor text when there are no sensors, and asks the sensors for fresh status.
 */
class DeviceTabClickListener implements Runnable
{
	final OGTemperatureActivity activity;

	DeviceTabClickListener(final OGTemperatureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.noSensorView.setVisibility(SensorDataManager.getInstance().getSensorCount() > 0 ? View.GONE : View.VISIBLE);
		activity.requestSensorStatus();
	}
}
