/*
 * Binds a list of StreamConfig items to checked text rows, and shows each item's URL as the row
 * text. Each row's icon, text colour and enabled state come from the item's active, locked and
 * hidden flags. Row views are recycled through a DeviceViewHolder stored as the view's tag. The
 * enabled flag applies to every row at once through isEnabled.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.model.StreamConfig;

import java.util.ArrayList;

/**
 * Device list adapter
 */
public class DeviceListAdapter extends BaseAdapter {
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList items;
	
	private Drawable locationIcon;
	private Drawable pirIcon;
	
	/**
	 * Shared by all rows. setEnabled changes it without calling notifyDataSetChanged, so the
	 * caller must trigger the redraw.
	 */
	private boolean enabled = true;

	public DeviceListAdapter(Context context, ArrayList items) {
		super();
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = items;
		locationIcon = context.getResources().getDrawable(R.drawable.device_location);
		pirIcon = context.getResources().getDrawable(R.drawable.device_pir_camera);
	}

	@Override
	public int getCount() {
		return items!=null?items.size():0;
	}
	
	@Override
	public boolean isEnabled(int position) {
		return enabled;
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		DeviceViewHolder holder;

		if (convertView == null) {
			holder = new DeviceViewHolder(this);

			CheckedTextView ctv = (CheckedTextView) inflater.inflate(R.layout.checked_textview, null);
			holder.label = ctv;
			ctv.setTag(holder);
			view = ctv;
		} else {
			view = convertView;
			holder = (DeviceViewHolder) view.getTag();
		}

		try {
			StreamConfig complexValue = (StreamConfig) items.get(position);
			
			// Active items get a location-style icon. Locked gives the virtual icon, greyed and
			// disabled; unlocked and hidden gives the plain location icon in black, enabled;
			// unlocked and not hidden gives the offline icon, greyed and disabled.
			if (complexValue.isActive()) {
				if (complexValue.isLocked()) {
					locationIcon = context.getResources().getDrawable(R.drawable.device_virtual_opu);
					holder.label.setEnabled(false);
					holder.label.setTextColor(Color.GRAY);
				} else {
					if (complexValue.isHidden()) {
						locationIcon = context.getResources().getDrawable(R.drawable.device_location);
						holder.label.setEnabled(true);
						holder.label.setTextColor(Color.BLACK);
					} else {
						locationIcon = context.getResources().getDrawable(R.drawable.device_location_offline);
						holder.label.setEnabled(false);
						holder.label.setTextColor(Color.GRAY);
					}
				}
				holder.label.setCompoundDrawablesWithIntrinsicBounds(locationIcon, null, null, null);
				
			} else {
				// Inactive items get the camera icon: enabled in black when hidden, and greyed and
				// disabled with the offline variant otherwise.
				if (complexValue.isHidden()) {
					pirIcon = context.getResources().getDrawable(R.drawable.device_pir_camera);
					holder.label.setEnabled(true);
					holder.label.setTextColor(Color.BLACK);
				} else {
					pirIcon = context.getResources().getDrawable(R.drawable.device_pir_camera_offline);
					holder.label.setEnabled(false);
					holder.label.setTextColor(Color.GRAY);
				}
				holder.label.setCompoundDrawablesWithIntrinsicBounds(pirIcon, null, null, null);
			}
			
			holder.label.setText(complexValue.getUrl());
		} catch (Throwable t) {}
		
		return view;
	}
	
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
