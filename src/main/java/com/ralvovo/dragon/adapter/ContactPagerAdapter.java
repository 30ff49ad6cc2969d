/*
 * Builds one ViewPager page per contact group. Each page header shows the type of the device whose
 * id is the group key, with an icon chosen from that device's state. The page body lists the
 * group's items in a ContactListAdapter, or shows an empty text instead. The adapter holds a
 * shallow copy of the caller's group list, and POSITION_NONE makes every page rebuild on
 * notifyDataSetChanged, so setGroups followed by that call redraws all pages.
 */
package com.ralvovo.dragon.adapter;

import android.app.Activity;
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
import com.ralvovo.model.ItemGroup;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;

public class ContactPagerAdapter extends PagerAdapter {

	private final Activity activity;
	private LayoutInflater inflater;
	private ArrayList groups;
	private ContactPageListener listener;
	/**
	 * Package-private so ContactItemClickListener can start activities from it.
	 */
	Context context;

	public ContactPagerAdapter(Activity activity, ArrayList groups, ContactPageListener listener) {
		this.activity = activity;
		this.context = activity;
		// ArrayList.clone copies the list but not its groups; a null argument leaves groups null,
		// which getCount counts as zero pages.
		if(groups != null)
			this.groups = (ArrayList) groups.clone();
		this.listener = listener;
		this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * A null argument is ignored and the previous groups stay.
	 */
	public void setGroups(ArrayList srcGroups){
		if(srcGroups != null)
			this.groups = (ArrayList) srcGroups.clone();
	}
	
	@Override
	public int getCount() {
		return (groups != null) ? groups.size() : 0;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {    
	    ((ViewPager) container).removeView((View) object);
	}
	
	@Override
	public int getItemPosition(Object object) {
	    // Every page is treated as stale, so notifyDataSetChanged destroys and re-creates all of
	    // them.
	    return android.support.v4.view.PagerAdapter.POSITION_NONE;
	}
	
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// The object returned for each page is its root view, so identity comparison is enough.
		return arg0 == ((View) arg1);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, int position) {	    
	    View rowView = inflater.inflate(R.layout.contact_pages, null);
	    TextView teamText = (TextView) rowView.findViewById(R.id.contactText);
		ListView listView = (ListView) rowView.findViewById(R.id.contactListView);		
		TextView emptyText = (TextView) rowView.findViewById(R.id.contactEmptyText);
		
		// A null group still yields a page, with the layout's default title and list.
		ItemGroup group = (ItemGroup) groups.get(position);
		if(group != null){
			ArrayList al ;
			String title = "";
			String groupName = group.getKey();
			// The group key doubles as the device id.
			OpuInfo deviceInfo = DeviceManager.getInstance().getDevice(groupName);
			if(deviceInfo != null){
				title = deviceInfo.getOpuType();
				// An enabled device gets the virtual icon; a disabled one gets the location icon
				// only when it has no firmware, and otherwise no icon is set.
				if(deviceInfo.isEnabled()){
					DragonNotifier.setVirtualOpuIcon(context, teamText);
				}else{
					if(!deviceInfo.hasFirmware()){
						DragonNotifier.setLocationIcon(context, teamText);
					}
				}
			}
			teamText.setText(title);
		
			al = group.getItems();
			// No adapter is attached when the group has no item list.
			if(al != null){
				ContactListAdapter adapter = new ContactListAdapter(activity, al, group.getName(), group.getKey());
				listView.setAdapter(adapter);
			}
			try{
				// A null or empty item list hides the list and shows the empty text.
				if(al == null || al.size() == 0){
					emptyText.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}else{
					emptyText.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				}
			}catch(Exception e){}
			
			listView.setOnItemClickListener(new ContactItemClickListener(this));


		}
	    
	    ((ViewPager) container).addView(rowView, 0);
		// The page was added at index 0 of the pager just above, and the same view is returned as
		// the page key.
		return rowView;
	}

}
