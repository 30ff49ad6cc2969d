/*
 * Abstract settings screen for one sensor's two temperature thresholds, edited on a two-thumb
 * SeekArc. onResume reads the OPU_UID, SENSOR_UID and IS_MINE extras, the preferred unit and the
 * sensor, then calls refreshViews. refreshViews reads the thresholds through subclass hooks as
 * Fahrenheit strings, converts them to Celsius if needed and replaces invalid pairs with defaults.
 * The update button runs submitChanges, which converts back to Fahrenheit, checks the order and
 * sends parallel key and value lists through SensorDataManager. While resumed, the screen observes
 * SensorDataManager and redraws on each data-control ack.
 */
package com.ralvovo.dragon.temperature;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.SensorDataManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.ui.ItemSelectListener;
import com.ralvovo.dragon.ui.ListPanel;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.frame.Packet;
import com.ralvovo.util.TemperatureUtils;
import com.triggertrap.seekarc.SeekArc;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public abstract class SensorTemperatureSettingsActivity extends BaseActivity implements ItemSelectListener, Observer
{

	private ActionBar actionBar;
	private TextView lastTriggerTime;
	private TextView degreesText;
	private TextView unitText;
	protected String opuUid;
	protected String sensorUid;
	private TextView centerTitle;
	private TextView leftTitle;
	private TextView rightTitle;
	/**
	 * Set from the stored preference on resume and flipped by setTempFlag or onActionSelected. It
	 * is saved per sensor only on a successful submit.
	 */
	protected boolean celsius;
	protected SensorInfo sensor;

	private TextView cFlag;
	private TextView fFlag;

	private ImageView unitChooser;

	private Button updateButton;
	protected boolean isMine;
	/**
	 * SeekArcListener reads these three fields.
	 */
	SeekArc seekArc;
	TextView belowDegree;
	TextView aboveDegree;
	/**
	 * All defaults are Fahrenheit strings and are converted when the screen is in Celsius. The
	 * range pair is used for trio sensors, the single pair for other sensors, and the setpoint
	 * replaces an out-of-range current temperature.
	 */
	protected String defaultRangeLow = "32";
	protected String defaultRangeHigh = "134";
	protected String defaultSingleLow = "70";
	protected String defaultSingleHigh = "78";
	protected String defaultSetpoint = "77";
	
	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sensor_temperature_settings);
		actionBar = (ActionBar) findViewById(R.id.action_bar);
		actionBar.setItemListener(new FinishActivityListener(this));
		lastTriggerTime = (TextView) findViewById(R.id.last_trigger_time);
		degreesText = (TextView) findViewById(R.id.temperature_degrees);
		unitText = (TextView) findViewById(R.id.temperature_unit);
		unitChooser = (ImageView) findViewById(R.id.temperature_unit_choose);
		centerTitle = (TextView) findViewById(R.id.temperature_center_title);
		leftTitle = (TextView) findViewById(R.id.left_title);
		rightTitle = (TextView) findViewById(R.id.right_title);
		belowDegree = (TextView) findViewById(R.id.temperature_below_degree);
		aboveDegree = (TextView) findViewById(R.id.temperature_above_degree);
		
		cFlag = (TextView) findViewById(R.id.temperature_c_flag);
		fFlag = (TextView) findViewById(R.id.temperature_f_flag);
		updateButton = (Button) findViewById(R.id.update_button);
		seekArc = (SeekArc) findViewById(R.id.seekArc);
		seekArc.setOnSeekArcChangeListener(new SeekArcListener(this));
		SensorDataManager.getInstance().addObserver(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		SensorDataManager.getInstance().addObserver(this);
		final Intent intent = getIntent();
		if (intent != null)
		{
			opuUid = intent.getStringExtra("OPU_UID");
			sensorUid = intent.getStringExtra("SENSOR_UID");
			celsius = TemperatureUtils.isCelsiusPreferred(this, sensorUid);
			isMine = intent.getBooleanExtra("IS_MINE", false);
			sensor = SensorDataManager.getInstance().findSensor(opuUid, sensorUid);
			// Views are filled only for a sensor that is found and has a current temperature;
			// otherwise they stay as the layout left them.
			if (sensor != null && sensor.getCurrentTemp() != null)
			{
				updateHeader();
				refreshViews();
			}
		}
	}

	private void updateHeader()
	{
		if (sensor != null)
		{
			actionBar.setTitle(sensor.getDisplayName());
			lastTriggerTime.setText(getString(R.string.last_updated) + sensor.getNote());
		}
	}

	/**
	 * The Celsius and Fahrenheit branches match apart from converting the values and defaults.
	 * Every value is parsed with Integer.parseInt, so a non-integer string throws
	 * NumberFormatException out of this method.
	 */
	protected void refreshViews()
	{
		if (sensor != null && sensor.getCurrentTemp() != null)
		{
			belowDegree.setText(String.valueOf(seekArc.getLowValue()));
			aboveDegree.setText(String.valueOf(seekArc.getHighValue()));
			
			String newCurrentTemp = sensor.getCurrentTemp();
			String newLoTemp = getLowThreshold(sensor);
			String newHiTemp = getHighThreshold(sensor);
				
			// The mode comes from the subclass, but the validation below branches on
			// isWifiTrioSensor.
			seekArc.setRangeMode(isRangeMode());

			if (isCelsius())
			{
				newCurrentTemp = TemperatureUtils.fahrenheitToCelsius(newCurrentTemp);
				newLoTemp = TemperatureUtils.fahrenheitToCelsius(newLoTemp);
				newHiTemp = TemperatureUtils.fahrenheitToCelsius(newHiTemp);

				unitText.setText(R.string.celsius_abbr);

				// Array indices: [0] min, [1] max, [2] low-thumb maximum, [3] high-thumb minimum.
				final int[] range = getTemperatureRange();
				seekArc.setMax(range[1]);
				seekArc.setMin(range[0]);
				seekArc.setLowMax(range[2]);
				seekArc.setHighMin(range[3]);

				seekArc.setUnit(1);

				// Only the displayed current temperature is replaced; the sensor's stored value is
				// left as it was.
				if (Integer.parseInt(newCurrentTemp) < range[0] || Integer.parseInt(newCurrentTemp) > range[1])
				{
					newCurrentTemp = TemperatureUtils.fahrenheitToCelsius(defaultSetpoint);
				}
				
				degreesText.setText(newCurrentTemp);
				
				seekArc.setProgress(Integer.parseInt(newCurrentTemp));

				// Trio: low must be within [min, max] and below high, and high must be within
				// [min, max] and above low. A failed check resets both to the range defaults, so a
				// bad pair never mixes one stored value with one default.
				if (sensor.isWifiTrioSensor())
				{
					if (Integer.parseInt(newLoTemp) > range[1] || Integer.parseInt(newLoTemp) < range[0] ||
							Integer.parseInt(newLoTemp) >= Integer.parseInt(newHiTemp))
					{
						newLoTemp = TemperatureUtils.fahrenheitToCelsius(defaultRangeLow);
						newHiTemp = TemperatureUtils.fahrenheitToCelsius(defaultRangeHigh);
					}
					
					if (Integer.parseInt(newHiTemp) > range[1] || Integer.parseInt(newHiTemp) < range[0] ||
							Integer.parseInt(newHiTemp) <= Integer.parseInt(newLoTemp))
					{
						newHiTemp = TemperatureUtils.fahrenheitToCelsius(defaultRangeHigh);
						newLoTemp = TemperatureUtils.fahrenheitToCelsius(defaultRangeLow);
					}			
					seekArc.setLowValue(Integer.parseInt(newLoTemp));
					seekArc.setHighValue(Integer.parseInt(newHiTemp));
				}
				else
				{		
					if (Integer.parseInt(newLoTemp) > range[1] || Integer.parseInt(newLoTemp) < range[3] ||
							Integer.parseInt(newLoTemp) <= Integer.parseInt(newHiTemp))
					{
						newLoTemp = TemperatureUtils.fahrenheitToCelsius(defaultSingleHigh);
						newHiTemp = TemperatureUtils.fahrenheitToCelsius(defaultSingleLow);
					}
					
					if (Integer.parseInt(newHiTemp) < range[0] || Integer.parseInt(newHiTemp) > range[2] ||
							Integer.parseInt(newHiTemp) >= Integer.parseInt(newLoTemp))
					{
						newHiTemp = TemperatureUtils.fahrenheitToCelsius(defaultSingleLow);
						newLoTemp = TemperatureUtils.fahrenheitToCelsius(defaultSingleHigh);
					}			
					// The pair is swapped onto the arc: the smaller value, "high", goes on the low
					// thumb. In the example, low = 70 and high = 78.
					seekArc.setLowValue(Integer.parseInt(newHiTemp));
					seekArc.setHighValue(Integer.parseInt(newLoTemp));
				}
				updateUnitHighlight(isCelsius());
				seekArc.updateThumbs();
				seekArc.invalidate();

				// The labels are read back from the arc after it has been updated, overwriting the
				// earlier values set at the top of this method.
				belowDegree.setText(String.valueOf(seekArc.getLowValue()));
				aboveDegree.setText(String.valueOf(seekArc.getHighValue()));
			}
			else
			{
				unitText.setText(R.string.fahrenheit_abbr);

				final int[] range = getTemperatureRange();
				seekArc.setMax(range[1]);
				seekArc.setMin(range[0]);
				seekArc.setLowMax(range[2]);
				seekArc.setHighMin(range[3]);

				seekArc.setUnit(2);

				if (Integer.parseInt(newCurrentTemp) < range[0] || Integer.parseInt(newCurrentTemp) > range[1])
				{
					newCurrentTemp = defaultSetpoint;
				}
				
				degreesText.setText(newCurrentTemp);
				
				seekArc.setProgress(Integer.parseInt(newCurrentTemp));

				if (sensor.isWifiTrioSensor())
				{
					if (Integer.parseInt(newLoTemp) > range[1] || Integer.parseInt(newLoTemp) < range[0] ||
							Integer.parseInt(newLoTemp) >= Integer.parseInt(newHiTemp))
					{
						newLoTemp = defaultRangeLow;
						newHiTemp = defaultRangeHigh;
					}
					
					if (Integer.parseInt(newHiTemp) > range[1] || Integer.parseInt(newHiTemp) < range[0] ||
							Integer.parseInt(newHiTemp) <= Integer.parseInt(newLoTemp))
					{
						newHiTemp = defaultRangeHigh;
						newLoTemp = defaultRangeLow;
					}			
					seekArc.setLowValue(Integer.parseInt(newLoTemp));
					seekArc.setHighValue(Integer.parseInt(newHiTemp));
				}
				else
				{		
					if (Integer.parseInt(newLoTemp) > range[1] || Integer.parseInt(newLoTemp) < range[3] ||
							Integer.parseInt(newLoTemp) <= Integer.parseInt(newHiTemp))
					{
						newLoTemp = defaultSingleHigh;
						newHiTemp = defaultSingleLow;
					}
					
					if (Integer.parseInt(newHiTemp) < range[0] || Integer.parseInt(newHiTemp) > range[2] ||
							Integer.parseInt(newHiTemp) >= Integer.parseInt(newLoTemp))
					{
						newHiTemp = defaultSingleLow;
						newLoTemp = defaultSingleHigh;
					}			
					seekArc.setLowValue(Integer.parseInt(newHiTemp));
					seekArc.setHighValue(Integer.parseInt(newLoTemp));
				}
				updateUnitHighlight(isCelsius());
				seekArc.updateThumbs();
				seekArc.invalidate();

				belowDegree.setText(String.valueOf(seekArc.getLowValue()));
				aboveDegree.setText(String.valueOf(seekArc.getHighValue()));
			}
		}
	}

	@Override
	public void update(final Observable observable, final Object data)
	{
		final Packet packet = (Packet) data;
		final String packetType = packet.getToken();
		// The token is matched case-insensitively. Other packets are ignored.
		if (packetType.equalsIgnoreCase("SENSORDATACTRL_ACK"))
		{
			// RefreshRunnable re-reads the sensor before redrawing, so the arc returns to the
			// stored thresholds.
			runOnUiThread(new RefreshRunnable(this));
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		SensorDataManager.getInstance().deleteObserver(this);
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onActionSelected(final ListPanel listPanel, final int resId, final int resoucrceId)
	{
		// 0 selects Celsius, 1 selects Fahrenheit, and any other value keeps the unit.
		// refreshViews then reloads from the sensor, which drops thumb moves that have not been
		// submitted.
		switch (resoucrceId)
		{
			case 0:
				celsius = true;
				break;
			case 1:
				celsius = false;
				break;

			default:
				break;
		}
		refreshViews();
	}

	private void saveUnitPreference(final String sensorId)
	{
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = prefs.edit();
		// The key is the fixed prefix followed by the sensor id, so each sensor keeps its own
		// unit. commit writes synchronously.
		editor.putBoolean("temperature_unit_celsius" + sensorId, celsius);
		editor.commit();
	}

	/**
	 * Only a click on the update button submits.
	 */
	public void onUpdateClick(final View view)
	{
		if (view.getId() == R.id.update_button)
		{
			submitChanges();
		}
	}

	/**
	 * Reads the thumbs back in the layout that refreshViews set. For a trio sensor, lo is the low
	 * thumb; otherwise the thumbs are swapped. Celsius values are converted to Fahrenheit.
	 * Example: a thermostat in Fahrenheit with low thumb 68 and high thumb 75 gives lo 75 and hi
	 * 68. That passes the checks and sends COOL_DEGREE 75, HEAT_DEGREE 68, mode and fan. With no
	 * arc, both stay 0 and the equal-values dialog appears.
	 */
	protected void submitChanges()
	{
		String newLoTempStr = "";
		String newHiTempStr = "";

		int newLoTemp = 0;
		int newHiTemp = 0;

		if (sensor != null)
		{
			if (seekArc != null)
			{
				if(sensor.isWifiTrioSensor())
				{				
					String lowStr = String.valueOf(seekArc.getLowValue());
					String highStr = String.valueOf(seekArc.getHighValue());

					if (isCelsius())
					{
						lowStr = TemperatureUtils.celsiusToFahrenheit(lowStr);
						newLoTemp = Integer.valueOf(lowStr);
					}
					else
					{
						newLoTemp = seekArc.getLowValue();
					}
					if (isCelsius())
					{
						highStr = TemperatureUtils.celsiusToFahrenheit(highStr);
						newHiTemp = Integer.valueOf(highStr);
					}
					else
					{
						newHiTemp = seekArc.getHighValue();
					}
				}
				else
				{
					String lowStr = String.valueOf(seekArc.getHighValue());
					String highStr = String.valueOf(seekArc.getLowValue());

					if (isCelsius())
					{
						lowStr = TemperatureUtils.celsiusToFahrenheit(lowStr);
						newLoTemp = Integer.valueOf(lowStr);
					}
					else
					{
						newLoTemp = seekArc.getHighValue();
					}
					if (isCelsius())
					{
						highStr = TemperatureUtils.celsiusToFahrenheit(highStr);
						newHiTemp = Integer.valueOf(highStr);
					}
					else
					{
						newHiTemp = seekArc.getLowValue();
					}					
				}
				newLoTempStr = String.valueOf(newLoTemp);
				newHiTempStr = String.valueOf(newHiTemp);
			}

			// A failed check only shows a dialog; nothing is stored or sent.
			if (newHiTemp == newLoTemp)
			{
				DragonNotifier.createDialog(this, -1, R.string.temp_connot_same, R.string.ok, null).show();
			}
			else if(newLoTemp > newHiTemp && sensor.isWifiTrioSensor())
			{
				DragonNotifier.createDialog(this, -1, R.string.tmep_low_above_high, R.string.ok, null).show();
			}
			else if(newLoTemp < newHiTemp && sensor.isThermostat())
			{
				DragonNotifier.createDialog(this, -1, R.string.tmep_low_above_high, R.string.ok, null).show();
			}
			else
			{
				// The local sensor is updated and the unit is saved before the control is sent.
				sensor.setLoTemp(newLoTempStr);
				sensor.setHiTemp(newHiTempStr);
				saveUnitPreference(sensor.getSensorId());

				SensorDataManager.getInstance().sendControl(opuUid, sensorUid, getAlertKeys(), buildAlertValues(newLoTempStr, newHiTempStr));

				// Only a non-null flag string updates the enable code and sends a sensor config.
				final String alertValue = getAlertFlags(sensor);
				if (sensor != null && alertValue != null)
				{
					sensor.setEnableCode(alertValue);
					ActionDispatcher.getInstance().setSensorConfig(opuUid, sensorUid, alertValue);
				}
			}
		}
	}

	/**
	 * Keys pair by position with buildAlertValues, so a subclass that overrides one must keep the
	 * other in the same order.
	 */
	protected ArrayList<String> getAlertKeys()
	{
		final ArrayList<String> values = new ArrayList<String>();
		values.add("LOW_TEMP");
		values.add("HIGH_TEMP");
		return values;
	}

	protected ArrayList<String> buildAlertValues(final String low, final String high)
	{
		final ArrayList<String> values = new ArrayList<String>();
		values.add(low);
		values.add(high);
		return values;
	}

	public boolean isCelsius()
	{
		return celsius;
	}

	public TextView getTitleView()
	{
		return centerTitle;
	}

	public TextView getLeftTitleView()
	{
		return leftTitle;
	}

	public TextView getRightTitleView()
	{
		return rightTitle;
	}

	public void setTempFlag(final View v)
	{
		// The sensor is looked up again so that the unit flips only for a sensor that still has a
		// current temperature.
		sensor = SensorDataManager.getInstance().findSensor(opuUid, sensorUid);
		if (sensor != null && sensor.getCurrentTemp() != null)
		{
			if (celsius)
			{
				celsius = false;
				updateUnitHighlight(celsius);
			}
			else
			{
				celsius = true;
				updateUnitHighlight(celsius);
			}
			applyUnitChange(celsius);

		}
	}

	/**
	 * Must return the stored threshold as a Fahrenheit integer string; refreshViews converts and
	 * parses it.
	 */
	protected abstract String getLowThreshold(final SensorInfo sensor);
	
	protected abstract String getHighThreshold(final SensorInfo sensor);
	
	/**
	 * Return null to skip the sensor config send in submitChanges.
	 */
	protected abstract String getAlertFlags(final SensorInfo sensor);
	
	/**
	 * Must return four values, [min, max, lowMax, highMin], in the unit given by isCelsius().
	 */
	protected abstract int[] getTemperatureRange();
	
	/**
	 * Passed straight to seekArc.setRangeMode in refreshViews.
	 */
	protected abstract boolean isRangeMode();

	public void updateUnitHighlight(final boolean isCelsius)
	{
		// The selected unit turns black and bold, and the other turns light grey and normal.
		if (isCelsius)
		{
			fFlag.setTextColor(0xFFDDDDDD);
			fFlag.setTypeface(null, Typeface.NORMAL);

			cFlag.setTextColor(0xFF000000);
			cFlag.setTypeface(null, Typeface.BOLD);
		}
		else
		{
			fFlag.setTextColor(0xFF000000);
			fFlag.setTypeface(null, Typeface.BOLD);

			cFlag.setTextColor(0xFFDDDDDD);
			cFlag.setTypeface(null, Typeface.NORMAL);
		}
	}

	/**
	 * Unlike refreshViews, this converts the arc's own low and high values, so thumb moves that
	 * have not been submitted carry over into the new unit. The values are read before the new
	 * range is applied, so they are still in the old unit when converted. The current temperature
	 * is always re-read from the sensor as Fahrenheit.
	 */
	public void applyUnitChange(final boolean isCelsius)
	{
		if (isCelsius)
		{
			if (seekArc != null)
			{
				String newCurrentTemp = sensor.getCurrentTemp();
				newCurrentTemp = TemperatureUtils.fahrenheitToCelsius(newCurrentTemp);
				seekArc.setProgress(Integer.parseInt(newCurrentTemp));

				String newLoTemp = String.valueOf(seekArc.getLowValue());
				String newHiTemp = String.valueOf(seekArc.getHighValue());

				newLoTemp = TemperatureUtils.fahrenheitToCelsius(newLoTemp);
				newHiTemp = TemperatureUtils.fahrenheitToCelsius(newHiTemp);

				final int[] range = getTemperatureRange();
				seekArc.setMax(range[1]);
				seekArc.setMin(range[0]);
				seekArc.setLowMax(range[2]);
				seekArc.setHighMin(range[3]);

				seekArc.setUnit(1);
				
				if(sensor.isWifiTrioSensor())
				{
					seekArc.setLowValue(Integer.parseInt(newLoTemp));
					seekArc.setHighValue(Integer.parseInt(newHiTemp));
				}
				else
				{
					seekArc.setLowValue(Integer.parseInt(newLoTemp));
					seekArc.setHighValue(Integer.parseInt(newHiTemp));
				}
				seekArc.updateThumbs();
				seekArc.invalidate();
				
				belowDegree.setText(String.valueOf(seekArc.getLowValue()));
				aboveDegree.setText(String.valueOf(seekArc.getHighValue()));

				degreesText.setText(newCurrentTemp);
				unitText.setText(R.string.celsius_abbr);
			}
		}
		else
		{
			if (seekArc != null)
			{
				String newCurrentTemp = sensor.getCurrentTemp();
				// The stored current temperature is already Fahrenheit, so it is parsed without
				// conversion.
				seekArc.setProgress(Integer.parseInt(newCurrentTemp));

				String newLoTemp = String.valueOf(seekArc.getLowValue());
				String newHiTemp = String.valueOf(seekArc.getHighValue());

				newLoTemp = TemperatureUtils.celsiusToFahrenheit(newLoTemp);
				newHiTemp = TemperatureUtils.celsiusToFahrenheit(newHiTemp);

				final int[] range = getTemperatureRange();
				seekArc.setMax(range[1]);
				seekArc.setMin(range[0]);
				seekArc.setLowMax(range[2]);
				seekArc.setHighMin(range[3]);

				seekArc.setUnit(2);

				if(sensor.isWifiTrioSensor())
				{
					seekArc.setLowValue(Integer.parseInt(newLoTemp));
					seekArc.setHighValue(Integer.parseInt(newHiTemp));
				}
				else
				{
					seekArc.setLowValue(Integer.parseInt(newLoTemp));
					seekArc.setHighValue(Integer.parseInt(newHiTemp));
				}
				seekArc.updateThumbs();
				seekArc.invalidate();
				
				belowDegree.setText(String.valueOf(seekArc.getLowValue()));
				aboveDegree.setText(String.valueOf(seekArc.getHighValue()));

				degreesText.setText(newCurrentTemp);
				unitText.setText(R.string.fahrenheit_abbr);
			}
		}
	}

}
