/*
 * Feeds a list of dose log rows for one pill dispenser schedule, one row per stored slot entry.
 * getView reads the slot arrays from the end backwards, so the last stored entry is drawn at the
 * top. Each row shows a taken or untaken icon next to that entry's time text, and holders cached
 * in the view tags let recycled rows skip view lookups.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.model.PillDispenserSchedule;

public class DispenserLogAdapter extends BaseAdapter {

	@SuppressWarnings("unused")
	private final String tag = this.getClass().getSimpleName();
	private Context context;
	private PillDispenserSchedule schedule;
	
	private LayoutInflater inflater;
	
	public DispenserLogAdapter(Context context, PillDispenserSchedule schedule) {
		this.context = context;
		this.schedule = schedule;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    @Override
    public int getCount() {
        // A null schedule yields zero rows, so getView is never asked for a row and can read the
        // schedule without a null check.
        return schedule != null ? schedule.countSlotStates() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	DispenserLogViewHolder holder;
        if (convertView == null) {
        	holder = new DispenserLogViewHolder(this);
            convertView = inflater.inflate(R.layout.dispenser_log_list_item, null);
            
            holder.icon = (ImageView) convertView.findViewById(R.id.taken_icon);
            holder.triggerTime = (TextView) convertView.findViewById(R.id.taken_trigger_Time);
            convertView.setTag(holder);
            
        }else {
            holder = (DispenserLogViewHolder) convertView.getTag();
        }
        
        // Positions are mirrored into array indexes: with 5 entries, position 0 reads index 4 and
        // position 4 reads index 0. The slot-state array supplies the time text and the slot-name
        // array supplies the taken status; both must hold at least getCount() entries.
        int max = getCount();
        String time = schedule.getSlotStates()[max - 1 - position];
        String status = schedule.getSlotNames()[max-1-position];
        // A row with an empty time or state is cleared, so a recycled view does not keep an older
        // row's icon and time.
        if(!time.equals("") && !status.equals(""))
        {
			// Only the status "1" draws the taken check; any other non-empty status draws the
			// untaken mark.
			if(status.equals("1"))
			{
				holder.icon.setImageResource(R.drawable.pill_taken_check);
			}
			else
			{
				holder.icon.setImageResource(R.drawable.pill_untaken_check);
			}
			holder.triggerTime.setText(time);
        }
        else
        {
			holder.icon.setImageDrawable(null);
			holder.triggerTime.setText("");
        }
        
        return convertView;
        
    }

}
