/*
 * Thermostat variant of the temperature settings screen: it shows the mode and fan selectors,
 * hides the trio-sensor toggles and the alert row, and relabels the two arc ends as cool and heat.
 * The base class's refreshViews draws the arc from the cool and heat degrees, and this class then
 * checks the mode and fan buttons that match the sensor's strings. On submit, getAlertKeys and
 * buildAlertValues produce two parallel four-item lists: cool degree, heat degree, mode and fan.
 * The mode and fan values are read back from the checked buttons. getAlertFlags returns null, so
 * the base class never sends a sensor config from this screen.
 */
package com.ralvovo.dragon.temperature;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.ui.SegmentedGroup;
import com.ralvovo.model.SensorInfo;

import java.util.ArrayList;

public class OGNetXThermostatSettingsActivity extends SensorTemperatureSettingsActivity
{

	private LinearLayout thermostatLayout;
	private LinearLayout trioSensorLayout;
	private LinearLayout sendAlertLayout;
	private SegmentedGroup modeSegment;
	private SegmentedGroup fanSegment;

	private TextView belowLabel;
	private TextView aboveLabel;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getTitleView().setText(getString(R.string.temperature_setpoint_title));
		getLeftTitleView().setText(getString(R.string.cool));
		getLeftTitleView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.snowflake, 0, 0, 0);
		getRightTitleView().setText(getString(R.string.heat));
		getRightTitleView().setCompoundDrawablesWithIntrinsicBounds(R.drawable.sun, 0, 0, 0);

		thermostatLayout = (LinearLayout) findViewById(R.id.thermostat_layout);
		trioSensorLayout = (LinearLayout) findViewById(R.id.trio_sensor_layout);
		modeSegment = (SegmentedGroup) findViewById(R.id.thermostat_mode_segment);
		fanSegment = (SegmentedGroup) findViewById(R.id.thermostat_fan_segment);
		sendAlertLayout = (LinearLayout) findViewById(R.id.temperature_sendalert_linearlayout);
		belowLabel = (TextView) findViewById(R.id.temperature_below_textview);
		aboveLabel = (TextView) findViewById(R.id.temperature_above_textview);

		thermostatLayout.setVisibility(View.VISIBLE);
		trioSensorLayout.setVisibility(View.GONE);
		sendAlertLayout.setVisibility(View.GONE);
		belowLabel.setText("Heat to");
		aboveLabel.setText("Cool to");
	}

	@Override
	protected int[] getTemperatureRange()
	{
		// The order is [min, max, lowMax, highMin], which the base class feeds to setMin, setMax,
		// setLowMax and setHighMin. In Celsius the arc spans 5 to 40, the low thumb is capped at
		// 30 and the high thumb starts at 16. In Fahrenheit the same values are 41 to 104, 86 and
		// 61.
		return new int[] { isCelsius() ? 5 : 41, isCelsius() ? 40 : 104, isCelsius() ? 30 : 86, isCelsius() ? 16 : 61 };
	}

	@Override
	protected boolean isRangeMode()
	{
		// With false, the base class treats the thresholds as a single setpoint pair. The low
		// thumb holds heat, the high thumb holds cool, and submit requires cool to be above heat.
		return false;
	}

	@Override
	protected String getAlertFlags(final SensorInfo sensor)
	{
		// A null value makes submitChanges skip both setEnableCode and setSensorConfig.
		return null;
	}

	@Override
	protected String getLowThreshold(final SensorInfo sensor)
	{
		// The cool degree is the "low" threshold for the base class, which requires it to be
		// higher than the heat degree. For example, cool 75 with heat 68 passes.
		return sensor.getCoolDegree();
	}

	@Override
	protected String getHighThreshold(final SensorInfo sensor)
	{
		return sensor.getHeatDegree();
	}

	@Override
	protected void refreshViews()
	{
		super.refreshViews();

		// The same guard as the base class; without a current temperature the buttons keep their
		// previous state.
		if (sensor != null && sensor.getCurrentTemp() != null)
		{
			final int modeId = getModeButtonId(sensor.getMode());
			final int fanId = getFanButtonId(sensor.getFan());
			modeSegment.check(modeId);
			fanSegment.check(fanId);
		}
	}

	/**
	 * Matching is exact and case-sensitive. A null, blank or unrecognised mode checks the off
	 * button.
	 */
	private int getModeButtonId(final String mode)
	{
		int modeButtonId = R.id.mode_off_button;

		if (!org.apache.commons.lang.StringUtils.isBlank(mode))
		{
			if (mode.equals("HEAT"))
			{
				modeButtonId = R.id.mode_heat_button;
			}
			else if (mode.equals("COOL"))
			{
				modeButtonId = R.id.mode_cool_button;
			}
			else if (mode.equals("AUTO"))
			{
				modeButtonId = R.id.mode_auto_button;
			}
			else if (mode.equals("OFF"))
			{
				modeButtonId = R.id.mode_off_button;
			}
		}

		return modeButtonId;
	}

	/**
	 * A null, blank or unrecognised fan value checks the fan-on button, not auto.
	 */
	private int getFanButtonId(final String fan)
	{
		int fanButtonId = R.id.fan_on_button;

		if (!org.apache.commons.lang.StringUtils.isBlank(fan))
		{
			if (fan.equals("FAN AUTO"))
			{
				fanButtonId = R.id.fan_auto_button;
			}
			else if (fan.equals("FAN ON"))
			{
				fanButtonId = R.id.fan_on_button;
			}

		}

		return fanButtonId;
	}

	@Override
	protected ArrayList<String> getAlertKeys()
	{
		// The order must line up with buildAlertValues: super adds low (cool) and high (heat), and
		// this class then appends mode and fan.
		final ArrayList<String> values = new ArrayList<String>();
		values.add("COOL_DEGREE");
		values.add("HEAT_DEGREE");
		values.add("MODE");
		values.add("FAN");
		return values;
	}

	@Override
	protected ArrayList<String> buildAlertValues(final String low, final String high)
	{
		// The low and high strings are already Fahrenheit, because submitChanges converts them
		// before calling this.
		final ArrayList<String> values = super.buildAlertValues(low, high);
		values.add(valueForButtonId(modeSegment.getCheckedRadioButtonId()));
		values.add(valueForButtonId(fanSegment.getCheckedRadioButtonId()));
		return values;
	}

	/**
	 * Mode and fan ids share one switch. Any id not listed, including one coming from the fan
	 * group, yields "OFF".
	 */
	private String valueForButtonId(final int id)
	{
		String value = "OFF";
		switch (id)
		{
			case R.id.mode_heat_button:
				value = "HEAT";
				break;
			case R.id.mode_cool_button:
				value = "COOL";
				break;
			case R.id.mode_auto_button:
				value = "AUTO";
				break;
			case R.id.mode_off_button:
				value = "OFF";
				break;
			case R.id.fan_auto_button:
				value = "FAN AUTO";
				break;
			case R.id.fan_on_button:
				value = "FAN ON";
				break;
			default:
				break;
		}
		return value;
	}
}
