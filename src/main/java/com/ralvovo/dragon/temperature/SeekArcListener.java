/*
 * Copies the arc's current low and high values, in the unit the arc is showing, into the screen's
 * below and above labels. This happens on every progress change and at the start and end of each
 * touch. The callback arguments are ignored; the owner's seekArc field is read instead.
 */
package com.ralvovo.dragon.temperature;

import com.triggertrap.seekarc.SeekArc;

class SeekArcListener implements SeekArc.OnSeekArcChangeListener
{
	final SensorTemperatureSettingsActivity owner;

	SeekArcListener(final SensorTemperatureSettingsActivity owner)
	{
		this.owner = owner;
	}
    @Override
    public void onProgressChanged(SeekArc seekArc, int progress,
            boolean fromUser)
    {
    	owner.belowDegree.setText(String.valueOf(owner.seekArc.getLowValue()));
    	owner.aboveDegree.setText(String.valueOf(owner.seekArc.getHighValue()));
    }

    @Override
    public void onStartTrackingTouch(SeekArc seekArc)
    {
		
		owner.belowDegree.setText(String.valueOf(owner.seekArc.getLowValue()));
		owner.aboveDegree.setText(String.valueOf(owner.seekArc.getHighValue()));
    }

    @Override
    public void onStopTrackingTouch(SeekArc seekArc)
    {
		owner.belowDegree.setText(String.valueOf(owner.seekArc.getLowValue()));
		owner.aboveDegree.setText(String.valueOf(owner.seekArc.getHighValue()));
    }

}
