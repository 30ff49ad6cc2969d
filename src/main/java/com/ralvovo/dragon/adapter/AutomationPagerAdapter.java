/*
 * Shows one pager page per item, each a list of that item's slots, and keeps the pages in step
 * when the item list is replaced. instantiateItem builds an AutomationPage around an inflated
 * layout. It fills the page title from the device that DeviceManager holds under the item's uid,
 * then records the page in pages under that uid; destroyItem drops it again. updateItems walks the
 * old list against the new one by position and uses pages either to refresh a page in place or to
 * mark it dirty. getItemPosition then reports dirty pages as POSITION_NONE so the pager rebuilds
 * them.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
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
import java.util.HashMap;

public class AutomationPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList items;
    private LayoutInflater inflater;
    /**
     * Pages currently instantiated, keyed by item uid. An entry exists only for non-null items,
     * and a later page with the same uid replaces the earlier one.
     */
    HashMap pages;

    public AutomationPagerAdapter(Context context,ArrayList items) {
    	this.context = context;
    	this.items = items;
    	inflater = (LayoutInflater)context. getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    	pages = new HashMap();
    }

    /**
     * Compares the old and new lists position by position. For old [A, B, C] and new [A, C], A is
     * refreshed with its new info, B is marked dirty because C now sits at index 1, and C is
     * marked dirty because index 2 is past the new end. New items beyond the old length are not
     * visited here; the pager reaches them through getCount. Dirty marks only take effect once the
     * caller runs notifyDataSetChanged.
     */
    public void updateItems(ArrayList newItems) {

        if (items != null && newItems != null) {
            for (int i=0;i<items.size();i++) {
                boolean isDifferent = false;
                // entries without info have no page stored in pages
                if (items.get(i) == null) {
                    continue;
                }
                String uid = ((OpuInfo)items.get(i)).getOpuUid();

                if (i>=newItems.size()) {
                    isDifferent = true;
                }
                else {
                    if (!uid.equals(((OpuInfo) newItems.get(i)).getOpuUid())) {
                        isDifferent = true;
                    }
                }

                AutomationPage ap = (AutomationPage) pages.get(uid);

                // pages not instantiated by the pager have no entry
                if (ap == null) {
                    continue;
                }

                if (isDifferent) {
                    ap.setDirty(true);
                }
                else {
                    // Only pages built with slots carry opuInfo, so pages showing the no-sensor
                    // notice keep null here.
                    if (ap.opuInfo != null) {
                        ap.opuInfo = (OpuInfo) newItems.get(i);
                    }
                    ap.refresh();
                }
            }
        }

        // A null newItems skips the loop and leaves getCount at zero.
        this.items = newItems;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
	    AutomationPage page;
	    
	    page = (AutomationPage) object;
	    container.removeView(page.getView());
		pages.values().remove(page);	    
	}
	@Override
	public int getItemPosition(Object object) {
        AutomationPage page = (AutomationPage) object;
        
        return page.isDirty() ? POSITION_NONE : super.getItemPosition(object);
	}
	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == ((AutomationPage) arg1).getView();
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = inflater.inflate(R.layout.automation_list, null);
		
		AutomationPage page = new AutomationPage(v);

		TextView title = (TextView) v.findViewById(R.id.opuTitle);
        ListView list = ((ListView) v.findViewById(R.id.controlsListView));
        TextView encouragement = (TextView) v.findViewById(R.id.not_zwave_sensor);
        OpuInfo info = (OpuInfo) items.get(position);
        if (info != null) {
            String opuUid = info.getOpuUid();
            OpuInfo opuInfo2 = DeviceManager.getInstance().getDevice(opuUid);
            if (opuInfo2 != null && opuInfo2.isEnabled()){
            	DragonNotifier.setVirtualOpuIcon(context, title);
            }
            else if (opuInfo2 != null && !opuInfo2.hasFirmware()) {
                DragonNotifier.setLocationIcon(context, title);
            }
            title.setText(opuInfo2 != null ? opuInfo2.getOpuType() : "");

            if (info.getSlotCount() > 0) {
                AutomationListAdapter listAdapter2 = new AutomationListAdapter(context, info.getSlots(), opuUid);
                list.setAdapter(listAdapter2);

                page.listAdapter = listAdapter2;
                page.opuInfo = info;
            } else {
                // hide the list and show the notice that
                // there are no Z-Wave sensors
                list.setVisibility(View.GONE);
                encouragement.setVisibility(View.VISIBLE);
            }
            
            pages.put(opuUid, page);
        }
        
        container.addView(page.getView(), 0);

		return page;

	}	
}
