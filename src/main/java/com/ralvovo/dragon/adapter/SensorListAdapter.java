/*
 * Lists the sensor uids belonging to one device, showing each known sensor's display name, and
 * opens a map screen when a sensor's row is tapped. The adapter itself is the click listener of
 * every row layout. It reads the sensor uid back from the layout's tag and passes it, with the
 * device uid, to the map activity.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.model.SensorInfo;

import java.util.ArrayList;

public class SensorListAdapter extends BaseAdapter implements View.OnClickListener {
	
	private final String tag = getClass().getSimpleName();
	
	private Context context;
	private LayoutInflater inflater;
	private ArrayList sensorUids;
	/**
	 * Device uid sent with every click as the OPU_UID extra.
	 */
	private String opuUid;
	
	public SensorListAdapter(Context context, ArrayList sensorUids, String opuUid) {
		super();
		this.context = context;
		this.sensorUids = sensorUids;
		this.opuUid = opuUid;
		
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return sensorUids!=null?sensorUids.size():0;
	}

	@Override
	public Object getItem(int position) {
		return sensorUids!=null && sensorUids.size()>position?sensorUids.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		
		LocatorViewHolder holder;
		
		if (convertView == null) {
			holder = new LocatorViewHolder(this);
			view = inflater.inflate(R.layout.locator_item,null);
			holder.layout = (LinearLayout) view.findViewById(R.id.disclosure_item_layout);
			holder.nameView = (TextView) view.findViewById(R.id.sensor_name);
			holder.valueView = (TextView) view.findViewById(R.id.sensor_value);

			view.setTag(holder);
		} else {
			view = convertView;
			holder = (LocatorViewHolder) view.getTag();
		}
		
		// Each uid is looked up in DeviceManager on every bind, so name changes show up on the
		// next redraw.
		String uid = (String) sensorUids.get(position);
		SensorInfo sensor = DeviceManager.getInstance().getSensor(uid);
		// An unknown sensor keeps the row hidden, with no uid stored on it.
		holder.layout.setVisibility(View.GONE);
		holder.layout.setTag(null);
		if (sensor!=null) {
			holder.layout.setVisibility(View.VISIBLE);
			holder.layout.setEnabled(true);
			holder.layout.setOnClickListener(this);
			holder.layout.setTag(uid);
			holder.nameView.setText(sensor.getDisplayName());
		}
		
		return view;
	}

	@Override
	public void onClick(View v) {
		// Clicks on other views are ignored. A row with a null tag, meaning its sensor is unknown,
		// does nothing.
		switch (v.getId()) {
		case R.id.disclosure_item_layout:
			String uid = (String) v.getTag();
  			if (uid != null) {
  				try {
  					// The map activity is loaded by name at run time. If the class is missing or
  					// the start fails, the exception is caught and printed, and nothing opens.
  					Class clazz = Class.forName("com.ralvovo.dragon.locator.OGBaiduMapActivity");
  					Intent intent = new Intent(context, clazz);
  					intent.putExtra("OPU_UID", opuUid);
  					intent.putExtra("SENSOR_UID", uid);
  					
  					context.startActivity(intent);
	  			} catch (Exception e) {
	  				e.printStackTrace();
	  			}
  			}
			break;
		}
	}
}
