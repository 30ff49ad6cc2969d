/*
 * Lists sleep-mode profiles as rows with a sensor icon, a display name and an on/off checkbox.
 * Each bind looks up the profile's live sensor through DeviceManager to pick the icon. It then
 * ticks the box from the profile status and attaches a click listener that is given the row
 * position. The items list is held by reference and exposed through getItems and setItems.
 */
package com.ralvovo.dragon.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.model.SleepModeProfile;

import java.util.ArrayList;

public class SleepModeAdapter extends BaseAdapter {
	ArrayList items;
	private LayoutInflater inflater;
	private String deviceId;

	public SleepModeAdapter(Context ctx, ArrayList ls, String deviceId) {
		this.items = ls;
		this.deviceId = deviceId;
		inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	}

	public void setItems(ArrayList items) {
		this.items = items;
	}

	public ArrayList getItems() {
		return this.items;
	}

	@Override
	public int getCount() {
		return (this.items != null) ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return this.items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CheckRowHolder holder;
		final View view;

		// New rows keep their holder in the view tag so later binds skip the view lookups.
		if (convertView == null) {
			holder = new CheckRowHolder(this);
			convertView = inflater.inflate(R.layout.sleep_mode_item, null);
			holder.iconView = (ImageView) convertView.findViewById(R.id.device_icon);
			holder.labelView = (TextView) convertView.findViewById(R.id.displayNameTextView);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.sleepToggleBtn);
			view = convertView;
			convertView.setTag(holder);
		} else {
			view = convertView;
			holder = (CheckRowHolder) view.getTag();
		}

		try {
			SleepModeProfile profile = (SleepModeProfile) this.items.get(position);
			String type = profile.getTypeName();
			DeviceManager mngr = DeviceManager.getInstance();
			SensorInfo info = mngr.getSensor(profile.getUid());

			// Without a live sensor entry, the icon is drawn in its off state.
			if (info != null) {
				holder.iconView.setImageResource(DragonNotifier.getSensorIcon(type, info.isLineStateOn()));
			} else {
				holder.iconView.setImageResource(DragonNotifier.getSensorIcon(type, false));
			}

			// Line state 4 replaces the icon chosen above with the off variant for the sensor's
			// own type name rather than the profile's type.
			if (info != null && Integer.valueOf(info.getLineState()) == 4) {
				holder.iconView.setImageResource(DragonNotifier.getSensorIcon(info.getTypeName(), false));
			}

			holder.labelView.setText(profile.getDisplayName());
			// Status "1" means checked; a null status leaves the row unchecked.
			holder.checkBox.setChecked("1".equals(profile.getStatus()));
			// A new listener is set on each bind so a recycled checkbox carries the position it
			// now shows.
			holder.checkBox.setOnClickListener(new CheckBoxClickListener(this, position));
		} catch (Throwable ex) {
		}

		return view;
	}
}
