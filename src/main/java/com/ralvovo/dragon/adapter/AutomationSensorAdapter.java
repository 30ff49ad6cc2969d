/*
 * Binds the sensors of one device to rows. Each row has five control groups (switch, dimmer,
 * opener, curtain and door lock), and getView shows only the group that matches the sensor's kind.
 * Rows are recycled through a SensorViewHolder kept as the view's tag. A row counts as online only
 * when DeviceManager knows the device, that device has firmware, and the sensor's line state is
 * not "0". Offline rows get gray labels and controls that are disabled or have no listener. Online
 * controls get listeners that carry the device id and the sensor id or category.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.automation.listener.CurtainClickListener;
import com.ralvovo.dragon.automation.listener.DimmerSeekBarListener;
import com.ralvovo.dragon.automation.listener.DoorLockerClickListener;
import com.ralvovo.dragon.automation.listener.OpenerClickListener;
import com.ralvovo.dragon.automation.listener.SwitchClickListener;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;

import java.util.ArrayList;

public class AutomationSensorAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Entries may be of any type; only SensorInfo entries are bound, and any other entry returns
	 * the row without changing it.
	 */
	private ArrayList items;
	/**
	 * Device id that getView looks up in DeviceManager on every call and passes to every listener
	 * it creates.
	 */
	private String opuId;

	public AutomationSensorAdapter(Context context, String opuId, ArrayList items) {
		this.context = context;
		this.opuId = opuId;
		this.items = items;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null list gives an empty view rather than an error.
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids change when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		SensorViewHolder holder;

		// findViewById runs only when a new row is inflated; recycled rows get their holder back
		// from the tag instead.
		if (convertView == null) {
			holder = new SensorViewHolder(AutomationSensorAdapter.this);
			convertView = inflater.inflate(R.layout.automation_sensor_in_video_item, null);

			// sensor group
			holder.switchText = (TextView) convertView.findViewById(R.id.switchText);
			holder.switchBtn = (ToggleButton) convertView.findViewById(R.id.switchBtn);
			holder.dimmerText = (TextView) convertView.findViewById(R.id.dimmerText);
			holder.dimmerLayout = (LinearLayout) convertView.findViewById(R.id.dimmerLayout);
			holder.switchLayout = (LinearLayout) convertView.findViewById(R.id.switchLayout);
			holder.dimmerSeekBar = (SeekBar) convertView.findViewById(R.id.dimmerSeekBar);

			holder.openerLayout = (LinearLayout) convertView.findViewById(R.id.openerLayout);
			holder.openerText = (TextView) convertView.findViewById(R.id.openerText);
			holder.openerBtn = (ToggleButton) convertView.findViewById(R.id.openerBtn);
			
			holder.curtainLayout = (LinearLayout) convertView.findViewById(R.id.curtain_control_Layout);
			holder.curtainCtrText = (TextView)convertView.findViewById(R.id.curtainCtrText);
			holder.curtainOpenBtn = (ImageButton)convertView.findViewById(R.id.curtainOpenBtn);
			holder.curtainStopBtn = (ImageButton)convertView.findViewById(R.id.curtainStopBtn);
			holder.curtainCloseBtn = (ImageButton)convertView.findViewById(R.id.curtainCloseBtn);
			
			holder.doorLockerLayout = (LinearLayout) convertView.findViewById(R.id.door_locker_Layout);
			holder.doorLockerText = (TextView)convertView.findViewById(R.id.doorLockerText);
			holder.doorLockerBtn = (ToggleButton) convertView.findViewById(R.id.doorLockerBtn);
			
			convertView.setTag(holder);
		} else {
			holder = (SensorViewHolder) convertView.getTag();
		}

		Object obj = items.get(position);
		// The device is looked up again for each row, so a row reflects the device's state at the
		// time it is bound.
		OpuInfo opuInfo = DeviceManager.getInstance().getDevice(opuId);
		boolean isOnline = false;
		if(opuInfo != null){
			if(opuInfo.hasFirmware()){
				isOnline = true;
			}
		}
		SensorInfo sensorInfo = null;
		if(obj instanceof SensorInfo){
			sensorInfo = (SensorInfo) obj;
		}
		
		if(sensorInfo != null){
			
			// A line state of "0" forces the row offline even when the device has firmware.
			if(sensorInfo.getLineState().equals("0"))
				isOnline = false;
			
			// Raw state string: the switch and door lock branches treat null or "0" as off and any
			// other value, such as "1" or "255", as on.
			String value = sensorInfo.getValue();
			
			// Branches are tried in order and the first match wins, so a sensor that is both a
			// switch and a curtain is shown as a switch.
			if(sensorInfo.isSwitch()){
				
				// Every branch sets all five group visibilities, so a recycled row never keeps a
				// group that an earlier sensor showed.
				holder.switchLayout.setVisibility(View.VISIBLE);
				holder.dimmerLayout.setVisibility(View.GONE);
				holder.openerLayout.setVisibility(View.GONE);
				holder.doorLockerLayout.setVisibility(View.GONE);
				holder.curtainLayout.setVisibility(View.GONE);
				holder.switchText.setText(sensorInfo.getDisplayName());
				holder.switchBtn.setBackgroundResource(R.drawable.switch_btn);
				if(!isOnline){
					holder.switchText.setTextColor(context.getResources().getColor(R.color.light_gray));
					holder.switchBtn.setEnabled(false);
				}
				else{
					holder.switchText.setTextColor(context.getResources().getColor(R.color.black));
					holder.switchBtn.setEnabled(true);
					// The switch branch passes the sensor id and true, while the capability branch
					// below passes the category and false to the same listener class.
					holder.switchBtn.setOnClickListener(new SwitchClickListener(context, opuId, sensorInfo.getSensorId(), true));
				}
				if(value != null && !value.equals("0"))
					holder.switchBtn.setChecked(true);
				else
					holder.switchBtn.setChecked(false);

			}else if(sensorInfo.isDimmer()){

				holder.switchLayout.setVisibility(View.GONE);
				holder.dimmerLayout.setVisibility(View.VISIBLE);
				holder.openerLayout.setVisibility(View.GONE);
				holder.doorLockerLayout.setVisibility(View.GONE);
				holder.curtainLayout.setVisibility(View.GONE);
				// Unparseable or null values leave the progress at 0; for example "40" gives 40
				// and "abc" gives 0.
				int val =0;
				try{
					val = Integer.parseInt(value);
				}catch(Exception e){
					
				}
				holder.dimmerSeekBar.setProgress(val);
				holder.dimmerText.setText(sensorInfo.getDisplayName());
				if(!isOnline){
					// When offline, the parsed progress is overridden, so the bar reads 0 whatever
					// the sensor reports.
					holder.dimmerSeekBar.setProgress(0);
					holder.dimmerText.setTextColor(context.getResources().getColor(R.color.light_gray));
					holder.dimmerSeekBar.setEnabled(false);
				}
				else{
					holder.dimmerSeekBar.setEnabled(true);
					holder.dimmerText.setTextColor(context.getResources().getColor(R.color.black));
					// The dimmer listener receives the whole SensorInfo, not just its id.
					holder.dimmerSeekBar.setOnSeekBarChangeListener(new DimmerSeekBarListener(opuId, sensorInfo));
				}
			}
			else if(sensorInfo.hasCapability()){
				// Capability sensors reuse the opener group, but clicks go to a
				// SwitchClickListener keyed by category.
				holder.switchLayout.setVisibility(View.GONE);
				holder.dimmerLayout.setVisibility(View.GONE);
				holder.openerLayout.setVisibility(View.VISIBLE);
				holder.openerText.setText(sensorInfo.getDisplayName());
				holder.doorLockerLayout.setVisibility(View.GONE);
				holder.curtainLayout.setVisibility(View.GONE);

				holder.openerBtn.setEnabled(isOnline);
				if(!isOnline){
					holder.openerText.setTextColor(context.getResources().getColor(R.color.light_gray));
				}else{
					holder.openerText.setTextColor(context.getResources().getColor(R.color.black));
					holder.openerBtn.setOnClickListener(new SwitchClickListener(context, opuId, sensorInfo.getCategory(), false));
				}				
			}
			else if(sensorInfo.isCurtain()){
				holder.switchLayout.setVisibility(View.GONE);
				holder.dimmerLayout.setVisibility(View.GONE);
				holder.openerLayout.setVisibility(View.GONE);
				holder.curtainLayout.setVisibility(View.VISIBLE);
				holder.curtainCtrText.setText(sensorInfo.getDisplayName());
				holder.doorLockerLayout.setVisibility(View.GONE);

				// Curtain buttons are not disabled when offline; their listeners are cleared instead.
				if(!isOnline){
					holder.curtainCtrText.setTextColor(context.getResources().getColor(R.color.light_gray));
					holder.curtainOpenBtn.setOnClickListener(null);
					holder.curtainStopBtn.setOnClickListener(null);
					holder.curtainCloseBtn.setOnClickListener(null);
				}else{
					holder.curtainCtrText.setTextColor(context.getResources().getColor(R.color.black));
					// A single listener instance receives clicks from all three curtain buttons.
					CurtainClickListener cListener = new CurtainClickListener(context, opuId, sensorInfo.getSensorId());
					holder.curtainOpenBtn.setOnClickListener(cListener);
					holder.curtainStopBtn.setOnClickListener(cListener);
					holder.curtainCloseBtn.setOnClickListener(cListener);
				}				
			}else if(sensorInfo.isDoorLock()){
				holder.switchLayout.setVisibility(View.GONE);
				holder.dimmerLayout.setVisibility(View.GONE);
				holder.openerLayout.setVisibility(View.GONE);
				holder.curtainLayout.setVisibility(View.GONE);
				holder.doorLockerLayout.setVisibility(View.VISIBLE);
				holder.doorLockerText.setText(sensorInfo.getDisplayName());

				if(!isOnline){
					holder.doorLockerText.setTextColor(context.getResources().getColor(R.color.light_gray));
					holder.doorLockerBtn.setEnabled(false);
				}else{
					holder.doorLockerText.setTextColor(context.getResources().getColor(R.color.black));
					holder.doorLockerBtn.setEnabled(true);
					holder.doorLockerBtn.setOnClickListener(new DoorLockerClickListener(context, opuId, sensorInfo.getSensorId(), true));
				}
				// Same on/off rule as the switch: any value other than null or "0" checks the
				// button.
				if(value != null && !value.equals("0"))
					holder.doorLockerBtn.setChecked(true);
				else
					holder.doorLockerBtn.setChecked(false);
			}else if(sensorInfo.isWifiGarageOpener()){
				// Reached only when no earlier branch matched, so a garage opener that also has a
				// capability is handled by the capability branch.
				holder.switchLayout.setVisibility(View.GONE);
				holder.dimmerLayout.setVisibility(View.GONE);
				holder.curtainLayout.setVisibility(View.GONE);
				holder.openerLayout.setVisibility(View.VISIBLE);
				holder.openerText.setText(sensorInfo.getDisplayName());
				holder.doorLockerLayout.setVisibility(View.GONE);
				
				// As in the capability branch above, the opener button follows the online state.
				holder.openerBtn.setEnabled(isOnline);

				if(!isOnline){
					holder.openerText.setTextColor(context.getResources().getColor(R.color.light_gray));
				}
				else{
					holder.openerText.setTextColor(context.getResources().getColor(R.color.black));
					// The opener listener gets only the device id and sensor id, with no context.
					holder.openerBtn.setOnClickListener(new OpenerClickListener(opuId, sensorInfo.getSensorId()));
				}				
			}
		}
		
		// The row is returned even when the item is not a SensorInfo, and then shows whatever
		// state it was inflated or recycled with.
		return convertView;
	}


}
