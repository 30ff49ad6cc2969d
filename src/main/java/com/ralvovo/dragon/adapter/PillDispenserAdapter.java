/*
 * Binds a list of items to rows, and only pill dispenser sensors are shown. Each shown row holds
 * the sensor name, an enabled or disabled label and a dose history covering up to three calendar
 * days, with six dose icons per day. On every bind, getView looks up the device by the stored uid
 * and the schedule by sensor id, then parses the schedule's time strings and groups the dose
 * states by day. Each day row is shown only if that day has entries. The adapter also handles
 * clicks: onClick reads the SensorInfo that getView stored as the clicked view's tag and opens the
 * settings screen or the detailed log screen for that sensor.
 */
package com.ralvovo.dragon.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.dispenser.PillDispenserDetailedLogActivity;
import com.ralvovo.dragon.dispenser.PillDispenserSettingActivity;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.DeviceStateManager;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.PillDispenserSchedule;
import com.ralvovo.model.SensorInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class PillDispenserAdapter extends BaseAdapter implements View.OnClickListener {
	private final String tag = this.getClass().getSimpleName();
	/**
	 * When true, getView logs the three computed day labels; nothing in the shown code sets it.
	 */
	private boolean debug = false;

	private Context context;
	/**
	 * Raw list; any element that is not a SensorInfo gets no bound data.
	 */
	private ArrayList items;
	/**
	 * Device uid used to look up the device on every bind and passed to both screens opened by
	 * onClick.
	 */
	private String opuUid;

	private LayoutInflater inflater;
	
	public PillDispenserAdapter(Context context, ArrayList items, String opuUid) {
		this.context = context;
		this.items = items;
		this.opuUid = opuUid;
		// The context is kept for color lookups and for starting activities in onClick; the
		// inflater is fetched once here.
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null instead of throwing when the list is null or the position is at or past its
        // end.
        return items != null && items.size() > position ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PillDispenserViewHolder holder;
        // A holder is built only when a new row is inflated and is kept in the row's tag, so later
        // binds of a recycled row reuse these lookups.
        if (convertView == null) {
        	holder = new PillDispenserViewHolder(this);
            convertView = inflater.inflate(R.layout.dispenser_item, null);

            holder.layout = (LinearLayout) convertView.findViewById(R.id.pill_dispenser_layout);
            holder.sensorName = (TextView) convertView.findViewById(R.id.pill_dispenser_sensor_name);
            holder.sensorValue = (TextView) convertView.findViewById(R.id.pill_dispenser_sensor_value);
            holder.takenLayout1 = (LinearLayout) convertView.findViewById(R.id.pill_taken_layout1);
            holder.takenDate1 = (TextView) convertView.findViewById(R.id.pill_taken_date_layout1);
            holder.oneCheck1 = (ImageView) convertView.findViewById(R.id.pill_taken_one_check1);
            holder.twoCheck1 = (ImageView) convertView.findViewById(R.id.pill_taken_two_check1);
            holder.threeCheck1 = (ImageView) convertView.findViewById(R.id.pill_taken_three_check1);
            holder.fourCheck1 = (ImageView) convertView.findViewById(R.id.pill_taken_four_check1);
            holder.fiveCheck1 = (ImageView) convertView.findViewById(R.id.pill_taken_five_check1);
            holder.sixCheck1 = (ImageView) convertView.findViewById(R.id.pill_taken_six_check1);

            holder.takenLayout2 = (LinearLayout) convertView.findViewById(R.id.pill_taken_layout2);
            holder.takenDate2 = (TextView) convertView.findViewById(R.id.pill_taken_date_layout2);
            holder.oneCheck2 = (ImageView) convertView.findViewById(R.id.pill_taken_one_check2);
            holder.twoCheck2 = (ImageView) convertView.findViewById(R.id.pill_taken_two_check2);
            holder.threeCheck2 = (ImageView) convertView.findViewById(R.id.pill_taken_three_check2);
            holder.fourCheck2 = (ImageView) convertView.findViewById(R.id.pill_taken_four_check2);
            holder.fiveCheck2 = (ImageView) convertView.findViewById(R.id.pill_taken_five_check2);
            holder.sixCheck2 = (ImageView) convertView.findViewById(R.id.pill_taken_six_check2);

            holder.takenLayout3 = (LinearLayout) convertView.findViewById(R.id.pill_taken_layout3);
            holder.takenDate3 = (TextView) convertView.findViewById(R.id.pill_taken_date_layout3);
            holder.oneCheck3 = (ImageView) convertView.findViewById(R.id.pill_taken_one_check3);
            holder.twoCheck3 = (ImageView) convertView.findViewById(R.id.pill_taken_two_check3);
            holder.threeCheck3 = (ImageView) convertView.findViewById(R.id.pill_taken_three_check3);
            holder.fourCheck3 = (ImageView) convertView.findViewById(R.id.pill_taken_four_check3);
            holder.fiveCheck3 = (ImageView) convertView.findViewById(R.id.pill_taken_five_check3);
            holder.sixCheck3 = (ImageView) convertView.findViewById(R.id.pill_taken_six_check3);

            holder.logLayout = (LinearLayout) convertView.findViewById(R.id.pill_dispenser_log_layout);

            holder.divider1 = convertView.findViewById(R.id.pill_divider1);
            holder.divider2 = convertView.findViewById(R.id.pill_divider2);
            holder.divider3 = convertView.findViewById(R.id.pill_divider3);
            holder.divider4 = convertView.findViewById(R.id.pill_divider4);
            holder.divider5 = convertView.findViewById(R.id.pill_divider5);



            convertView.setTag(holder);

        }else {
            holder = (PillDispenserViewHolder) convertView.getTag();
        }

        // getView reads items without a null check, which holds because getCount is zero when
        // items is null.
        Object obj = items.get(position);

        OpuInfo opuInfo = DeviceManager.getInstance().getDevice(opuUid);
        // A row counts as available only if the device is known and reports firmware, and the
        // sensor's line state is not "0".
        boolean available = false;
        if(opuInfo != null)
        {
        	available = opuInfo.hasFirmware();
        }
        
        SensorInfo sensor = null;
        if (obj instanceof SensorInfo) {
            sensor = (SensorInfo) obj;
        }
        
        if(sensor != null)
        {
        	if(sensor.getLineState().equals("0"))
        	{
        		available = false;
        	}
        	
        	// The return value is discarded.
        	sensor.getValue();
        	
        	if(sensor.isPillDispenser())
        	{
        		// This must be reset to visible, because a recycled row may have been hidden for a
        		// non-dispenser item.
        		holder.layout.setVisibility(View.VISIBLE);
        		holder.sensorName.setText(sensor.getDisplayName());

        		if(available)
        		{
					holder.sensorName.setTextColor(context.getResources().getColor(R.color.black));
					holder.sensorValue.setTextColor(context.getResources().getColor(R.color.black));
					holder.layout.setEnabled(true);
					holder.layout.setOnClickListener(this);
					// onClick depends on this tag to know which sensor was tapped, so the tag must
					// be set on every bind.
					holder.layout.setTag(sensor);

					holder.logLayout.setOnClickListener(this);
					holder.logLayout.setTag(sensor);

					// layout 1 2 3 section
					holder.logLayout.setVisibility(View.GONE);
				    holder.takenLayout1.setOnClickListener(this);
					holder.takenLayout2.setOnClickListener(this);
					holder.takenLayout3.setOnClickListener(this);
					holder.takenLayout1.setVisibility(View.GONE);
					holder.takenLayout2.setVisibility(View.GONE);
					holder.takenLayout3.setVisibility(View.GONE);


					holder.divider1.setVisibility(View.GONE);
					holder.divider2.setVisibility(View.GONE);
					holder.divider3.setVisibility(View.GONE);
					holder.divider4.setVisibility(View.GONE);


					PillDispenserSchedule schedule = DeviceStateManager.getInstance().getDispenser(sensor.getSensorId());
					if(schedule != null)
					{
						Log.i(tag,"PillSchedule.getScheduleStatus()  --> " + schedule.getStatus() + ", " + schedule.isActive());
						// If isActive() is true, the label is the disabled string regardless of
						// status. Otherwise status "1" selects enabled and any other status
						// selects disabled.
						if( schedule.isActive() )
						{
							holder.sensorValue.setText(R.string.disabled);
						}
						else if( schedule.getStatus().equals("1")) // Active
						{
							holder.sensorValue.setText(R.string.enabled);
						}
						else
						{
							holder.sensorValue.setText(R.string.disabled);
						}

						// These sizes must match the three day rows and six icons per row in the
						// holder; states are indexed 0 to 5 below without bounds checks.
						int NUMBER_OF_DAY = 3;
						int NUMBER_OF_TIMES = 6;
						// Entries at the same index belong together: the slot-state array supplies
						// the time strings and the slot-name array supplies the dose state shown
						// by each icon.
						String[] times = schedule.getSlotStates();
						String[] doseStates = schedule.getSlotNames();

						// Empty strings mean "no value"; the checks below call equals on every
						// element, so none can be left null.
						String[] days = new String[NUMBER_OF_DAY];
						for(int i = 0; i< NUMBER_OF_DAY; i++)
						{
							days[i] = "";
						}

						String[] states1 = new String[NUMBER_OF_TIMES];
						for(int i = 0; i< NUMBER_OF_TIMES; i++)
						{
							states1[i] = "";
						}

						String[] states2 = new String[NUMBER_OF_TIMES];
						for(int i = 0; i< NUMBER_OF_TIMES; i++)
						{
							states2[i] = "";
						}

						String[] states3 = new String[NUMBER_OF_TIMES];
						for(int i = 0; i< NUMBER_OF_TIMES; i++)
						{
							states3[i] = "";
						}

						int max = schedule.countSlotStates();
						// Times are parsed as month/day/year, a 12-hour time and an AM/PM marker
						// with no space before it. The English locale keeps the marker parseable
						// on any device language, but the day labels use the device's default
						// locale.
						SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy hh:mm:ssa", Locale.ENGLISH);
						SimpleDateFormat month = new SimpleDateFormat("MMM dd");
						if(max > 0)
						{
							Date[] histories = new Date[max];
							for(int i = 0; i < max; i++)
							{
								try {
									// A parse failure is only printed, leaving the slot null.
									histories[i] = sdf.parse(times[i]);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								if(histories[i] == null)
								{
									// A single unparsable entry ends the bind. Because rows were
									// hidden above, the row then shows its name and label but no
									// history.
									return convertView;
								}
							}
							// Order of latest time and figuring 3 days of history
							days[0] = month.format(histories[max-1]); // Latest date/day
							for (int i = max-1; i > -1; i--)
							{
								if((!month.format(histories[i]).equals(days[0])))
								{
									days[1] = month.format(histories[i]);
									break;
								}
							}

							for (int i = max-1; i > -1; i--)
							{
								if((!month.format(histories[i]).equals(days[0])) && (!month.format(histories[i]).equals(days[1])))
								{
									days[2] = month.format(histories[i]);
									break;
								}
							}

							if(debug)
							{
								Log.d(tag, "Days are : " + days[0] + "," + days[1] + "," + days[2]);
							}

							// Entries are taken in stored order, and each entry's dose state goes
							// into the first empty slot of its day's array. Entries after the
							// sixth for a day find no empty slot and are dropped, and entries
							// outside the three days are ignored. For example, two entries on
							// days[1] with states "1" then "0" give states2 = "1","0" followed by
							// four empty slots.
							for(int i = 0; i< max; i++){
                                // Creating a set of states for each recent day for display
									if(month.format(histories[i]).equals(days[0])){
										for (int j = 0; j<NUMBER_OF_TIMES; j++){
											if(states1[j].equals("")) {
												states1[j] = doseStates[i];
												break;
											}
										}
									}else if(month.format(histories[i]).equals(days[1])){
										for (int j = 0; j<NUMBER_OF_TIMES; j++){
											if(states2[j].equals("")) {
												states2[j] = doseStates[i];
												break;
											}
										}
									}else if(month.format(histories[i]).equals(days[2])){
										for (int j = 0; j<NUMBER_OF_TIMES; j++){
											if(states3[j].equals("")) {
												states3[j] = doseStates[i];
												break;
											}
										}
									}

								}
						    	// divider4 is shown whenever any day row is shown.
						    	if(!days[0].equals("")){
                                    // Top row for most recent day
									holder.logLayout.setVisibility(View.VISIBLE); // show the history box
									holder.takenLayout1.setVisibility(View.VISIBLE); // show your row1 - most recent days taken value

									holder.divider1.setVisibility(View.VISIBLE); // separate each row
									holder.divider4.setVisibility(View.VISIBLE);

								// Grab most recent date, covert to Month Date Format (i.e. Nov 6) and show it
								holder.takenDate1.setText(days[0]);
									// Setting the check/cross ImageViews
								if (states1[0].equals("")){
									// Each icon maps an empty slot to the ignore image, "1" to the
									// taken check and any other state to the untaken mark; the
									// same three-way choice repeats for all eighteen icons.
									holder.oneCheck1.setImageResource(R.drawable.pill_taken_ignore);
								} else
									if (states1[0].equals("1")){
									holder.oneCheck1.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.oneCheck1.setImageResource(R.drawable.pill_untaken_check);
								}

									if (states1[1].equals("")){
										holder.twoCheck1.setImageResource(R.drawable.pill_taken_ignore);
									} else
									if (states1[1].equals("1")){
										holder.twoCheck1.setImageResource(R.drawable.pill_taken_check);
									} else {
										holder.twoCheck1.setImageResource(R.drawable.pill_untaken_check);
									}

									if (states1[2].equals("")){
										holder.threeCheck1.setImageResource(R.drawable.pill_taken_ignore);
									} else
									if (states1[2].equals("1")){
										holder.threeCheck1.setImageResource(R.drawable.pill_taken_check);
									} else {
										holder.threeCheck1.setImageResource(R.drawable.pill_untaken_check);
									}
									if (states1[3].equals("")){
										holder.fourCheck1.setImageResource(R.drawable.pill_taken_ignore);
									} else
									if (states1[3].equals("1")){
										holder.fourCheck1.setImageResource(R.drawable.pill_taken_check);
									} else {
										holder.fourCheck1.setImageResource(R.drawable.pill_untaken_check);
									}

									if (states1[4].equals("")){
										holder.fiveCheck1.setImageResource(R.drawable.pill_taken_ignore);
									} else
									if (states1[4].equals("1")){
										holder.fiveCheck1.setImageResource(R.drawable.pill_taken_check);
									} else {
										holder.fiveCheck1.setImageResource(R.drawable.pill_untaken_check);
									}

									if (states1[5].equals("")){
										holder.sixCheck1.setImageResource(R.drawable.pill_taken_ignore);
									} else
									if (states1[5].equals("1")){
										holder.sixCheck1.setImageResource(R.drawable.pill_taken_check);
									} else {
										holder.sixCheck1.setImageResource(R.drawable.pill_untaken_check);
									}
								}

							// The second row appears only when a second distinct date was found,
							// and it is filled from states2 with the same icon rule.
							if(!days[1].equals("")){
								// if day 1 field has a date, then set up /populate next row - previous day's info
								holder.logLayout.setVisibility(View.VISIBLE); // show the history box
								holder.takenLayout2.setVisibility(View.VISIBLE);

								holder.divider2.setVisibility(View.VISIBLE); // separate each row
								holder.divider4.setVisibility(View.VISIBLE);

								// Grab second most recent date, covert to Month Date Format (i.e. Nov 6) and show it
								holder.takenDate2.setText(days[1]);
								// Setting the check/cross ImageViews
								if (states2[0].equals("")){
									holder.oneCheck2.setImageResource(R.drawable.pill_taken_ignore);
								} else
								if (states2[0].equals("1")){
									holder.oneCheck2.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.oneCheck2.setImageResource(R.drawable.pill_untaken_check);
								}

								if (states2[1].equals("")){
									holder.twoCheck2.setImageResource(R.drawable.pill_taken_ignore);
								} else
								if (states2[1].equals("1")){
									holder.twoCheck2.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.twoCheck2.setImageResource(R.drawable.pill_untaken_check);
								}

								if (states2[2].equals("")){
									holder.threeCheck2.setImageResource(R.drawable.pill_taken_ignore);
								} else
								if (states2[2].equals("1")){
									holder.threeCheck2.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.threeCheck2.setImageResource(R.drawable.pill_untaken_check);
								}
								if (states2[3].equals("")){
									holder.fourCheck2.setImageResource(R.drawable.pill_taken_ignore);
								} else
								if (states2[3].equals("1")){
									holder.fourCheck2.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.fourCheck2.setImageResource(R.drawable.pill_untaken_check);
								}

								if (states2[4].equals("")){
									holder.fiveCheck2.setImageResource(R.drawable.pill_taken_ignore);
								} else
								if (states2[4].equals("1")){
									holder.fiveCheck2.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.fiveCheck2.setImageResource(R.drawable.pill_untaken_check);
								}

								if (states2[5].equals("")){
									holder.sixCheck2.setImageResource(R.drawable.pill_taken_ignore);
								} else
								if (states2[5].equals("1")){
									holder.sixCheck2.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.sixCheck2.setImageResource(R.drawable.pill_untaken_check);

								}
							}


							// The third row appears only when a third distinct date exists, and it
							// is filled from states3.
							if(!days[2].equals("")){
								holder.logLayout.setVisibility(View.VISIBLE); // show the history box
								holder.takenLayout3.setVisibility(View.VISIBLE);

								holder.divider3.setVisibility(View.VISIBLE); // separate each row
								holder.divider4.setVisibility(View.VISIBLE);

								// Grab third most recent date, covert to Month Date Format (i.e. Nov 6) and show it
								holder.takenDate3.setText(days[2]);

										// Setting the check/cross ImageViews
								if (states3[0].equals("")){
									holder.oneCheck3.setImageResource(R.drawable.pill_taken_ignore);
								} else
								if (states3[0].equals("1")){
									holder.oneCheck3.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.oneCheck3.setImageResource(R.drawable.pill_untaken_check);
								}

								if (states3[1].equals("")){
									holder.twoCheck3.setImageResource(R.drawable.pill_taken_ignore);
								} else
								if (states3[1].equals("1")){
									holder.twoCheck3.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.twoCheck3.setImageResource(R.drawable.pill_untaken_check);
								}

								if (states3[2].equals("")){
									holder.threeCheck3.setImageResource(R.drawable.pill_taken_ignore);
								} else
								if (states3[2].equals("1")){
									holder.threeCheck3.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.threeCheck3.setImageResource(R.drawable.pill_untaken_check);
								}
								if (states3[3].equals("")){
									holder.fourCheck3.setImageResource(R.drawable.pill_taken_ignore);
								} else
								if (states3[3].equals("1")){
									holder.fourCheck3.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.fourCheck3.setImageResource(R.drawable.pill_untaken_check);
								}

								if (states3[4].equals("")){
									holder.fiveCheck3.setImageResource(R.drawable.pill_taken_ignore);
								} else
								if (states3[4].equals("1")){
									holder.fiveCheck3.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.fiveCheck3.setImageResource(R.drawable.pill_untaken_check);
								}

								if (states3[5].equals("")){
									holder.sixCheck3.setImageResource(R.drawable.pill_taken_ignore);
								} else
								if (states3[5].equals("1")){
									holder.sixCheck3.setImageResource(R.drawable.pill_taken_check);
								} else {
									holder.sixCheck3.setImageResource(R.drawable.pill_untaken_check);
								}

							}
							}
						}
				}
				else
				{
					// An unavailable dispenser keeps its name but is greyed and disabled, and its
					// history is hidden.
					holder.sensorName.setTextColor(context.getResources().getColor(R.color.light_gray));
					holder.sensorValue.setTextColor(context.getResources().getColor(R.color.light_gray));
					holder.layout.setEnabled(false);

					// 3 events
					holder.takenLayout1.setVisibility(View.GONE);;
					holder.takenLayout2.setVisibility(View.GONE);;
					holder.takenLayout3.setVisibility(View.GONE);;

					// entire layout
					holder.logLayout.setVisibility(View.GONE);

					// dividers
					holder.divider1.setVisibility(View.GONE);
					holder.divider2.setVisibility(View.GONE);
					holder.divider3.setVisibility(View.GONE);
					holder.divider4.setVisibility(View.GONE);

				}
        	}
        	else
        	{
        		// Non-dispenser sensors collapse their whole row, so they take no space in the
        		// list.
        		holder.layout.setVisibility(View.GONE);
        	}
        }
        return convertView;
	}

	@Override
	public void onClick(View view) {
        Object tag = null;
		switch(view.getId())
		{
		case R.id.pill_dispenser_layout:
			tag = view.getTag();
			if(tag != null && tag instanceof SensorInfo)
			{
                SensorInfo sensor = (SensorInfo) tag;
				String sensorUid = sensor.getSensorId();
				Intent intent = new Intent(context, PillDispenserSettingActivity.class);
				// Both screens receive the same extra keys, "OPU_UID" and "SENSOR_UID".
				intent.putExtra("OPU_UID", opuUid);
				intent.putExtra("SENSOR_UID", sensorUid);
				context.startActivity(intent);
			}
			break;

		case R.id.pill_dispenser_log_layout:
			tag = view.getTag();
			if(tag != null && tag instanceof SensorInfo)
			{
				SensorInfo sensor = (SensorInfo) tag;
				String sensorUid = sensor.getSensorId();
				Intent intent = new Intent(context, PillDispenserDetailedLogActivity.class);
				intent.putExtra("OPU_UID", opuUid);
				intent.putExtra("SENSOR_UID", sensorUid);
				context.startActivity(intent);
			}
			break;
		}
	}

}
