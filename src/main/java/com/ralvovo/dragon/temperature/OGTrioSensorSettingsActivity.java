/*
 * Trio-sensor variant of the temperature settings screen. It uses range mode, with independent low
 * and high alert temperatures taken from the sensor's lo and hi values, and adds contact and
 * motion toggles. The toggles are stored together as a bit field in the sensor's enable code.
 * refreshViews decodes that code into the toggles. getAlertFlags encodes the toggles back into a
 * non-null string, so the base class's submitChanges always stores it and sends it with
 * setSensorConfig.
 */
package com.ralvovo.dragon.temperature;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.command.ProtocolKeys;

public class OGTrioSensorSettingsActivity extends SensorTemperatureSettingsActivity
{

	private LinearLayout trioSensorLayout;
	private ToggleButton contactToggle;
	private ToggleButton motionToggle;
	private int[] alertBits;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getLeftTitleView().setText(getString(R.string.temperature_below));
		getRightTitleView().setText(getString(R.string.temperature_above));

		// Index 0 is the contact bit and index 1 is the motion bit; both loops below rely on this
		// order.
		alertBits = new int[] { ProtocolKeys.FLAG_1, ProtocolKeys.FLAG_2 };

		trioSensorLayout = (LinearLayout) findViewById(R.id.trio_sensor_layout);
		trioSensorLayout.setVisibility(View.VISIBLE);
		contactToggle = (ToggleButton) findViewById(R.id.enable_contact_sensor_toggle);
		motionToggle = (ToggleButton) findViewById(R.id.enable_motion_sensor_toggle);
	}

	@Override
	protected int[] getTemperatureRange()
	{
		// Min and lowMax are equal, as are max and highMin, so each thumb can cover the whole
		// span: -30 to 95 in Celsius and -22 to 203 in Fahrenheit.
		return new int[] { isCelsius() ? -30 : -22, isCelsius() ? 95 : 203, !isCelsius() ? 203 : 95, !isCelsius() ? -22 : -30 };
	}

	@Override
	protected boolean isRangeMode()
	{
		// In range mode the low thumb holds the low alert temperature and the high thumb holds the
		// high one, and submit requires low to be below high.
		return true;
	}

	@Override
	protected String getLowThreshold(final SensorInfo sensor)
	{
		return sensor.getLoTemp();
	}

	@Override
	protected String getHighThreshold(final SensorInfo sensor)
	{
		return sensor.getHiTemp();
	}

	@Override
	protected String getAlertFlags(final SensorInfo sensor)
	{
		// The bits for the checked toggles are OR'd together and sent as a decimal string. With
		// both toggles checked, the value is FLAG_1 | FLAG_2 (contact | motion), "3".
		short alertValue = 0;
		for (int i = 0; i < alertBits.length; i++)
		{
			if (i == 0 && contactToggle.isChecked())
			{
				alertValue |= alertBits[i];
			}
			else if (i == 1 && motionToggle.isChecked())
			{
				alertValue |= alertBits[i];
			}
		}
		return String.valueOf(alertValue);
	}

	@Override
	protected void refreshViews()
	{
		super.refreshViews();

		// Staying at 0 unchecks both toggles when there is no sensor, no current temperature, or
		// an empty or non-numeric enable code.
		int alertBitField = 0;

		if (sensor != null && sensor.getCurrentTemp() != null && org.apache.commons.lang.StringUtils.isNotEmpty(sensor.getEnableCode()))
		{
			try
			{
				alertBitField = Integer.valueOf(sensor.getEnableCode());
			}
			catch (final NumberFormatException nfe)
			{
				nfe.printStackTrace();
				alertBitField = 0;
			}
		}

		for (int i = 0; i < alertBits.length; i++)
		{
			// A toggle is checked when its bit is set in the field. Other bits in the code are
			// ignored.
			final boolean isChecked = (alertBits[i] & alertBitField) != 0;
			if (i == 0)
			{
				contactToggle.setChecked(isChecked);
			}
			else if (i == 1)
			{
				motionToggle.setChecked(isChecked);
			}
		}
	}
}
