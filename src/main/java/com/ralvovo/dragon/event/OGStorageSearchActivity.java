/*
 * Screen for picking a device and a date range to search stored events. onCreate builds the device
 * list from DeviceManager's copy. onResume reloads the last saved range from the "date"
 * preferences, fills the start and end fields and wires the year, month and day wheels. The field
 * listeners, the wheel listeners and needsLoginRedirect all share calendar and startSelected: a
 * field tap loads its date into calendar, and each wheel edits calendar and writes the result back
 * to the selected field. openPhoneVerify, started from the action bar check item, checks the
 * range, saves it and opens OGQueryEventActivity.
 */
package com.ralvovo.dragon.event;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.adapter.OptionListAdapter;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.OptionItem;
import com.ralvovo.util.CodecUtils;
import com.ralvovo.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Most fields are package-private because the listener classes in this package read and change
 * them directly.
 */
public class OGStorageSearchActivity extends BaseActivity {
    ActionBar actionBar;

    OptionListAdapter opuAdapter;
    /**
     * Device chosen in the list; it stays null when no device exists, and SearchActionBarListener
     * then skips the search.
     */
    OptionItem selectedOpu;
    ListView opuListView;
    private ViewGroup opuView;
    TextView opuText;
    private LinearLayout searchLayout;
    private ImageView expanderView;
    private TextView noRecordView;

    private View pickerLayout;
    AbstractWheel dayWheel;
    private AbstractWheel yearWheel;
    private AbstractWheel monthWheel;
    /**
     * Maps year-wheel position to year: index 0 is 2000 and index 100 is 2100, matching the year
     * wheel's 2000 to 2100 adapter.
     */
    int[] years;
    ViewGroup startView;
    ViewGroup endView;
    TextView startText;
    TextView endText;

    private long startTime;
    private long endTime;

    private String startDate = "";
    private String endDate = "";
    /**
     * True while the start field is being edited and false for the end field; the wheel listeners
     * pick their target text by it.
     */
    boolean startSelected = true;

    /**
     * Working date that the wheels edit; onResume replaces it with the current time.
     */
    Calendar calendar = Calendar.getInstance();

    /**
     * Holds one OptionItem per device, in the order DeviceManager returns them; list positions
     * match adapter rows.
     */
    ArrayList opuList = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.storage_search);
		years = new int[101];
		// Fills years so that years[i] is 2000 + i.
		for (int i = 2000; i <= 2100; i++) {
			years[i-2000] = i;
		}
        ArrayList devices = DeviceManager.getInstance().getDevicesCopy();
        actionBar = (ActionBar) findViewById(R.id.action_bar);
        // The check action is added only when at least one device exists, so with no devices a
        // search can't be started.
        if (devices != null && devices.size() > 0) {
            actionBar.addItem(ActionBarAction.Check, R.id.action_bar_check);
        }

        actionBar.setItemListener(new SearchActionBarListener(this));
        actionBar.setTitle(getString(R.string.search));

        searchLayout = (LinearLayout) findViewById(R.id.searchLayout);
        expanderView = (ImageView)findViewById(R.id.expanderView);
        opuText = (TextView) findViewById(R.id.opuText);
        opuListView = (ListView)findViewById(R.id.opuListView);
        pickerLayout = findViewById(R.id.picker_layout);
        startView = (ViewGroup)findViewById(R.id.start_view);
        endView = (ViewGroup)findViewById(R.id.end_view);
        noRecordView = (TextView) findViewById(R.id.noRecordEvent);

        if(devices != null){
            for(int i = 0; i < devices.size(); i++){
                OpuInfo deviceInfo = (OpuInfo)devices.get(i);
                // Only the first device starts out marked selected, matching the selectedOpu
                // chosen below.
                opuList.add(new OptionItem(deviceInfo.getOpuUid(), deviceInfo.getOpuType(),
                        deviceInfo.getAdsn(), i == 0));
            }
        }

        if (opuList.size() > 0) {
            selectedOpu = (OptionItem)opuList.get(0);
            opuText.setText(selectedOpu.getName());
        }

        opuAdapter = new OptionListAdapter(this, opuList);
        opuListView.setAdapter(opuAdapter);
        // Single-choice mode, with OpuItemClickListener also keeping exactly one item flagged as
        // selected.
        opuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        opuListView.setOnItemClickListener(new OpuItemClickListener(this));
	}

	@Override
	public void onBackPressed(){
		// Back is passed on only while the activity isn't already finishing.
		if(!isFinishing()){
			super.onBackPressed();
		}
	}

	/**
	 * Opening the list also closes the date picker; closing the list leaves the picker as it is.
	 */
	final void setListExpanded(boolean value){
        if(value){
            opuListView.setVisibility(View.VISIBLE);
            expanderView.setImageResource(R.drawable.expand_down_view);

            // setPickerExpanded(false) never calls back into setListExpanded, so the two methods
            // recurse at most one level.
            setPickerExpanded(false);
        }
        else{
            opuListView.setVisibility(View.GONE);
            expanderView.setImageResource(R.drawable.expand_right_view);
        }
    }

    /**
     * Opening the picker also closes the device list. Both date fields lose their red border on
     * every call, so a caller wanting a highlight must set it afterwards, as
     * DateFieldClickListener does.
     */
    final void setPickerExpanded(boolean value){
        if(value){
            pickerLayout.setVisibility(View.VISIBLE);

            // setListExpanded(false) doesn't call back here, which ends the recursion after one
            // step.
            setListExpanded(false);
        }
        else{
            pickerLayout.setVisibility(View.GONE);
        }

        startView.setBackgroundResource(R.drawable.rectcorner);
        endView.setBackgroundResource(R.drawable.rectcorner);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setup is redone on every resume, so the screen reflects the current device list and the
        // range saved by the last search.
        ArrayList devices = DeviceManager.getInstance().getDevicesCopy();

        if(devices!=null && devices.size()>0){
            searchLayout.setVisibility(View.VISIBLE);
            noRecordView.setVisibility(View.GONE);
            opuView = (ViewGroup)findViewById(R.id.opu_view);

            setListExpanded(false);
            setPickerExpanded(false);
            opuView.setOnClickListener(new ExpandToggleListener(this));

            // The calendar is reset to now; the reads below fall back to this time when no range
            // has been saved.
            calendar = Calendar.getInstance();
            startText = (TextView) startView.findViewById(R.id.startText);
            endText = (TextView)findViewById(R.id.endText);

            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(OGStorageSearchActivity.this).edit();

            SharedPreferences preferences = getSharedPreferences("date", MODE_PRIVATE);
            // start and end hold epoch milliseconds written by openPhoneVerify; with nothing
            // saved, both fields show today.
            startTime = preferences.getLong("start", calendar.getTimeInMillis());
            startDate = DateUtils.formatDate(new Date(startTime));
            endTime = preferences.getLong("end", calendar.getTimeInMillis());
            endDate = DateUtils.formatDate(new Date(endTime));
            editor.putString("start", startDate);
            startText.setText(startDate);
            // Each field gets its own listener, and the listener tells the fields apart by view
            // id.
            startView.setOnClickListener(new DateFieldClickListener(this));
            endView.setOnClickListener(new DateFieldClickListener(this));
            endText.setText(endDate);

            yearWheel = (AbstractWheel) findViewById(R.id.yearView);
            monthWheel = (AbstractWheel) findViewById(R.id.monthView);
            dayWheel = (AbstractWheel) findViewById(R.id.dayView);
            // This range must match years, because YearWheelListener looks up years by wheel
            // position.
            yearWheel.setViewAdapter(new NumericWheelAdapter(this, 2000, 2100));
            monthWheel.setViewAdapter(new NumericWheelAdapter(this, 1, 12));

            // The day wheel is sized for the current month here; the month and year listeners
            // resize it when those values change.
            dayWheel.setViewAdapter(new NumericWheelAdapter(this, 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
            needsLoginRedirect();

            monthWheel.addScrollingListener(new MonthWheelListener(this));
            dayWheel.addScrollingListener(new DayWheelListener(this));
            yearWheel.addScrollingListener(new YearWheelListener(this));
            // Cyclic wheels wrap around, so scrolling past the last item returns to the first.
            yearWheel.setCyclic(true);
            dayWheel.setCyclic(true);
            monthWheel.setCyclic(true);
        }
        else{
            searchLayout.setVisibility(View.GONE);
            noRecordView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Moves the three wheels to calendar's date. The year is found by a linear search through
     * years; a year outside 2000 to 2100 leaves the year wheel where it is. Calendar's month is
     * zero-based like the wheel, and the day is reduced by one for the same reason, so the 15th of
     * the third month gives month item 2 and day item 14.
     */
    public void needsLoginRedirect() {
        for (int i = 0; i < years.length; i++) {
            int i2 = calendar.get(Calendar.YEAR);
            if (years[i] == i2) {
                yearWheel.setCurrentItem(i);
                break;
            }
        }

        int i = calendar.get(Calendar.MONTH);
        monthWheel.setCurrentItem(i);
        i = calendar.get(Calendar.DATE) - 1;
        dayWheel.setCurrentItem(i);
    }

    public void openPhoneVerify() {
        // The range comes from the field text rather than from calendar, so it is exactly what the
        // fields show.
        String startTimeString = startText.getText().toString();
        String endTimeString = endText.getText().toString();
        try {
            Date startDate = DateUtils.parseDate(startTimeString);
            Date endDate = DateUtils.parseDate(endTimeString);

            // Start moves to 00:00:00 and end to 23:59:59 of their own days, so a one-day range
            // covers that whole day.
            startDate.setHours(0);
            startDate.setMinutes(0);
            startDate.setSeconds(0);
            endDate.setHours(23);
            endDate.setMinutes(59);
            endDate.setSeconds(59);
            CodecUtils.format2("yyyy-MM-dd", startDate);
            CodecUtils.format2("yyyy-MM-dd", endDate);
            // Equal start and end days pass this check, since 23:59:59 is after 00:00:00 on the
            // same day.
            if(endDate.before(startDate)){
            	// When end is before start, only a toast is shown and nothing is saved or opened.
            	DragonNotifier.showCustomToast(this, getString(R.string.end_greater_start), true);
            }
            else{
            	// The range and device are saved under the keys onResume reads, so the next visit
            	// shows this search again.
            	SharedPreferences.Editor editor = getSharedPreferences("date", MODE_PRIVATE).edit();
                editor.putLong("start",startDate.getTime());
                editor.putLong("end",endDate.getTime());
                editor.putString("opuName", selectedOpu.getName());
                editor.putString("opuId", selectedOpu.getId());
                // commit writes synchronously, so the saved range is already in place when this
                // screen resumes.
                editor.commit();

                // Events held in EventManager are cleared before the query screen opens.
                EventManager.getInstance().clearAllEvents();
            	Intent intent = new Intent(this, OGQueryEventActivity.class);
            	// Times travel as decimal strings of epoch milliseconds.
            	intent.putExtra("start", ""+startDate.getTime());
            	intent.putExtra("end", ""+endDate.getTime());
            	intent.putExtra("opuName", selectedOpu.getName());
            	intent.putExtra("opuId", selectedOpu.getId());
                intent.putExtra("ownerUid", selectedOpu.getOwnerUid());
            	startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
