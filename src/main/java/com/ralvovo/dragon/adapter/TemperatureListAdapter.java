/*
 * Lists a device's sensors, giving a visible row with name and temperature only to Wi-Fi trio
 * sensors and thermostats. A row is black, enabled and clickable when the DeviceManager device has
 * firmware and the sensor's line state is not "0"; otherwise it is gray and disabled. Clicking an
 * enabled row opens the thermostat or trio sensor settings screen with the device uid, the sensor
 * id and whether the device belongs to the current user. The sensor travels from getView to
 * onClick as the row layout's tag.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.temperature.OGNetXThermostatSettingsActivity;
import com.ralvovo.dragon.temperature.OGTrioSensorSettingsActivity;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.util.TemperatureUtils;

import java.util.ArrayList;

public class TemperatureListAdapter extends BaseAdapter implements OnClickListener {
	private final String tag = this.getClass().getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private ArrayList sensors;
	private String opuUid;	
	/**
	 * Set once in the constructor from the session's ownership check; it stays null when
	 * DeviceManager does not know the device and is then sent as null in the intent.
	 */
	private Boolean isMine;
	
	public TemperatureListAdapter(Context context, ArrayList sensors, String opuUid) {
		this.context = context;
		this.sensors = sensors;
		this.opuUid = opuUid;
		
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		OpuInfo info = DeviceManager.getInstance().getDevice(opuUid);
		if(info != null) {
			isMine = OGApplication.getInstance().getSessionState().isCurrentUser(info.getAdsn());
		}
	}
	
	@Override
	public int getCount() {
		return sensors != null ? sensors.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		return (sensors != null && sensors.size() > pos) ? sensors.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		TemperatureViewHolder holder;
		
		if(convertView == null) {
			holder = new TemperatureViewHolder(this);
			convertView = inflater.inflate(R.layout.temperature_item, null);
			
			holder.layout = (LinearLayout)convertView.findViewById(R.id.disclosure_item_layout);
			holder.nameView = (TextView)convertView.findViewById(R.id.sensor_name);
			holder.valueView = (TextView)convertView.findViewById(R.id.sensor_value);
			
			convertView.setTag(holder);
		} else {
			holder = (TemperatureViewHolder)convertView.getTag();
		}

		// Items that are not SensorInfo leave si null, so their row stays hidden.
		Object o = sensors.get(pos);
		
		boolean isEnabled = false;
		// Device state is read again on every bind, so a firmware change shows on the next
		// refresh.
		OpuInfo opuInfo = DeviceManager.getInstance().getDevice(opuUid);
		if(opuInfo != null) {
			isEnabled = opuInfo.hasFirmware();
		}
		
		SensorInfo si = null;				
		if(o instanceof SensorInfo) {
			si = (SensorInfo)o;
		}
		
		// Resetting first keeps a recycled view from carrying the previous sensor's visibility or
		// tag; onClick ignores a null tag.
		holder.layout.setVisibility(View.GONE);
		holder.layout.setTag(null);
		
		if(si != null) {
			// A line state of "0" disables the row even when the device has firmware.
			if(si.getLineState().equals("0"))
				isEnabled = false;
			
			// Other sensor kinds keep the row hidden, with no sensor stored on it.
			if(si.isWifiTrioSensor() || si.isThermostat()) {
				holder.layout.setVisibility(View.VISIBLE);
			
				holder.nameView.setText(si.getDisplayName());
				holder.valueView.setText(formatTemperature(si.getCurrentTemp(), si.getSensorId()));
				
				// The disabled branch does not clear the click listener, so a recycled row
				// can keep a listener from an earlier binding.
				if(!isEnabled) {
					holder.nameView.setTextColor(context.getResources().getColor(R.color.light_gray));
					holder.valueView.setTextColor(context.getResources().getColor(R.color.light_gray));
					holder.layout.setEnabled(false);
				} else {
					holder.nameView.setTextColor(context.getResources().getColor(R.color.black));
					holder.valueView.setTextColor(context.getResources().getColor(R.color.black));
					holder.layout.setEnabled(true);
					holder.layout.setOnClickListener(this);
					holder.layout.setTag(si);
				}
			}
		}

		return convertView;
	}

	/**
	 * Returns an empty string for a null reading. Otherwise it converts from Fahrenheit when the
	 * sensor prefers Celsius and appends the matching scale string, so the raw value is shown
	 * unchanged when Fahrenheit is preferred.
	 */
	private String formatTemperature(String temp, String uid) {
		String v = "";
		if(temp != null) {
			boolean isCelsius = TemperatureUtils.isCelsiusPreferred(context, uid);
			if(isCelsius)
				v = TemperatureUtils.fahrenheitToCelsius(temp);
			else
				v = temp;

			String tempScale = context.getResources().getString(
					isCelsius ? R.string.celsius : R.string.fahrenheit);
			v += tempScale;
		}
		return v;
	}
	
	@Override
	public void onClick(View v) {
		// Only the row layout id is handled; clicks on other views do nothing.
		switch(v.getId()) {
			case R.id.disclosure_item_layout: {
				Object o = v.getTag();
				// The tag is set only on enabled rows, so a hidden or reset row opens nothing.
				if(o != null && o instanceof SensorInfo) {
					Intent intent;
					
					// network ThermoStat
					if(((SensorInfo)o).isThermostat()) {
						intent = new Intent(context, OGNetXThermostatSettingsActivity.class);
					} else {
						intent = new Intent(context, OGTrioSensorSettingsActivity.class);
					}

					intent.putExtra("OPU_UID", opuUid);
					intent.putExtra("SENSOR_UID", ((SensorInfo)o).getSensorId());
					intent.putExtra("IS_MINE", isMine);
					context.startActivity(intent);
				}
			} break;
		}
	}   

}
