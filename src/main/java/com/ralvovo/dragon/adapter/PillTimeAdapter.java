/*
 * Lists dispensing times, each row showing hour, minute and AM/PM with a delete icon. The list is
 * held by reference. addTime appends an entry, reorders the list by time of day and notifies the
 * view. The delete icon's listener removes an entry by position through the static removeItem.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.model.DispenseTime;

import java.util.ArrayList;

public class PillTimeAdapter extends BaseAdapter {
	private final String tag = getClass().getSimpleName();

	Context context;
	private LayoutInflater inflater;
	private  ArrayList times;
	/**
	 * Index used by removeSelected; it starts at 0, and setSelected never stores a negative value.
	 */
	private int selected;

	/**
	 * Lets the delete listener remove an entry.
	 */
	static void removeItem(PillTimeAdapter adapter, int position) {
		adapter.removeAt(position);
	}

	public PillTimeAdapter(Context context, ArrayList times) {
		this.context = context;
		this.times = times;
		this.inflater = (LayoutInflater)context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	

	public int getCount()
	{
		return (this.times != null) ? this.times.size() : 0;
	}

	public Object getItem(int position)
	{
		return this.times.get(position);
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {

		TimeViewHolder holder = new TimeViewHolder(this);
		
		// A new row is inflated on every call and convertView is ignored, so each row gets a fresh
		// holder and a listener bound to its current position.
		convertView = this.inflater.inflate(R.layout.pill_dispenser_time_list, null);
		
		holder.title = (TextView)convertView.findViewById(R.id.time_title);
		holder.hours = (TextView)convertView.findViewById(R.id.time_hours);
		holder.minutes = (TextView)convertView.findViewById(R.id.time_minutes);
		holder.ampm = (TextView)convertView.findViewById(R.id.time_ampm);
		holder.deleteImage = (ImageView)convertView.findViewById(R.id.time_delete_image);
		holder.titleLayout = (RelativeLayout)convertView.findViewById(R.id.time_title_relativelayout);
		
		holder.titleLayout.setTag(position);
		holder.deleteImage.setOnClickListener(new TimeDeleteListener(this,position));
		
		convertView.setTag(holder);
		holder.title.setText("Time");
		
		holder.hours.setText(((DispenseTime)(times.get(position))).getHour());
		holder.minutes.setText(((DispenseTime)(times.get(position))).getMinute());
		holder.ampm.setText(((DispenseTime)(times.get(position))).getAmPm());

		return convertView;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * Removes the time at the given position.
	 */
	private void removeAt(int selected){

		// The index must be within the list, because get throws before the null check otherwise; a
		// null entry is left in place.
		if((this.times != null) && (this.times.get(selected) != null)){
			this.times.remove(selected);
		}
	}
	
	/**
	 * Removes the selected time.
	 */
	public void removeSelected(){

		if((this.times != null) && (this.times.get(selected) != null)){
			this.times.remove(selected);
		}
	}
	
	/**
	 * Sets the currently selected position.
	 */
	public void setSelected(int position){

		if(position >= 0){
			this.selected = position;
		}
	}
	
	/**
	 * Get time array.
	 */
	public ArrayList getTimes(){

		// Returns the same list the adapter edits, not a copy.
		return (this.times != null) ? this.times : null;

	}

	/**
	 * Adds a time object to time array.
	 */
	public void addTime(DispenseTime time){

		if((time != null) && (times != null)){
			times.add(time);
			sortTimes();
			notifyDataSetChanged();
		}
	}

	/**
	 * Sort the list of times.
	 */
	private void sortTimes() {
		int len = times.size();
		int i, j;
		for (i = 0; i < len; i++) {
			for (j = 0; j < len - 1; j++) {
				// Bubble sort: each pass swaps neighbours that are out of order, and only a
				// strictly later time moves, so equal times keep their order.
				if ( (minutesOfDay(  (  (DispenseTime) times.get(j))  ) > minutesOfDay(  (  (DispenseTime) times.get(j+1) )  )) ) {
					// exchange objects.
					DispenseTime temp = (  (DispenseTime) times.get(j) );
					times.set(j, times.get(j+1));
					times.set(j+1, temp);
				}
			}
		}
	}

    /**
     * @return the # of minutes of day for a time,
     * E.g., 2 A.M is 2*60, 2:11 PM is 14*60+11 minutes
     */
    private int minutesOfDay(DispenseTime d) {
    	int m =  Integer.parseInt(d.getMinute()) + Integer.parseInt(d.getHour())*60;
    	// Any value other than "AM" gets the 12-hour offset.
    	int offset = d.getAmPm().equals("AM") ? 0 : 12*60;

    	// 12 AM is midnight and 12 PM is noon
    	if (Integer.parseInt(d.getHour()) == 12) {
    		m = Integer.parseInt(d.getMinute());
    	}
    	return offset + m;
    }
}
