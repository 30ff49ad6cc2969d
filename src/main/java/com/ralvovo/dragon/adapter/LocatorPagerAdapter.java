/*
 * Shows one pager page per device uid taken from a set. Each page lists that device's sensor uids
 * from LocationManager through a SensorListAdapter, or shows a notice when there are none. The set
 * is copied to an array, so page order follows the set's iteration order at the time of the copy.
 * The title icon and text come from the device that DeviceManager returns for the uid.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.LocationManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;
import java.util.Set;

public class LocatorPagerAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater inflater;
	private Object[] items;

	public LocatorPagerAdapter(Context context, Set items) {
		super();
		this.context = context;
		this.items = items.toArray();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Copies the set again. Later changes to the set are not seen until the next call, and the
	 * caller must call notifyDataSetChanged.
	 */
	public void setItems(Set items) {
		this.items = items.toArray();
	}

	@Override
	public int getCount() {
		return items != null ? items.length : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager rebuild all pages whenever it is notified.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View)object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.automation_list, null);
		
		TextView opuTitle = (TextView) view.findViewById(R.id.opuTitle);
		ListView controlsListView = (ListView) view.findViewById(R.id.controlsListView);
		TextView notZwave = (TextView) view.findViewById(R.id.not_zwave_sensor);
		
		// Positions past the array end give an unfilled page rather than an exception.
		if (items!=null && items.length>position) {
			// Set elements are expected to be uid strings; any other type fails this cast.
			String opuUid = (String) items[position];
			OpuInfo opu = DeviceManager.getInstance().getDevice(opuUid);
			if (opu!=null && opu.isEnabled()) {
				DragonNotifier.setVirtualOpuIcon(context, opuTitle);
			} else {
				if (opu!=null && !opu.hasFirmware()) {
					DragonNotifier.setLocationIcon(context, opuTitle);
				}
			}
			
			opuTitle.setText(opu!=null?DeviceManager.getInstance().getDevice(opuUid).getOpuType():"");
			
			ArrayList sensorUids = LocationManager.getInstance().getSensorIds(opuUid);
			if (sensorUids.size()>0)
				controlsListView.setAdapter(new SensorListAdapter(context, sensorUids, opuUid));
			else {
				controlsListView.setVisibility(View.GONE);
				notZwave.setVisibility(View.VISIBLE);
			}
		}
		
		((ViewPager) container).addView(view, 0);

		return view;
	}
	
	
}
