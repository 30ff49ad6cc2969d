package com.ralvovo.dragon.temperature;

import com.ralvovo.command.SensorDataManager;

/**
 * Reloads the pages with the current sensors and returns to the page that was shown.
 */
class DeviceListRefreshRunnable implements Runnable
{
	final OGTemperatureActivity activity;

	DeviceListRefreshRunnable(final OGTemperatureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		activity.pagerAdapter.setDevices(SensorDataManager.getInstance().getSensors());
		activity.pagerAdapter.notifyDataSetChanged();
		activity.pager.setCurrentItem(activity.currentIndex);
	}
}
