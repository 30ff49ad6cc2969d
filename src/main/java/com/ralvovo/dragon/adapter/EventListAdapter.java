/*
 * Shows one device's event records as rows with a trigger label, a time field, a red status image
 * and an optional selection checkbox. parseEventTypes turns the record's comma-separated port
 * field into message resource ids through CodeMaps.eventMessages, and getView builds the label
 * from them. Checkboxes appear only when EventManager.debugEnabled is set and the device belongs
 * to the current user. Their ticks mirror EventManager.pendingCommands.
 */
package com.ralvovo.dragon.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.model.DeviceRecord;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.util.CodeMaps;

import java.util.ArrayList;

public class EventListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private ArrayList items;
    private Context context;

    public EventListAdapter(Context ctx, ArrayList items) {
        this.context = ctx;
        // The list is held by reference, not copied, so changes to the caller's list show up after
        // the adapter is notified.
        this.items = items;
        inflater = (LayoutInflater) ctx.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return (this.items != null) ? this.items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * Maps each comma-separated trigger code to a message resource.
     * Accommodates multiple triggers in a single event.
     */
    public static ArrayList parseEventTypes(String portField) {
        String eventCode = "";
        ArrayList types = new ArrayList();

        Integer res = 0;

        // Only the whole string is trimmed, so a space after a comma stays part of the next code
        // and is looked up as written. A null port field throws here.
        String[] eventArray = portField.trim().split(",");

        if (eventArray != null && eventArray.length > 0) {
            for (int i = 0; i < eventArray.length; i++) {
                eventCode = eventArray[i];

                res = (Integer) CodeMaps.eventMessages.get(eventCode);

                // Codes with no mapping fall back to the UNKNOWN entry. If that entry is missing
                // too, the code adds nothing. With only A mapped, "A,B" gives [message for A,
                // UNKNOWN message].
                if (res == null) {
                    res = (Integer) CodeMaps.eventMessages.get("UNKNOWN");
                }

                if (res != null) {
                    types.add(res);
                }
            }
        }

        if (res == null) {
            res = (Integer) CodeMaps.eventMessages.get("UNKNOWN");
        }
        
        // The motion-detected message is the default, so the returned list is never empty.
        if (types.size() == 0) {
        	types.add(R.string.motion_detected);
        }
        
        return types;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        EventListHolder holder;
        if (convertView == null) {
            holder = new EventListHolder(this);
            convertView = inflater.inflate(R.layout.event_list, parent, false);
            holder.sensorType = (TextView) convertView.findViewById(R.id.sensorType);
            holder.triggerTime = (TextView) convertView.findViewById(R.id.trigerTime);
            holder.redStatus = (ImageView) convertView.findViewById(R.id.redStatusImage);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.eventCheckBox);
            convertView.setTag(holder);
        } else {
            holder = (EventListHolder) convertView.getTag();
        }

        DeviceRecord eventRecord = (DeviceRecord) this.items.get(position);
        String type = "";

        ArrayList typeList = parseEventTypes(eventRecord.getPort());
        // Only the first message is shown in full. A second one adds "..." and ends the loop, so
        // ["Door open", "Motion"] displays as "Door open...".
        for (Integer code : (ArrayList<Integer>) typeList) {
            if (type.length() > 0) {
                type += "...";
                break;
            }
            type += this.context.getString(code);
        }

        holder.sensorType.setText(type);
        holder.triggerTime.setText(eventRecord.getType());
        // Username "1" hides the red image; any other value, or null, shows it.
        if (eventRecord != null && eventRecord.getUsername() != null && eventRecord.getUsername().equals("1")) {
            // set gone will loss X,Y position
            holder.redStatus.setVisibility(View.INVISIBLE);
        } else {
        	holder.redStatus.setVisibility(View.VISIBLE);
        }
        
        if (EventManager.debugEnabled) {
            // The key must be built exactly as EventCheckListener builds it, or a recycled row
            // would show the wrong tick.
            boolean isSelected = EventManager.pendingCommands
                    .contains(eventRecord.getName() + ":" + eventRecord.getId());
            holder.checkBox.setChecked(isSelected);
            holder.checkBox.setVisibility(View.VISIBLE);
            // A new listener is set on each bind so the checkbox acts on the record now shown in
            // this row.
            holder.checkBox.setOnClickListener(new EventCheckListener(this, eventRecord));
            
            final DeviceManager mngr = DeviceManager.getInstance();
            final OpuInfo opu = mngr.getDevice(eventRecord.getName());

            // The empty branch keeps the box visible. An unknown device, or one owned by another
            // user, gets an INVISIBLE checkbox, which still takes up space.
            if (opu != null && OGApplication.getInstance().getSessionState().isCurrentUser(opu.getAdsn())) {
            } else {
            	holder.checkBox.setVisibility(View.INVISIBLE);
            }
        } else {
            // Outside debug mode, GONE removes the checkbox from the row's layout altogether.
            holder.checkBox.setVisibility(View.GONE);
        }
        return convertView;
    }

}
