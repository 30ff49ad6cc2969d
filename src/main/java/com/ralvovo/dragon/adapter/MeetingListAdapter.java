/*
 * Lists DeviceInfo entries as meeting rows. The subject line comes from getDeviceName and the
 * second line from getPassword, and the subject turns gray when getHttpPort returns "0" and blue
 * otherwise. Rows are recycled through a MeetingViewHolder kept as the view's tag.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.model.DeviceInfo;

import java.util.ArrayList;

public class MeetingListAdapter extends BaseAdapter{

	private LayoutInflater inflater;
	private Context context;
	private ArrayList meetings;


	public MeetingListAdapter(Context context, ArrayList meetings) {
		this.context = context;
		this.meetings = meetings;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Replaces the list reference only; the caller calls notifyDataSetChanged to redraw.
	 */
	public void setMeetings(ArrayList meetings){
		this.meetings = meetings;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows.
		return (meetings != null) ? meetings.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return meetings.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MeetingViewHolder holder;

		// Views are looked up only for newly inflated rows.
		if (convertView == null) {
			holder = new MeetingViewHolder(MeetingListAdapter.this);
			convertView = inflater.inflate(R.layout.conference_list_item, null);

			holder.subjectText = (TextView) convertView.findViewById(R.id.subjectText);
			holder.hostnameText = (TextView) convertView.findViewById(R.id.hostnameText);
			convertView.setTag(holder);
		} else {
			holder = (MeetingViewHolder) convertView.getTag();
		}
		
		DeviceInfo m = (DeviceInfo) meetings.get(position);
		holder.subjectText.setText(m.getDeviceName());
		holder.hostnameText.setText(m.getPassword());
		System.out.println("------------ meeting subject=" + m.getDeviceName() + " status=" + m.getHttpPort());
		
		// Both branches set a color, so a recycled row always takes the color of its current
		// entry.
		if(m.getHttpPort().equals("0")){
			holder.subjectText.setTextColor(Color.GRAY);
		}else{
			holder.subjectText.setTextColor(Color.BLUE);
		}

		return convertView;
	}

}
