/*
 * Shows one pager page per item, each listing the item's reminders through a PillDispenserAdapter,
 * or a notice in place of the list when there are none. The page's title icon and text come from
 * the device that DeviceManager holds under the item's uid. Each page object is the inflated view
 * itself, which isViewFromObject compares by identity.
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
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;

public class DispenserPagerAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList items;
	
	public DispenserPagerAdapter(Context context, ArrayList items) {
		super();
		this.context = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * Replaces the list without notifying; the caller must call notifyDataSetChanged for the pager
	 * to rebuild.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override
	public int getItemPosition(Object object) {
		// Reporting every page as gone makes the pager destroy and re-instantiate all pages on
		// each notifyDataSetChanged, so the pages pick up new item data.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View)object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.dispenser_list, null);
		
		TextView opuTitle = (TextView) view.findViewById(R.id.opuTitle);
		ListView controlsListView = (ListView) view.findViewById(R.id.controlsListView);
		TextView notZwave = (TextView) view.findViewById(R.id.not_zwave_sensor);
		
		OpuInfo opu = (OpuInfo) items.get(position);
		// A null item leaves the inflated layout unfilled.
		if (opu!=null) {
			String opuUid = opu.getOpuUid();
			OpuInfo opuInfo = DeviceManager.getInstance().getDevice(opuUid);
			
			if (opuInfo!=null && opuInfo.isEnabled()) {
				DragonNotifier.setVirtualOpuIcon(context, opuTitle);
			} else {
				if (opuInfo!=null && !opuInfo.hasFirmware()) {
					DragonNotifier.setLocationIcon(context, opuTitle);
				}
			}
			
			opuTitle.setText(opuInfo!=null?opuInfo.getOpuType():"");
			
			if (opu.getReminderCount()>0) {
				controlsListView.setAdapter(new PillDispenserAdapter(context, opu.getReminders(), opuUid));
			} else {
				controlsListView.setVisibility(View.GONE);
				notZwave.setVisibility(View.VISIBLE);
			}
		}
		
		((ViewPager) container).addView(view, 0);
		
		return view;
	}
}
