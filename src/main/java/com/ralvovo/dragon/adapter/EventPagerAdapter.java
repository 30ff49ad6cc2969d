/*
 * Pages through event groups, one page per device, each with a ListView of that device's events
 * backed by EventListAdapter. instantiateItem builds a page, wires the scroll, item-click and
 * delete listeners, and picks the header icon from the device's state. getItemPosition returns
 * POSITION_NONE, so notifyDataSetChanged rebuilds every page. Scroll positions are kept per device
 * id as two-element lists of [first visible position, top offset]. The listeners in this package
 * use the shared activity field to show dialogs and toasts and to start screens.
 */
package com.ralvovo.dragon.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.OpuEvent;
import com.ralvovo.model.OpuInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class EventPagerAdapter extends PagerAdapter {

    /**
     * Package-visible so the delete and item-click listeners can reach the host activity.
     */
    Activity activity;
    private LayoutInflater inflater;

    private ArrayList items;
    /**
     * Each instantiateItem overwrites this field, so it points at the list of the page built last,
     * which is not necessarily the one on screen.
     */
    private ListView listView;
    private String logTag = EventPagerAdapter.class.getName();
    /**
     * Device id maps to a list of [first visible position, pixel offset of the first child].
     */
    private HashMap scrollStates = new HashMap();
    int listPosition;
    int currentPage = 0;

    public EventPagerAdapter(Activity ctx, ArrayList items) {
        this.items = items;
        this.activity = ctx;
        this.inflater = (LayoutInflater) ctx.getSystemService( Activity.LAYOUT_INFLATER_SERVICE );
    }

    /**
     * Replaces the list without notifying; pages change only after notifyDataSetChanged is called.
     */
    public void setItems(ArrayList items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return (this.items != null) ? this.items.size() : 0;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ViewPager parent = (ViewPager) container;
        View view = (View) object;

        parent.removeView( view );
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page stale. After notifyDataSetChanged the pager destroys and
        // re-creates all pages, which is how a cleared selection reaches every list.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == (View) object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(R.layout.event_pages, null);
        TextView name = (TextView) view.findViewById(R.id.eventText);
        listView = (ListView) view.findViewById(R.id.eventListView);
        TextView emptyTextView = (TextView) view.findViewById(R.id.eventEmptyText);
        
        final FrameLayout deleteLayout = (FrameLayout) view.findViewById(R.id.deleteView);
        final ImageButton deleteEventBtn = (ImageButton) view.findViewById(R.id.delEventBtn);

        try {
            OpuEvent group = (OpuEvent) this.items.get(position);
            view.setTag(position);

            if (group != null) {
            	String deviceUid = group.getOpuName();
                name.setText(deviceUid);

                ArrayList events = group.getEvents();

                Log.i(logTag, "this " + deviceUid + " has num of Events=" + events.size());
                EventListAdapter adpt = new EventListAdapter(this.activity, events);

                // This is the only place the empty text's visibility is set; it starts in whatever
                // state the layout gives it.
                if (events.size() == 0) {
                    emptyTextView.setVisibility(View.VISIBLE);
                }

                if (EventManager.debugEnabled) {
                	deleteLayout.setVisibility(View.VISIBLE);
                	// An alpha of 100 out of 255 makes the delete bar's background partly
                	// transparent.
                	deleteLayout.getBackground().setAlpha(100);
                    // The listener gets the live pending collection, so ticks made after the page
                    // is built are seen when delete is tapped.
                    deleteEventBtn.setOnClickListener(new DeleteClickListener(this, EventManager.pendingCommands));
                }

                DeviceManager deviceMngr = DeviceManager.getInstance();
                OpuInfo dev = deviceMngr.getDevice(group.getOpuId()); 
                
                // A known, disabled device gets the location icon only if it has no firmware, and
                // no icon at all if it has firmware. An unknown or enabled device gets the
                // virtual-unit icon.
                if ((dev != null) && !dev.isEnabled()) {
                	if (!dev.hasFirmware()) {
                		DragonNotifier.setLocationIcon(activity, name);
                	}
                } else {
                    DragonNotifier.setVirtualOpuIcon(activity, name);
                }
                // A device owned by another user never shows the delete bar, even in debug mode.
                // An unknown device keeps the bar.
                if (dev != null && !OGApplication.getInstance().getSessionState().isCurrentUser(dev.getAdsn())) {
                	deleteLayout.setVisibility(View.GONE);
                }
                listPosition = 0;

                listView.setOnScrollListener(new ListEndScrollListener(this, group));

                listView.setOnItemClickListener(new EventItemClickListener(this));
                listView.setAdapter(adpt);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        ViewPager parent = (ViewPager) container;
        parent.addView(view, 0);

        return view;
    }

    /**
     * Returns the stored pair for the page's device, or [0, 0] if nothing has been saved. Throws
     * if the position is outside the list.
     */
    public ArrayList getSavedScroll(int position) {
        OpuEvent group = (OpuEvent) this.items.get(position);
        String deviceId = group.getOpuId();

        if (this.scrollStates.containsKey(deviceId)) {
            return (ArrayList) this.scrollStates.get(deviceId);
        } else {
            return createScrollState(0, 0);
        }
    }

    void saveScroll(AbsListView absListView, OpuEvent group) {
        View v = absListView.getChildAt(0);
        int position = absListView.getFirstVisiblePosition();
        // A list with no visible child falls back to an offset of 0. A list showing row 12 first,
        // scrolled up 40 px, stores [12, -40].
        int offset = (v != null) ? v.getTop() : 0;
        this.scrollStates.put(group.getOpuId(), createScrollState(position, offset));
    }

    private ArrayList createScrollState(int position, int offset) {
        ArrayList states = new ArrayList();
        states.add(position);
        states.add(offset);
        return states;
    }

}
