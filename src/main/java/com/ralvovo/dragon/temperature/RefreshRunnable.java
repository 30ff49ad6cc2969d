/*
 * Re-reads the settings screen's sensor by its OPU and sensor uids, then redraws the screen; the
 * screen's update() posts this on the UI thread.
 */
package com.ralvovo.dragon.temperature;

import com.ralvovo.command.SensorDataManager;

class RefreshRunnable implements Runnable
{
	final SensorTemperatureSettingsActivity owner;

	RefreshRunnable(final SensorTemperatureSettingsActivity owner)
	{
		this.owner = owner;
	}
	@Override
	public void run()
	{
		owner.sensor = SensorDataManager.getInstance().findSensor(owner.opuUid, owner.sensorUid);
						
		owner.refreshViews();
	}
}
