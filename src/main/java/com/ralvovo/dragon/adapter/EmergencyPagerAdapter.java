/*
 * Shows one pager page per item, each with an emergency button whose touches go to an
 * EmergencyTouchListener bound to that item. When the item's device has no firmware, the page
 * shows the offline button instead. showSirenDialog asks for confirmation and passes the answer to
 * one of two listeners. SirenConfirmListener sends the panic command for the given uid;
 * CancelListener only closes the dialog.
 */
package com.ralvovo.dragon.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;

public class EmergencyPagerAdapter extends PagerAdapter {
	private Context context;
	/**
	 * The same object as context, kept as an Activity because the dialog is built from it.
	 */
	private Activity activity;
	private LayoutInflater inflater;
	private ArrayList items;

	public EmergencyPagerAdapter(Activity context, ArrayList items) {
		super();
		this.context = context;
		this.activity = context;
		this.items = items;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
		// Every page is reported as gone, so each notifyDataSetChanged rebuilds all pages.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == (View)object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = inflater.inflate(R.layout.emergency, null);
		ImageButton panicButton = (ImageButton) view.findViewById(R.id.emergencybtn);
		ImageButton offline_panicButton = (ImageButton) view.findViewById(R.id.emergencybtnOffline);
		// The listener is bound even when the item is null; the offline check below needs both a
		// non-null item and a known device.
		panicButton.setOnTouchListener(new EmergencyTouchListener(this, (OpuInfo)items.get(position)));
		TextView emergencyTitle = (TextView) view.findViewById(R.id.emergency_text);
				
		OpuInfo opu = (OpuInfo) items.get(position);
		if (opu!=null) {
			String opuUid = opu.getOpuUid();
			OpuInfo opuInfo = DeviceManager.getInstance().getDevice(opuUid);
			
			if (opuInfo!=null && !opuInfo.hasFirmware()) {
				panicButton.setVisibility(View.GONE);
				offline_panicButton.setVisibility(View.VISIBLE);				
			}
		}
		
		((ViewPager) container).addView(view, 0);

		return view;
	}
	
	/**
	 * Any exception while building or showing the dialog is swallowed, so no dialog appears.
	 */
	protected void showSirenDialog(String uid) {
		try {
			Dialog dialog = DragonNotifier.createDialogWithNegativeListener(
					activity, 
					-1, 
					R.string.trig_siren,
					R.string.yes, 
					R.string.no,
					new SirenConfirmListener(this, uid),
					new CancelListener(this));
			dialog.show();
		} catch (Exception e) {}
	}	
}
