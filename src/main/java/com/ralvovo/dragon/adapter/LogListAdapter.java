/*
 * Feeds ActivityLog entries to a list view, one row per entry. Each row shows the sensor's display
 * name, the entry's date-time and a dot tinted with a color assigned per filter string. Colors are
 * assigned once by ColorUtils.assignColors in the constructor. Each row looks up its sensor in
 * DeviceManager and its color by sensor id. setEntries only swaps the list and does not call
 * notifyDataSetChanged.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.model.ActivityLog;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.util.ColorUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class LogListAdapter extends BaseAdapter {
	private final String tag = this.getClass().getSimpleName();
	private Context context;
	private LayoutInflater inflater;
	private ArrayList entries;
	private HashMap colorMap;	
	private String uid;
	
	public LogListAdapter(Context context, ArrayList entries, String uid, ArrayList filters) {
		this.context = context;
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.entries = entries;
		this.uid = uid;
		
		// filters must hold only strings for the typed toArray to succeed; getView later looks up
		// the map's keys by sensor id.
		colorMap = ColorUtils.assignColors((String[])filters.toArray(new String[0]));
	}

	public void setEntries(ArrayList entries) {
		this.entries = entries;
	}

	@Override
	public int getCount() {
		return entries != null ? entries.size() : 0;
	}

	@Override
	public Object getItem(int pos) {
		// Positions past the end give null instead of throwing.
		return (entries != null && entries.size() > pos) ? entries.get(pos) : null;
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		LogViewHolder holder;

		// Rows are inflated once and their child views cached in a LogViewHolder tag; recycled
		// rows reuse those views.
		if(convertView == null) {
			holder = new LogViewHolder(this);
			convertView = inflater.inflate(R.layout.activity_logs_item, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.log_sensor_point);
			holder.nameView = (TextView)convertView.findViewById(R.id.sensor_name);
			holder.timeView = (TextView)convertView.findViewById(R.id.log_data_time);
			convertView.setTag(holder);
		} else {
			holder = (LogViewHolder)convertView.getTag();
		}

		ActivityLog el = (ActivityLog)entries.get(pos);
		String sensorUid = el.getSensorId();
		// When DeviceManager does not know the sensor, the recycled row keeps whatever it showed
		// before.
		SensorInfo sensorInfo = DeviceManager.getInstance().getSensor(sensorUid);

		// update sensor names
		if(el != null && sensorInfo != null) {
			Drawable iconDrawable = holder.icon.getDrawable();
			if(iconDrawable instanceof GradientDrawable) {
				// Unboxing needs an entry for this sensor id in colorMap; the value is a color
				// resource id resolved on the next line.
				int colorResId = (Integer)colorMap.get(sensorUid);
				int color = context.getResources().getColor(colorResId);
				// This changes the drawable's color after the shared state is detached
				// with mutate.
				GradientDrawable gd = (GradientDrawable)iconDrawable.mutate();  
				gd.setColor(color);
			}
			
			holder.nameView.setText(sensorInfo.getDisplayName());
			holder.timeView.setText(el.getDateTime());
		}

		return convertView;
	}

}
