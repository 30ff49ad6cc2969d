package com.ralvovo.dragon.temperature;

import com.triggertrap.seekarc.SeekArc;

/**
 * Keeps the below and above labels in step with the two SeekArc thumb values on every progress,
 * start and stop event.
 */
class SeekArcListener implements com.triggertrap.seekarc.a
{
	final SensorTemperatureSettingsActivity owner;

	SeekArcListener(final SensorTemperatureSettingsActivity owner)
	{
		this.owner = owner;
	}
    @Override
    public void a(SeekArc seekArc, int progress,
            boolean fromUser)
    {
    	owner.belowDegree.setText(String.valueOf(owner.seekArc.b()));
    	owner.aboveDegree.setText(String.valueOf(owner.seekArc.c()));
    }

    @Override
    public void a(SeekArc seekArc)
    {
		
		owner.belowDegree.setText(String.valueOf(owner.seekArc.b()));
		owner.aboveDegree.setText(String.valueOf(owner.seekArc.c()));
    }

    @Override
    public void b(SeekArc seekArc)
    {
		owner.belowDegree.setText(String.valueOf(owner.seekArc.b()));
		owner.aboveDegree.setText(String.valueOf(owner.seekArc.c()));
    }

}
