/*
 * Builds one ViewPager page per device. Each page has a title and the device's alarms shown
 * through TemperatureListAdapter, or a placeholder label when the alarm count is zero. The title's
 * icon and text come from the DeviceManager copy looked up by uid, while the alarm list comes from
 * the devices entry itself. setDevices only swaps the list, so the pager rebuilds only after
 * notifyDataSetChanged.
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
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;

/**
 * Holds the context, an inflater for page layouts and the list of device entries, one per page.
 */
public class TemperaturePagerAdapter extends PagerAdapter {
	private Context context;
	private LayoutInflater inflater;
	private ArrayList devices;
	
	public TemperaturePagerAdapter(Context context, ArrayList devices) {
		this.context = context;
		this.devices = devices;
		
		inflater = (LayoutInflater)this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	public void setDevices(ArrayList devices) {
		this.devices = devices;
	}
	
    @Override
    public int getCount() {
        return devices != null ? devices.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    	((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and re-instantiate every page after a data change,
        // so pages follow the new devices list.
        return POSITION_NONE;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself, as returned by instantiateItem.
        return view == ((View)object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
    	View view = inflater.inflate(R.layout.automation_list, null);
    	TextView title = (TextView)view.findViewById(R.id.opuTitle);
    	ListView listView = (ListView)view.findViewById(R.id.controlsListView);
    	TextView noDevice = (TextView)view.findViewById(R.id.not_zwave_sensor);

    	OpuInfo opuInfo = (OpuInfo)devices.get(position);
    	if(opuInfo != null) {
    		String uid = opuInfo.getOpuUid();
    		// Empty title used when DeviceManager does not know the device.
    		String tribeText = "";
    		OpuInfo device = DeviceManager.getInstance().getDevice(uid);

    		// Enabled devices get one title icon and devices without firmware get another; any
    		// other case leaves the icon as inflated.
    		if(device != null && device.isEnabled()) {
    			DragonNotifier.setVirtualOpuIcon(context, title);
    		} else if(device != null && !device.hasFirmware()) {
    			DragonNotifier.setLocationIcon(context, title);
    		}
    		title.setText(device != null ? device.getOpuType() : tribeText);
    		
    		// A positive alarm count fills the list; otherwise the list is hidden and the
    		// placeholder shown.
    		if(opuInfo.getAlarmCount() > 0) {
    			listView.setAdapter(new TemperatureListAdapter(context, opuInfo.getAlarms(), uid));
    		} else {
    			listView.setVisibility(View.GONE);
    			noDevice.setVisibility(View.VISIBLE);
    		}
    	} 
    	
    	((ViewPager) container).addView(view, 0);
        // Returning the view lets isViewFromObject and destroyItem treat it as the page key.
        return view;
    }
}
