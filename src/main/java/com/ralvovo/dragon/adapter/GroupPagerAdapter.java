/*
 * Builds one ViewPager page per device (OpuInfo). Each page shows a title of up to 15 characters
 * with status icons, a camera list and a schedule list, each sized to its content. When the
 * signed-in user matches the device's adsn, the page gets handlers that open the device, camera
 * and sensor edit screens; otherwise it shows an unshare button instead. The device list is kept
 * by reference, and POSITION_NONE rebuilds every page on notifyDataSetChanged.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;

public class GroupPagerAdapter extends PagerAdapter {

	/**
	 * Package-private so the click listeners can start activities and dialogs from it.
	 */
	Context context;
	private LayoutInflater inflater;
	private ArrayList groups;

	public void setGroups(ArrayList grps){
		// Keeps the caller's list itself rather than a copy; the pager updates only after
		// notifyDataSetChanged.
		this.groups = grps;
	}
	
	public GroupPagerAdapter(Context context, ArrayList groups) {
		this.context = context;
		this.groups = groups;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    ((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public int getCount() {
		return (groups != null) ? groups.size() : 0;
	}
	
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE; //to refresh the page.
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == ((View) arg1);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		
		// A fresh holder and view are made for every page, since pages are rebuilt rather than
		// recycled.
		DialogViewHolder holder = new DialogViewHolder(GroupPagerAdapter.this);
		View rowView = inflater.inflate(R.layout.group_list, null);
		// If any step throws, the stack trace is printed and the view is returned without having
		// been added to the pager.
		try{
				holder.titleView = (TextView) rowView.findViewById(R.id.opuTitle);
				holder.statusIcon = (ImageView) rowView.findViewById(R.id.opuArrowView);
				holder.iconView = (ImageView) rowView.findViewById(R.id.threeGText);
				holder.listView1 = (ListView) rowView.findViewById(R.id.ipcamListView);
				holder.listView2 = (ListView) rowView.findViewById(R.id.sensorListView);
				holder.actionButton = (Button)rowView.findViewById(R.id.unShareMeBtn);
				holder.closeIcon = (ImageView) rowView.findViewById(R.id.icmIcon);
				
				rowView.setTag(holder);
				
				// Reads back the same holder that was just stored as the tag.
				holder = (DialogViewHolder) rowView.getTag();

				OpuInfo opuInfo = (OpuInfo) groups.get(position);
				// The close icon is only ever shown here; it keeps the layout's default otherwise,
				// because each page is freshly inflated.
				if(opuInfo.isDirty())
					holder.closeIcon.setVisibility(View.VISIBLE);
				String maxStr = opuInfo.getOpuType(); 
				// Longer types are cut to 15 characters plus "..."; for example, a 20-character
				// type becomes 18 characters.
				if(maxStr.length() > 15){
					maxStr = maxStr.substring(0, 15) + "...";
				}
				if(opuInfo.isEnabled()){
					DragonNotifier.setVirtualOpuIcon(context, holder.titleView);
				}else{
					if(!opuInfo.hasFirmware()){
						DragonNotifier.setLocationIcon(context, holder.titleView);
					}
				}
				holder.titleView.setText(maxStr);
				holder.titleView.setTag(opuInfo.getOpuUid());
				
				// Both icons start hidden; the device-ready check reveals one and the ownership
				// check below reveals the other.
				holder.statusIcon.setVisibility(View.GONE);
				holder.iconView.setVisibility(View.GONE);
				if(opuInfo.isDeviceReady()){
					holder.iconView.setVisibility(View.VISIBLE);
				}
				OGApplication app = OGApplication.getInstance();
				// The adsn check decides ownership; it is repeated below for each list listener
				// and for the unshare button.
				if(app.getSessionState().isCurrentUser(opuInfo.getAdsn())){
					RelativeLayout rl = (RelativeLayout)rowView.findViewById(R.id.device_page_relative_layout);
					rl.setOnClickListener((new OpuClickListener(GroupPagerAdapter.this, opuInfo)));
					holder.statusIcon.setVisibility(View.VISIBLE);
				}
			
				// The sensor data list feeds the camera list, and the active schedules feed the
				// sensor list.
				ArrayList al1 = opuInfo.getSensorDataList();
				ArrayList al2 = opuInfo.getActiveSchedules();
					
				CameraListAdapter adapter1 = new CameraListAdapter(context, al1, opuInfo);
				holder.listView1.setAdapter(adapter1);
				if(app.getSessionState().isCurrentUser(opuInfo.getAdsn())){
					holder.listView1.setOnItemClickListener(new IpcamItemClickListener(GroupPagerAdapter.this, opuInfo.getOpuUid()));
				}				
				// Height is fixed after the adapter is set, so it can cover every row.
				DragonNotifier.setListViewHeight(holder.listView1);
					
				HubSensorListAdapter adapter2 = new HubSensorListAdapter(context, al2, opuInfo);
				holder.listView2.setAdapter(adapter2);
				if(app.getSessionState().isCurrentUser(opuInfo.getAdsn()))
					holder.listView2.setOnItemClickListener(new SensorItemClickListener(GroupPagerAdapter.this, opuInfo.getOpuUid()));
				
				// Only non-owners get the unshare button.
				if(!app.getSessionState().isCurrentUser(opuInfo.getAdsn())){
					holder.actionButton.setVisibility(View.VISIBLE);
					holder.actionButton.setOnClickListener(new UnshareClickListener(GroupPagerAdapter.this, opuInfo));
				}
				
				
				// The schedule list's height is fixed, and the page is then added to the pager at
				// index 0.
				DragonNotifier.setListViewHeight(holder.listView2);
				((ViewPager) container).addView(rowView, 0);

			}catch(Exception e){
				e.printStackTrace();
			}
		    
		return rowView;
	}

}
