package com.ralvovo.dragon.temperature;

import com.ralvovo.dragon.automation.listener.PageListener;

/**
 * Remembers the page shown, so DeviceListRefreshRunnable can return to it after a reload.
 */
class HomeTabClickListener extends PageListener
{
	final OGTemperatureActivity activity;

	HomeTabClickListener(final OGTemperatureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onPageSelected(final int position)
	{
		activity.currentIndex = position;
	}
}
