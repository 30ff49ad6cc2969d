/*
 * Lets the user tick the days a schedule repeats on and hands the pattern back to the caller. It
 * receives the whole schedule as extras and ticks one list row for each '1' in REPEAT_PATTERN. On
 * save it rebuilds a seven-character string from the first seven rows. The other schedule values
 * go back unchanged, so the caller receives the same five keys it sent.
 */
package com.ralvovo.dragon.arm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.ui.BaseSensorActivity;

public class OGArmScheduleRepeatPatternActivity extends BaseSensorActivity {

	private static final String TAG = OGArmScheduleRepeatPatternActivity.class.getSimpleName();
	ActionBar actionBar;
	
	/**
	 * These values are held only to be returned beside the new pattern. Any of them may be null if
	 * the launch lacked that extra.
	 */
	private String startTime, endTime, armMode, scheduleStatus, repeatPattern;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionBar = getCustomActionBar();
		String actionBarCaption;
		actionBarCaption = getString(R.string.repeat);
		actionBar.setTitle(actionBarCaption);
		getListView().setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, this.getResources().getStringArray(R.array.arm_schedule_repeat_pattern_list)));
		actionBar.addItem(ActionBarAction.Check, R.id.action_bar_check);
		RepeatPatternActionBarListener actionBarListener = new RepeatPatternActionBarListener(this);
		actionBar.setItemListener(actionBarListener);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			Intent localIntent = getIntent();
			startTime = localIntent.getStringExtra("START");
			endTime = localIntent.getStringExtra("END");
			armMode = localIntent.getStringExtra("MODE");
			scheduleStatus = localIntent.getStringExtra("STATUS");
			repeatPattern = localIntent.getStringExtra("REPEAT_PATTERN");
			// Row i is ticked when character i is '1'. The extras are read on every resume, and a
			// null pattern throws here and is swallowed.
			for(int i=0; i<repeatPattern.length(); i++) {
				getListView().setItemChecked(i, String.valueOf(repeatPattern.charAt(i)).equals("1"));
			}
		} catch (Exception localException) {

		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onItemClick(AdapterView<?> l, View v, int position, long id) {
		super.onItemClick(l, v, position, id);
	}

	/**
	 * Row i becomes character i, '1' when ticked, so the rows must follow the Sunday-first order
	 * that getRepeatLabel expects; for example, ticking only rows 1 and 5 gives "0100010". A null
	 * among the other extras makes the caller keep its own value. On an exception no result is set
	 * and the screen stays open.
	 */
	final void saveRepeatPattern() {
		try {
			repeatPattern = "";
			for(int i=0; i<7; i++) {
				boolean value = getListView().isItemChecked(i);
				repeatPattern = repeatPattern + (value ? "1" : "0");
			}
			Intent localIntent = new Intent();
			localIntent.putExtra("START", startTime);
			localIntent.putExtra("END", endTime);
			localIntent.putExtra("MODE", armMode);
			localIntent.putExtra("STATUS", scheduleStatus);
			localIntent.putExtra("REPEAT_PATTERN", repeatPattern);
			setResult(Activity.RESULT_OK, localIntent);
			finish();
		} catch (Exception localException) {

		}
	}
}
