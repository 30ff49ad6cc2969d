package com.ralvovo.dragon.temperature;

import android.view.View;
import android.widget.ToggleButton;

/**
 * The home tab: unchecks itself and closes the screen, back to the home screen.
 */
class DeviceListActionBarListener implements View.OnClickListener
{
	final OGTemperatureActivity activity;

	DeviceListActionBarListener(final OGTemperatureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		((ToggleButton) v).setChecked(false);
		activity.finish();
	}
}
