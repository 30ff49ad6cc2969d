/*
 * Builds the rows of one device's notice history, each with a title and the entry's sender below
 * it. The title comes from the entry's kind, looked up in fixed order in four CodeMaps tables
 * (event, arm, camera status, notification) and formatted from a string resource; a kind found in
 * none of them is shown as is. The device name given at construction fills camera status messages
 * and stands in for a missing entry text in notification messages.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import org.apache.commons.lang.StringUtils;

import com.ralvovo.cndragon.R;
import com.ralvovo.model.NoticeEntry;
import com.ralvovo.util.CodeMaps;

public class HistoryListAdapter extends BaseAdapter {
	
	private LayoutInflater inflater;
    private Context context;
	private ArrayList items;
	private String deviceName;

    public HistoryListAdapter(Context ctx, ArrayList items, String name) {
        context = ctx;
        deviceName = name;
        // The list is kept, not copied, so rows follow whatever the caller's list holds when they
        // are bound.
        this.items = items;
        inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public int getCount() {
        return items != null ? items.size() : 0;
    }
    
    public Object getItem(int position) {
        return items.get(position);
    }
    
    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View view, ViewGroup parent) {

        HistoryRowHolder rowHolder = null;

        if (view == null) {

            rowHolder = new HistoryRowHolder(this);
            // Passing the parent with false gives the row the parent's layout parameters without
            // attaching it, which the list does itself.
            view = inflater.inflate(R.layout.history_list, parent, false);

            // setup the row view
            rowHolder.titleView = (TextView) view.findViewById(R.id.firstLine);
            rowHolder.detailView = (TextView) view.findViewById(R.id.thirdLine);

            view.setTag(rowHolder);

        } else {
        	rowHolder = (HistoryRowHolder) view.getTag();
        }
        
        // get the notice entry
        NoticeEntry entry = (NoticeEntry)items.get(position);
        
        if (entry != null) {
        	String source = entry.getKind();
        	String opuId = entry.getSender();
        	String name = entry.getText();
        	String date = entry.getTimestamp();
        	

		    // handle the fields
		    if (StringUtils.isEmpty(source)) {
		    	// An empty kind returns before any text is set, so a recycled row keeps its
		    	// earlier texts.
		    	return view;
		    }
		    
		    if (CodeMaps.eventMessages.containsKey(source)) {
			   	 // Event titles format the entry timestamp into event_and_id; the entry text is
			   	 // not used.
			   	 String event = String.format(context.getString(R.string.event_and_id), date);
			   	 rowHolder.titleView.setVisibility(View.VISIBLE);
			   	 rowHolder.titleView.setText(event);
			    
		    } else if (CodeMaps.armMessages.containsKey(source)) {
		    	String arm = "";
		    	if (!StringUtils.isEmpty(name)) {
					int fmtId = (Integer) CodeMaps.armMessages.get(source);
					arm = String.format(context.getString(fmtId), name);
		    	} else {
					// With no entry text the title is the fixed armTimeMessages string for the
					// same kind, so that map must hold every kind armMessages holds or the null
					// unboxes and throws.
					int resId = (Integer) CodeMaps.armTimeMessages.get(source);
					arm = context.getString(resId);
		    	}

			    rowHolder.titleView.setText(arm);
			    rowHolder.titleView.setVisibility(View.VISIBLE);
			    
		    } else if (CodeMaps.cameraStatusMessages.containsKey(source)) {
				int id = (Integer) CodeMaps.cameraStatusMessages.get(source);
				String camera = String.format(context.getString(id), deviceName);
			    rowHolder.titleView.setVisibility(View.VISIBLE);
			    rowHolder.titleView.setText(camera);
			    
			} else if (CodeMaps.notificationMessages.containsKey(source)) {
				rowHolder.titleView.setVisibility(View.VISIBLE);
				int id = (Integer) CodeMaps.notificationMessages.get(source);
				// For example an empty text with device name "Garage" formats "Garage" into the
				// message.
				String notification = !StringUtils.isEmpty(name) ? name : deviceName;
				String text = String.format(context.getString(id), notification);
			    rowHolder.titleView.setText(text);

		    } else {
			    rowHolder.titleView.setText(source);
		    }
		    
		    // sender
		    rowHolder.detailView.setText(opuId);
		    
		}
		return view;
	}

}
