package com.ralvovo.dragon.temperature;

import android.view.View;
import android.widget.ToggleButton;

/**
 * The temperature tab is the screen shown, so a tap on it leaves it checked.
 */
class DeviceTagTextRunnable implements View.OnClickListener
{
	final OGTemperatureActivity activity;

	DeviceTagTextRunnable(final OGTemperatureActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(final View v)
	{
		((ToggleButton) v).setChecked(true);
	}
}
