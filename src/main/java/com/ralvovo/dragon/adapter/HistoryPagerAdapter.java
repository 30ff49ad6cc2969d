/*
 * Shows one page per NoticeInfo, each holding a scrollable history list for one device.
 * instantiateItem finds the device by its id in DeviceManager, sets the page's type text and icon,
 * and gives the list a HistoryListAdapter over the notice entries plus a HistoryScrollListener.
 * That listener shares state with this adapter: it writes scrollState and lastVisibleItem here and
 * saves positions through saveScroll into scrollPositions. Because getItemPosition reports every
 * page as gone, a data change rebuilds all pages from the current list.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang.StringUtils;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.model.NoticeInfo;
import com.ralvovo.model.OpuInfo;

public class HistoryPagerAdapter extends PagerAdapter {

    private ArrayList items;

    Context context;
    private LayoutInflater inflater;
    /**
     * Overwritten by each instantiateItem, so it points at the list of whichever page was built
     * last.
     */
    private ListView listView;

    /**
     * Maps a device id to a two-element list of first visible index and top offset; a new save
     * replaces the old entry for that id.
     */
    private HashMap scrollPositions;
    int scrollState;        // last scroll state, 0 when idle
    /**
     * One field shared by all pages' listeners, holding first visible index plus visible count
     * from the latest scroll event.
     */
    int lastVisibleItem = 0;

    /**
     * Lets HistoryScrollListener, a separate class, reach the private saveScrollPosition.
     */
    static void saveScroll(HistoryPagerAdapter adapter, AbsListView view, NoticeInfo model) {
        adapter.saveScrollPosition(view, model);
    }

    public HistoryPagerAdapter(Context context, ArrayList data) {

        //create collections
        scrollPositions = new HashMap<String, ArrayList<Integer>>();

        //fetch data
        this.context = context;
        items = data;

        //inflate view
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager drop and re-instantiate every page on a data change
        // instead of keeping old views.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View view = inflater.inflate(R.layout.history_pages, null);

        // find text holders
        TextView pageText = (TextView) view.findViewById(R.id.historyText);

        // find listview
        listView = (ListView) view.findViewById(R.id.historyListView);

        // empty text
        TextView emptyText = (TextView) view.findViewById(R.id.historyEmptyText);
        
        // Any exception while filling the page is printed and the view is still added, so a
        // failure leaves a partly filled page rather than a missing one.
        try {
        	
        	// pull data from the list
        	NoticeInfo h = (NoticeInfo)items.get(position);
        	
        	// tag the view with its position
            view.setTag(Integer.valueOf(position));
            
        	if (h != null) {
        		// populate the individual view if not empty
        		if (StringUtils.isNotBlank(h.getOpuId())) {
        		
	                OpuInfo opu = DeviceManager.getInstance().getDevice(h.getOpuId());
	                if (opu != null) {
	                    pageText.setText(opu.getOpuType());
	
	                    // set location based icon
	                    if (opu.isEnabled()) {
	                        // An enabled device gets the virtual icon, a disabled one without
	                        // firmware gets the location icon, and a disabled one with firmware
	                        // gets neither.
	                        DragonNotifier.setVirtualOpuIcon(context, pageText);
	                    } else if (!opu.hasFirmware()) {
	                        DragonNotifier.setLocationIcon(context, pageText);
	                	}
	                    
	                    // setup each history page
	                    ArrayList list = h.getEntries();
	                    HistoryListAdapter adapter = new HistoryListAdapter(context, list, opu.getOpuType());
	                    
	                    //set empty view
	                    if (list.size() == 0) {
	                    	emptyText.setVisibility(View.VISIBLE);
	            		}
	                    
	                    //set listener on the scroll position
	                    HistoryScrollListener scrollListener = new HistoryScrollListener(this, h, list);
	                    listView.setOnScrollListener(scrollListener);
	                    
	                    //set the adapter
	                    listView.setAdapter(adapter);
	                    
	                    // set the proper scroll position
	        			int lastVisibleItem = list.size();			    	
	        			// This local shadows the field. Up to 20 entries open at the top; with 45
	        			// entries setSelection(45) moves toward the bottom. 20 is also the batch
	        			// size the scroll listener requests.
	        			if (lastVisibleItem <= 20) {
		        			listView.setSelection(0);
	        			} else {
			    			listView.setSelection(lastVisibleItem);
	        			}
	        			
	                } else {
	                	// no opu found
	                	emptyText.setVisibility(View.VISIBLE);
	                }
	            }
        	}

        } catch (Exception ex) {
            ex.printStackTrace();
        }


        //add the view into the desired index
        ((ViewPager) container).addView(view, 0);


        // return the view at the desired index
        return view;
    }
    
    /**
     * save the scroll position of the list for the given notices
     */
    private void saveScrollPosition(AbsListView view, NoticeInfo model) {
	    // save current scroll position
    	View c = view.getChildAt(0);
	    int index = view.getFirstVisiblePosition();
			
	    // With no child views the offset falls back to 0.
	    int top = (c != null ? c.getTop() : 0);
    	scrollPositions.put(model.getOpuId(), newScrollPosition(index, top));
    }
	
    /**
     * For example first visible 12 with top -30 gives [12, -30].
     */
    private ArrayList<Integer> newScrollPosition(int position, int top) {
	    ArrayList<Integer> pair = new ArrayList<Integer>();
	    pair.add(position);
	    pair.add(top);
    	return pair;
    }

}
