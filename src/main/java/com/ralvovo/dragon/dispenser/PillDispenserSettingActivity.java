/*
 * Edits the dispensing schedule of one pill dispenser: six time slots, a seven-day repeat pattern
 * and an on/off flag. On resume it reads the stored schedule for the sensor named in the launching
 * intent from DeviceStateManager, turns its "HHmm" strings into 12-hour DispenseTime entries,
 * sorts them by minutes since midnight and refreshes the slot labels. Each slot has a row, a wheel
 * panel with hour, minute and AM/PM wheels, and divider lines, and a slot holds a time while its
 * row is VISIBLE. Times added or edited in another activity come back through onActivityResult and
 * are checked against the adapter's list for duplicates. saveSchedule reads the visible slots back
 * into "HHmm" strings and sends them through ActionDispatcher, then updates the DeviceStateManager
 * copy.
 */
package com.ralvovo.dragon.dispenser;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import antistatic.spinnerwheel.WheelVerticalView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceStateManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.adapter.PillTimeAdapter;
import com.ralvovo.model.DispenseTime;
import com.ralvovo.model.PillDispenserSchedule;
import com.ralvovo.model.SensorInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PillDispenserSettingActivity extends BaseActivity
{
	/**
	 * Wheels for slot 1. Slots 2 to 6 have matching hour, minute and AM/PM wheel trios declared
	 * below, each paired with a wheelViewN panel, a timeViewN row, a timeTextN label and a
	 * timeLineN divider, so every slot change must touch all of these fields.
	 */
	WheelVerticalView hourWheel1;
	WheelVerticalView minuteWheel1;
	WheelVerticalView amPmWheel1;

	private ViewGroup wheelView1;
	private ViewGroup repeatView;

	private final int defaultSlot = 0;

	@Override
	protected void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pill_dispenser_page);

		// Every findViewById here depends on the layout set on the line above.
		timeListView = (ListView)findViewById(R.id.pilldispensertimeListView);

		actionBar = (ActionBar)findViewById(R.id.action_bar);
		// The check action is added only when the bar has no item at index 0, so this call never
		// adds a second copy of it.
		if (actionBar.getItem(0) == null)
		{
			actionBar.addItem(ActionBarAction.Check,
				R.id.action_bar_check);
		}

		// The adapter starts on an empty list, and the registered observer is notified whenever
		// the adapter's data changes.
		times = new ArrayList<DispenseTime>();
		adapter = new PillTimeAdapter(this, times);
		timeObserver = new EmptyListObserver(this);
		adapter.registerDataSetObserver(timeObserver);
		timeListView.setAdapter(adapter);

		repeatView = (ViewGroup)findViewById(R.id.repeatView);
		repeatView.setOnClickListener(new RepeatPatternClickListener(this));
		// The repeat row keeps its click listener but stays hidden, so it cannot be tapped in this
		// state.
		repeatView.setVisibility(View.GONE);

		addButton = (ImageView)findViewById(R.id.addView);
		addButton.setOnClickListener(new ScheduleTabClickListener(this));

		repeatText = (TextView)findViewById(R.id.repeatText);
		enableToggle = (ToggleButton)findViewById(R.id.enable_schedule_toggle);
		// Only a starting value: refreshTimeLabels in onResume sets the toggle again from
		// scheduleEnabled.
		enableToggle.setChecked(true);

		timeText1 = (TextView)findViewById(R.id.pill_dispenser_time1_Text);
		timeText2 = (TextView)findViewById(R.id.pill_dispenser_time2_Text);
		timeText3 = (TextView)findViewById(R.id.pill_dispenser_time3_Text);
		timeText4 = (TextView)findViewById(R.id.pill_dispenser_time4_Text);
		timeText5 = (TextView)findViewById(R.id.pill_dispenser_time5_Text);
		timeText6 = (TextView)findViewById(R.id.pill_dispenser_time6_Text);

		timeLine0 = findViewById(R.id.pill_dispenser_time_line0);
		timeLine1 = findViewById(R.id.pill_dispenser_time_line1);
		timeLine2 = findViewById(R.id.pill_dispenser_time_line2);
		timeLine3 = findViewById(R.id.pill_dispenser_time_line3);
		timeLine4 = findViewById(R.id.pill_dispenser_time_line4);
		timeLine5 = findViewById(R.id.pill_dispenser_time_line5);
		timeLine6 = findViewById(R.id.pill_dispenser_time_line6);
		// Builds the wheels and row listeners for all six slots. The wheelListenerN fields it
		// attaches are already set, because field initializers run when the activity is
		// constructed, before onCreate.
		needsLoginRedirect();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		actionBar = (ActionBar)findViewById(R.id.action_bar);

		// currentlyEdit is set when a list row is opened for editing, so returning from that
		// screen skips reloading the stored schedule and keeps the edits in progress.
		if (!currentlyEdit)
		{
			currentlyEdit = false;
			try
			{
				Intent intent = getIntent();
				// A missing extra yields null, and the lookup below then uses that null sensor id.
				opuUid = intent.getStringExtra("OPU_UID");
				sensorUid = intent.getStringExtra("SENSOR_UID");
				// The stored schedule is looked up by sensor id alone, and the opu id is used only
				// for the action bar title and for saving.
				PillDispenserSchedule sched = DeviceStateManager.getInstance()
					.getDispenser(sensorUid);
				if (sched != null)
				{
					// Empty stored fields keep the defaults declared on the fields. An exception
					// stops the copying but keeps whatever fields were already assigned.
					if (!sched.getName().equals("")) scheduleName = sched
						.getName();
					if (!sched.getRepeatPattern().equals(""))
					{
						repeatDays = sched.getRepeatPattern();
					}
					if (!sched.getTimes().equals(""))
					{
						timeStrings = sched.getTimes();
					}
					if (!sched.getStatus().equals(""))
					{
						scheduleEnabled = sched.getStatus();
					}
				}

			}
			catch (Exception e)
			{
			}
			// Parsing, sorting and label refresh run outside the try, so a malformed stored time
			// string propagates from here.
			times = sortTimes(parseSavedTimes());
			refreshTimeLabels();
		}
		// Runs on every resume, including the return from editing, so the title and listener are
		// rebound each time.
		setupActionBar();
	}

	WheelVerticalView hourWheel2;
	WheelVerticalView minuteWheel2;
	WheelVerticalView amPmWheel2;

	private ViewGroup wheelView2;

	WheelVerticalView hourWheel3;
	WheelVerticalView minuteWheel3;
	WheelVerticalView amPmWheel3;
	private ViewGroup wheelView3;

	WheelVerticalView hourWheel4;
	WheelVerticalView minuteWheel4;
	WheelVerticalView amPmWheel4;
	private ViewGroup wheelView4;
	ToggleButton enableToggle;
	WheelVerticalView hourWheel5;
	WheelVerticalView minuteWheel5;
	WheelVerticalView amPmWheel5;
	private ViewGroup wheelView5;
	WheelVerticalView hourWheel6;
	WheelVerticalView minuteWheel6;
	WheelVerticalView amPmWheel6;
	private ViewGroup wheelView6;
	/**
	 * Holds the DispenseTime list shown in the ListView, and its getTimes() is the list used for
	 * duplicate checks.
	 */
	PillTimeAdapter adapter;
	private ListView timeListView;
	TextView timeText1;
	TextView timeText2;
	TextView timeText3;
	TextView timeText4;
	TextView timeText5;
	TextView timeText6;
	ViewGroup timeView1;
	ViewGroup timeView2;

	ViewGroup timeView3;
	ViewGroup timeView4;
	ViewGroup timeView5;
	ViewGroup timeView6;
	private ImageView addButton;
	private TextView repeatText;
	/**
	 * Filled from the OPU_UID extra and used to find the sensor for the title and to address the
	 * saved schedule.
	 */
	private String opuUid = "";
	private String sensorUid = "";
	private String scheduleName = "";
	/**
	 * Seven '0'/'1' characters, where index 0 is Sunday and index 6 is Saturday (see
	 * describeRepeatDays). The default schedules every day.
	 */
	private String repeatDays = "1111111";
	/**
	 * "1" means enabled and "0" disabled, and refreshTimeLabels treats any value other than "0" as
	 * enabled.
	 */
	private String scheduleEnabled = "1";

	/**
	 * Stored times as 24-hour "HHmm" strings, where "" marks an empty entry. The default holds one
	 * time at 07:00.
	 */
	String[] timeStrings =
	{
			"0700", "", "", "", "", ""
	};
	/**
	 * Set true only in onTouchClick when a list row is opened for editing.
	 */
	private boolean currentlyEdit = false;
	/**
	 * Produces the "HHmm" form sent on save and kept in timeStrings.
	 */
	private SimpleDateFormat timeFormat24 = new SimpleDateFormat("HHmm");

	/**
	 * 12-hour digits only; formatSlotTime appends the locale's AM/PM name separately.
	 */
	private SimpleDateFormat timeFormat12 = new SimpleDateFormat("hh:mm");
	/**
	 * One change listener per slot, attached to all three wheels of that slot in
	 * needsLoginRedirect.
	 */
	antistatic.spinnerwheel.OnWheelChangedListener wheelListener1 = new SlotOneWheelChangeListener(
		this);
	antistatic.spinnerwheel.OnWheelChangedListener wheelListener2 = new Wheel2ChangeListener(this);
	antistatic.spinnerwheel.OnWheelChangedListener wheelListener3 = new Wheel3ChangeListener(this);
	antistatic.spinnerwheel.OnWheelChangedListener wheelListener4 = new Wheel4ChangeListener(this);
	antistatic.spinnerwheel.OnWheelChangedListener wheelListener5 = new Wheel5ChangeListener(this);
	antistatic.spinnerwheel.OnWheelChangedListener wheelListener6 = new TimeWheelChangeListener(
		this);

	ActionBar actionBar;

	/**
	 * Raw list of DispenseTime, replaced in onResume by the sorted list parsed from timeStrings.
	 */
	ArrayList times;
	private DataSetObserver timeObserver;
	View timeLine0;
	View timeLine1;
	View timeLine2;
	View timeLine3;
	View timeLine4;
	View timeLine5;
	View timeLine6;

	/**
	 * Builds the shared label arrays, then gives each of the six slots identical wheel setups and
	 * a row click listener. The wheels store positions, not values, so the array order here fixes
	 * the index math in formatSlotTime and restoreTimeSlotN.
	 */
	private void needsLoginRedirect()
	{
		// Hour labels "01" to "12", so position p shows hour p + 1.
		String[] hour = new String[12];
		for (int i = 1; i <= 12; i++)
		{
			if (i == 24)
			{
				hour[i - 1] = "00";
			}
			else
			{
				hour[i - 1] = String.format("%02d", Integer.valueOf(i));
			}
		}
		// Minutes come only in steps of ten, so position p means p * 10 minutes.
		String[] minutes =
		{
				"00", "10", "20", "30", "40", "50"
		};
		// AM/PM names in the default locale. Position 0 is AM and position 1 is PM, which
		// restoreTimeSlotN and formatSlotTime rely on.
		String[] ampm = new String[2];
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.AM_PM, Calendar.AM);
		ampm[0] = cal.getDisplayName(Calendar.AM_PM, Calendar.SHORT,
			Locale.getDefault());
		cal.set(Calendar.AM_PM, Calendar.PM);
		ampm[1] = cal.getDisplayName(Calendar.AM_PM, Calendar.SHORT,
			Locale.getDefault());

		timeView1 = (ViewGroup)findViewById(R.id.pill_dispenser_time1_View);

		wheelView1 = (ViewGroup)findViewById(R.id.pill_dispenser_time1_WheelView);
		hourWheel1 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time1_hour_wheel);
		minuteWheel1 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time1_minute_wheel);
		amPmWheel1 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time1_ampm_wheel);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapters1 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, hour);
		adapters1.setItemResource(R.layout.wheel_text_centered);
		adapters1.setItemTextResource(R.id.text);
		hourWheel1.setViewAdapter(adapters1);
		hourWheel1.setCyclic(true);
		// The same listener watches all three wheels of slot 1, so it is notified of a change on
		// any of them.
		hourWheel1.addChangingListener(wheelListener1);
		// Position 6 shows "07", matching the 07:00 default in timeStrings.
		hourWheel1.setCurrentItem(6);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adaptersMins1 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, minutes);
		adaptersMins1.setItemResource(R.layout.wheel_text_centered);
		adaptersMins1.setItemTextResource(R.id.text);
		minuteWheel1.setViewAdapter(adaptersMins1);
		minuteWheel1.setCyclic(true);
		minuteWheel1.addChangingListener(wheelListener1);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapteranpm1 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, ampm);
		adapteranpm1.setItemResource(R.layout.wheel_text_centered);
		adapteranpm1.setItemTextResource(R.id.text);
		amPmWheel1.setViewAdapter(adapteranpm1);
		amPmWheel1.setCyclic(true);
		amPmWheel1.addChangingListener(wheelListener1);
		// Tapping the slot row is handled by this slot's own listener.
		timeView1.setOnClickListener(new PageOneClickListener(this));

		timeView2 = (ViewGroup)findViewById(R.id.pill_dispenser_time2_View);

		wheelView2 = (ViewGroup)findViewById(R.id.pill_dispenser_time2_WheelView);
		hourWheel2 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time2_hour_wheel);
		minuteWheel2 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time2_minute_wheel);
		amPmWheel2 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time2_ampm_wheel);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapters2 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, hour);
		adapters2.setItemResource(R.layout.wheel_text_centered);
		adapters2.setItemTextResource(R.id.text);
		hourWheel2.setViewAdapter(adapters2);
		hourWheel2.setCyclic(true);
		hourWheel2.addChangingListener(wheelListener2);
		hourWheel2.setCurrentItem(6);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adaptersMins2 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, minutes);
		adaptersMins2.setItemResource(R.layout.wheel_text_centered);
		adaptersMins2.setItemTextResource(R.id.text);
		minuteWheel2.setViewAdapter(adaptersMins2);
		minuteWheel2.setCyclic(true);
		minuteWheel2.addChangingListener(wheelListener2);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapteranpm2 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, ampm);
		adapteranpm2.setItemResource(R.layout.wheel_text_centered);
		adapteranpm2.setItemTextResource(R.id.text);
		amPmWheel2.setViewAdapter(adapteranpm2);
		amPmWheel2.setCyclic(true);
		amPmWheel2.addChangingListener(wheelListener2);
		timeView2.setOnClickListener(new PageTwoClickListener(this));

		timeView3 = (ViewGroup)findViewById(R.id.pill_dispenser_time3_View);

		wheelView3 = (ViewGroup)findViewById(R.id.pill_dispenser_time3_WheelView);
		hourWheel3 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time3_hour_wheel);
		minuteWheel3 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time3_minute_wheel);
		amPmWheel3 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time3_ampm_wheel);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapters3 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, hour);
		adapters3.setItemResource(R.layout.wheel_text_centered);
		adapters3.setItemTextResource(R.id.text);
		hourWheel3.setViewAdapter(adapters3);
		hourWheel3.setCyclic(true);
		hourWheel3.addChangingListener(wheelListener3);
		hourWheel3.setCurrentItem(6);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adaptersMins3 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, minutes);
		adaptersMins3.setItemResource(R.layout.wheel_text_centered);
		adaptersMins3.setItemTextResource(R.id.text);
		minuteWheel3.setViewAdapter(adaptersMins3);
		minuteWheel3.setCyclic(true);
		minuteWheel3.addChangingListener(wheelListener3);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapteranpm3 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, ampm);
		adapteranpm3.setItemResource(R.layout.wheel_text_centered);
		adapteranpm3.setItemTextResource(R.id.text);
		amPmWheel3.setViewAdapter(adapteranpm3);
		amPmWheel3.setCyclic(true);
		amPmWheel3.addChangingListener(wheelListener3);
		timeView3.setOnClickListener(new PageThreeClickListener(this));

		timeView4 = (ViewGroup)findViewById(R.id.pill_dispenser_time4_View);

		wheelView4 = (ViewGroup)findViewById(R.id.pill_dispenser_time4_WheelView);
		hourWheel4 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time4_hour_wheel);
		minuteWheel4 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time4_minute_wheel);
		amPmWheel4 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time4_ampm_wheel);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapters4 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, hour);
		adapters4.setItemResource(R.layout.wheel_text_centered);
		adapters4.setItemTextResource(R.id.text);
		hourWheel4.setViewAdapter(adapters4);
		hourWheel4.setCyclic(true);
		hourWheel4.addChangingListener(wheelListener4);
		hourWheel4.setCurrentItem(6);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adaptersMins4 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, minutes);
		adaptersMins4.setItemResource(R.layout.wheel_text_centered);
		adaptersMins4.setItemTextResource(R.id.text);
		minuteWheel4.setViewAdapter(adaptersMins4);
		minuteWheel4.setCyclic(true);
		minuteWheel4.addChangingListener(wheelListener4);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapteranpm4 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, ampm);
		adapteranpm4.setItemResource(R.layout.wheel_text_centered);
		adapteranpm4.setItemTextResource(R.id.text);
		amPmWheel4.setViewAdapter(adapteranpm4);
		amPmWheel4.setCyclic(true);
		amPmWheel4.addChangingListener(wheelListener4);
		timeView4.setOnClickListener(new PageFourClickListener(this));

		timeView5 = (ViewGroup)findViewById(R.id.pill_dispenser_time5_View);

		wheelView5 = (ViewGroup)findViewById(R.id.pill_dispenser_time5_WheelView);
		hourWheel5 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time5_hour_wheel);
		minuteWheel5 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time5_minute_wheel);
		amPmWheel5 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time5_ampm_wheel);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapters5 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, hour);
		adapters5.setItemResource(R.layout.wheel_text_centered);
		adapters5.setItemTextResource(R.id.text);
		hourWheel5.setViewAdapter(adapters5);
		hourWheel5.setCyclic(true);
		hourWheel5.addChangingListener(wheelListener5);
		hourWheel5.setCurrentItem(6);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adaptersMins5 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, minutes);
		adaptersMins5.setItemResource(R.layout.wheel_text_centered);
		adaptersMins5.setItemTextResource(R.id.text);
		minuteWheel5.setViewAdapter(adaptersMins5);
		minuteWheel5.setCyclic(true);
		minuteWheel5.addChangingListener(wheelListener5);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapteranpm5 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, ampm);
		adapteranpm5.setItemResource(R.layout.wheel_text_centered);
		adapteranpm5.setItemTextResource(R.id.text);
		amPmWheel5.setViewAdapter(adapteranpm5);
		amPmWheel5.setCyclic(true);
		amPmWheel5.addChangingListener(wheelListener5);
		timeView5.setOnClickListener(new PageFiveClickListener(this));

		timeView6 = (ViewGroup)findViewById(R.id.pill_dispenser_time6_View);

		wheelView6 = (ViewGroup)findViewById(R.id.pill_dispenser_time6_WheelView);
		hourWheel6 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time6_hour_wheel);
		minuteWheel6 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time6_minute_wheel);
		amPmWheel6 = (WheelVerticalView)findViewById(R.id.pill_dispenser_time6_ampm_wheel);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapters6 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, hour);
		adapters6.setItemResource(R.layout.wheel_text_centered);
		adapters6.setItemTextResource(R.id.text);
		hourWheel6.setViewAdapter(adapters6);
		hourWheel6.setCyclic(true);
		hourWheel6.addChangingListener(wheelListener6);
		hourWheel6.setCurrentItem(6);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adaptersMins6 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, minutes);
		adaptersMins6.setItemResource(R.layout.wheel_text_centered);
		adaptersMins6.setItemTextResource(R.id.text);
		minuteWheel6.setViewAdapter(adaptersMins6);
		minuteWheel6.setCyclic(true);
		minuteWheel6.addChangingListener(wheelListener6);

		antistatic.spinnerwheel.adapters.ArrayWheelAdapter adapteranpm6 = new antistatic.spinnerwheel.adapters.ArrayWheelAdapter(this, ampm);
		adapteranpm6.setItemResource(R.layout.wheel_text_centered);
		adapteranpm6.setItemTextResource(R.id.text);
		amPmWheel6.setViewAdapter(adapteranpm6);
		amPmWheel6.setCyclic(true);
		amPmWheel6.addChangingListener(wheelListener6);
		timeView6.setOnClickListener(new PageSixClickListener(this));
	}

	/**
	 * Reports whether slot 1's wheel panel is VISIBLE; INVISIBLE or GONE both count as hidden.
	 */
	private boolean openPhoneVerify()
	{
		return wheelView1.getVisibility() == View.VISIBLE;
	}

	/**
	 * Flips slot 1's wheel panel between VISIBLE and GONE. The slot 2 to 6 methods below follow
	 * the same pattern for their own panels.
	 */
	final void openLogin()
	{
		setWheelView1Visible(!openPhoneVerify());
	}

	void setWheelView1Visible(boolean en)
	{
		wheelView1.setVisibility(en ? View.VISIBLE : View.GONE);
	}

	private boolean isWheelView2Visible()
	{
		return wheelView2.getVisibility() == View.VISIBLE;
	}

	final void toggleWheelView2()
	{
		setWheelView2Visible(!isWheelView2Visible());
	}

	void setWheelView2Visible(boolean en)
	{
		wheelView2.setVisibility(en ? View.VISIBLE : View.GONE);
	}

	private boolean isWheelView3Visible()
	{
		return wheelView3.getVisibility() == View.VISIBLE;
	}

	final void toggleWheelView3()
	{
		setWheelView3Visible(!isWheelView3Visible());
	}

	void setWheelView3Visible(boolean en)
	{
		wheelView3.setVisibility(en ? View.VISIBLE : View.GONE);
	}

	private boolean isWheelView4Visible()
	{
		return wheelView4.getVisibility() == View.VISIBLE;
	}

	final void toggleWheelView4()
	{
		setWheelView4Visible(!isWheelView4Visible());
	}

	void setWheelView4Visible(boolean en)
	{
		wheelView4.setVisibility(en ? View.VISIBLE : View.GONE);
	}

	private boolean isWheelView5Visible()
	{
		return wheelView5.getVisibility() == View.VISIBLE;
	}

	final void toggleWheelView5()
	{
		setWheelView5Visible(!isWheelView5Visible());
	}

	void setWheelView5Visible(boolean en)
	{
		wheelView5.setVisibility(en ? View.VISIBLE : View.GONE);
	}

	private boolean isWheelView6Visible()
	{
		return wheelView6.getVisibility() == View.VISIBLE;
	}

	final void toggleWheelView6()
	{
		setWheelView6Visible(!isWheelView6Visible());
	}

	void setWheelView6Visible(boolean en)
	{
		wheelView6.setVisibility(en ? View.VISIBLE : View.GONE);
	}

	/**
	 * Puts a stored time onto slot 1's wheels and shows the slot. The hour must be a numeric
	 * string from "1" to "12", or parseInt throws or the position falls outside the wheel.
	 */
	void restoreTimeSlot1(DispenseTime time)
	{
		// Hour "7" selects position 6, which shows "07".
		hourWheel1.setCurrentItem(Integer.parseInt(time.getHour()) - 1);
		// Only "00", "10", "20", "30", "40" and "50" match; any other minute string leaves the
		// minute wheel where it was.
		if (time.getMinute().equals("00"))
		{
			minuteWheel1.setCurrentItem(0);
		}
		else if (time.getMinute().equals("10"))
		{
			minuteWheel1.setCurrentItem(1);
		}
		else if (time.getMinute().equals("20"))
		{
			minuteWheel1.setCurrentItem(2);
		}
		else if (time.getMinute().equals("30"))
		{
			minuteWheel1.setCurrentItem(3);
		}
		else if (time.getMinute().equals("40"))
		{
			minuteWheel1.setCurrentItem(4);
		}
		else if (time.getMinute().equals("50"))
		{
			minuteWheel1.setCurrentItem(5);
		}

		// getAmPm() must not be null here, and any value other than "AM" selects PM.
		if (time.getAmPm().equals("AM"))
		{
			amPmWheel1.setCurrentItem(0);
		}
		else
		{
			amPmWheel1.setCurrentItem(1);
		}
		// The top divider line is shown together with the slot row and its own line, so the header
		// appears once any slot is restored.
		timeLine0.setVisibility(View.VISIBLE);
		timeView1.setVisibility(View.VISIBLE);
		timeLine1.setVisibility(View.VISIBLE);
	}

	/**
	 * Same as restoreTimeSlot1 for slot 2, except that a null AM/PM value selects PM instead of
	 * throwing.
	 */
	void restoreTimeSlot2(DispenseTime time)
	{
		hourWheel2.setCurrentItem(Integer.parseInt(time.getHour()) - 1);
		if (time.getMinute().equals("00"))
		{
			minuteWheel2.setCurrentItem(0);
		}
		else if (time.getMinute().equals("10"))
		{
			minuteWheel2.setCurrentItem(1);
		}
		else if (time.getMinute().equals("20"))
		{
			minuteWheel2.setCurrentItem(2);
		}
		else if (time.getMinute().equals("30"))
		{
			minuteWheel2.setCurrentItem(3);
		}
		else if (time.getMinute().equals("40"))
		{
			minuteWheel2.setCurrentItem(4);
		}
		else if (time.getMinute().equals("50"))
		{
			minuteWheel2.setCurrentItem(5);
		}

		// Null-tolerant comparison: anything other than exactly "AM", including null, selects PM.
		if ("AM".equals(time.getAmPm()))
		{
			amPmWheel2.setCurrentItem(0);
		}
		else
		{
			amPmWheel2.setCurrentItem(1);
		}
		timeLine0.setVisibility(View.VISIBLE);
		timeView2.setVisibility(View.VISIBLE);
		timeLine2.setVisibility(View.VISIBLE);
	}

	void restoreTimeSlot3(DispenseTime time)
	{
		hourWheel3.setCurrentItem(Integer.parseInt(time.getHour()) - 1);
		if (time.getMinute().equals("00"))
		{
			minuteWheel3.setCurrentItem(0);
		}
		else if (time.getMinute().equals("10"))
		{
			minuteWheel3.setCurrentItem(1);
		}
		else if (time.getMinute().equals("20"))
		{
			minuteWheel3.setCurrentItem(2);
		}
		else if (time.getMinute().equals("30"))
		{
			minuteWheel3.setCurrentItem(3);
		}
		else if (time.getMinute().equals("40"))
		{
			minuteWheel3.setCurrentItem(4);
		}
		else if (time.getMinute().equals("50"))
		{
			minuteWheel3.setCurrentItem(5);
		}

		if ("AM".equals(time.getAmPm()))
		{
			amPmWheel3.setCurrentItem(0);
		}
		else
		{
			amPmWheel3.setCurrentItem(1);
		}
		timeLine0.setVisibility(View.VISIBLE);
		timeView3.setVisibility(View.VISIBLE);
		timeLine3.setVisibility(View.VISIBLE);
	}

	void restoreTimeSlot4(DispenseTime time)
	{
		hourWheel4.setCurrentItem(Integer.parseInt(time.getHour()) - 1);
		if (time.getMinute().equals("00"))
		{
			minuteWheel4.setCurrentItem(0);
		}
		else if (time.getMinute().equals("10"))
		{
			minuteWheel4.setCurrentItem(1);
		}
		else if (time.getMinute().equals("20"))
		{
			minuteWheel4.setCurrentItem(2);
		}
		else if (time.getMinute().equals("30"))
		{
			minuteWheel4.setCurrentItem(3);
		}
		else if (time.getMinute().equals("40"))
		{
			minuteWheel4.setCurrentItem(4);
		}
		else if (time.getMinute().equals("50"))
		{
			minuteWheel4.setCurrentItem(5);
		}

		if ("AM".equals(time.getAmPm()))
		{
			amPmWheel4.setCurrentItem(0);
		}
		else
		{
			amPmWheel4.setCurrentItem(1);
		}
		timeLine0.setVisibility(View.VISIBLE);
		timeView4.setVisibility(View.VISIBLE);
		timeLine4.setVisibility(View.VISIBLE);
	}

	void restoreTimeSlot5(DispenseTime time)
	{
		hourWheel5.setCurrentItem(Integer.parseInt(time.getHour()) - 1);
		if (time.getMinute().equals("00"))
		{
			minuteWheel5.setCurrentItem(0);
		}
		else if (time.getMinute().equals("10"))
		{
			minuteWheel5.setCurrentItem(1);
		}
		else if (time.getMinute().equals("20"))
		{
			minuteWheel5.setCurrentItem(2);
		}
		else if (time.getMinute().equals("30"))
		{
			minuteWheel5.setCurrentItem(3);
		}
		else if (time.getMinute().equals("40"))
		{
			minuteWheel5.setCurrentItem(4);
		}
		else if (time.getMinute().equals("50"))
		{
			minuteWheel5.setCurrentItem(5);
		}

		if ("AM".equals(time.getAmPm()))
		{
			amPmWheel5.setCurrentItem(0);
		}
		else
		{
			amPmWheel5.setCurrentItem(1);
		}
		timeLine0.setVisibility(View.VISIBLE);
		timeView5.setVisibility(View.VISIBLE);
		timeLine5.setVisibility(View.VISIBLE);
	}

	void restoreTimeSlot6(DispenseTime time)
	{
		hourWheel6.setCurrentItem(Integer.parseInt(time.getHour()) - 1);
		if (time.getMinute().equals("00"))
		{
			minuteWheel6.setCurrentItem(0);
		}
		else if (time.getMinute().equals("10"))
		{
			minuteWheel6.setCurrentItem(1);
		}
		else if (time.getMinute().equals("20"))
		{
			minuteWheel6.setCurrentItem(2);
		}
		else if (time.getMinute().equals("30"))
		{
			minuteWheel6.setCurrentItem(3);
		}
		else if (time.getMinute().equals("40"))
		{
			minuteWheel6.setCurrentItem(4);
		}
		else if (time.getMinute().equals("50"))
		{
			minuteWheel6.setCurrentItem(5);
		}

		if ("AM".equals(time.getAmPm()))
		{
			amPmWheel6.setCurrentItem(0);
		}
		else
		{
			amPmWheel6.setCurrentItem(1);
		}
		timeLine0.setVisibility(View.VISIBLE);
		timeView6.setVisibility(View.VISIBLE);
		timeLine6.setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the lowest slot number from 1 to 6 whose row is GONE, or 0 when all six are shown.
	 * For example, with rows 1 and 2 visible and row 3 GONE it returns 3.
	 */
	final int findFirstHiddenSlot()
	{
		int count = 0;
		for (int i = 1; i < 7; i++)
		{
			if (i == 1 && timeView1.getVisibility() == View.GONE)
			{
				count = 1;
				break;
			}
			if (i == 2 && timeView2.getVisibility() == View.GONE)
			{
				count = 2;
				break;
			}
			if (i == 3 && timeView3.getVisibility() == View.GONE)
			{
				count = 3;
				break;
			}
			if (i == 4 && timeView4.getVisibility() == View.GONE)
			{
				count = 4;
				break;
			}
			if (i == 5 && timeView5.getVisibility() == View.GONE)
			{
				count = 5;
				break;
			}
			if (i == 6 && timeView6.getVisibility() == View.GONE)
			{
				count = 6;
				break;
			}
		}
		return count;
	}

	/**
	 * Reads a slot's wheel positions and formats them through a Calendar, as "HHmm" when uhm24 is
	 * true and otherwise as "hh:mm" plus the locale's AM/PM name. For example, positions 6, 3 and
	 * 1 give 7:30 PM, which prints as "1930" or "07:30 PM". A slot number outside 1 to 6 reads as
	 * positions 0, giving "0100". An exception yields "".
	 */
	String formatSlotTime(int slot, boolean uhm24)
	{
		String timeStr = "";
		try
		{
			int hourV = 0;
			int minuteV = 0;
			int ampmV = 0;
			if (slot == 1)
			{
				hourV = hourWheel1.getCurrentItem();
				minuteV = minuteWheel1.getCurrentItem();
				ampmV = amPmWheel1.getCurrentItem();
			}
			else if (slot == 2)
			{
				hourV = hourWheel2.getCurrentItem();
				minuteV = minuteWheel2.getCurrentItem();
				ampmV = amPmWheel2.getCurrentItem();
			}
			else if (slot == 3)
			{
				hourV = hourWheel3.getCurrentItem();
				minuteV = minuteWheel3.getCurrentItem();
				ampmV = amPmWheel3.getCurrentItem();
			}
			else if (slot == 4)
			{
				hourV = hourWheel4.getCurrentItem();
				minuteV = minuteWheel4.getCurrentItem();
				ampmV = amPmWheel4.getCurrentItem();
			}
			else if (slot == 5)
			{
				hourV = hourWheel5.getCurrentItem();
				minuteV = minuteWheel5.getCurrentItem();
				ampmV = amPmWheel5.getCurrentItem();
			}
			else if (slot == 6)
			{
				hourV = hourWheel6.getCurrentItem();
				minuteV = minuteWheel6.getCurrentItem();
				ampmV = amPmWheel6.getCurrentItem();
			}
			// Converts minute position to minutes, so position p becomes p * 10.
			if (minuteV == 0)
			{
				minuteV = 0;
			}
			else if (minuteV == 1)
			{
				minuteV = 10;
			}
			else if (minuteV == 2)
			{
				minuteV = 20;
			}
			else if (minuteV == 3)
			{
				minuteV = 30;
			}
			else if (minuteV == 4)
			{
				minuteV = 40;
			}
			else if (minuteV == 5)
			{
				minuteV = 50;
			}
			// Turns the hour position into the hour label value, so position 11 gives 12.
			hourV += 1;
			Calendar cal = Calendar.getInstance();
			cal.set(Calendar.HOUR, hourV);
			cal.set(Calendar.MINUTE, minuteV);
			cal.set(Calendar.SECOND, 0);
			// Calendar adds 12 to HOUR when AM_PM is PM and rolls 12 PM over to the next day, so
			// hour 12 needs the meridiem flipped. With the wheel on 12 AM (position 0), the code
			// sets PM, giving 12 + 12 = 24, which becomes midnight, "0000". With 12 PM it sets AM,
			// giving noon, "1200".
			if (hourV == 12)
			{
				cal.set(Calendar.AM_PM, ampmV == 0 ? Calendar.PM : Calendar.AM);
			}
			else
			{
				cal.set(Calendar.AM_PM, ampmV == 0 ? Calendar.AM : Calendar.PM);
			}
			// getTime() resolves the fields, so the AM/PM name read below reflects the rolled
			// result, not the wheel position.
			Date dat = cal.getTime();
			if (uhm24)
			{
				timeStr = timeFormat24.format(dat);
			}
			else // use 12
			{
				String timePart = timeFormat12.format(dat);
				String meridan = cal.getDisplayName(Calendar.AM_PM,
					Calendar.SHORT, Locale.getDefault());
				timeStr = timePart + " " + meridan;
			}
		}
		catch (Exception e)
		{
		}
		return timeStr;
	}

	/**
	 * Turns each non-empty "HHmm" entry of timeStrings into a 12-hour DispenseTime, keeping the
	 * minutes as the remaining characters. For example, "1930" becomes ("7", "30", "PM"), "1200"
	 * becomes ("12", "00", "PM"), and "0015" becomes ("12", "15", "AM"). A non-empty entry needs
	 * at least two leading digits, or substring or parseInt throws.
	 */
	private ArrayList parseSavedTimes()
	{
		ArrayList list = new ArrayList();
		for (int i = 0; i < timeStrings.length; i++)
		{
			String timeString = timeStrings[i];
			if (!timeString.equals(""))
			{
				String hour = timeString.substring(0, 2);
				// Drops the leading zero, so "07" becomes "7", matching the unpadded hour form
				// that restoreTimeSlotN and toMinutes parse.
				if (Integer.parseInt(hour) < 10)
				{
					hour = timeString.substring(1, 2);
				}
				String minutes = timeString.substring(2);
				String ampm;
				if (Integer.parseInt(hour) > 12)
				{
					hour = Integer.toString(Integer.parseInt(hour) - 12);
					ampm = "PM";
				}
				else if (Integer.parseInt(hour) == 12)
				{
					ampm = "PM";
				}
				else
				{
					ampm = "AM";
				}
				// Hour 00 is midnight, shown as 12 AM. This overrides the AM chosen above only in
				// the label.
				if (Integer.parseInt(hour) == 0)
				{
					hour = "12";
					ampm = "AM";
				}
				String amPm = ampm;
				list.add(new DispenseTime(hour, minutes, amPm));
			}
		}
		return list;
	}

	/**
	 * Sets the title from the sensor's display name when the opu and sensor ids match a known
	 * sensor, and routes action bar item taps to SettingActionBarListener.
	 */
	private void setupActionBar()
	{
		SensorInfo info = DeviceStateManager.getInstance()
			.findSensor(opuUid, sensorUid);
		if (info != null) actionBar.setTitle(info.getDisplayName());
		SettingActionBarListener listener = new SettingActionBarListener(this);
		actionBar.setItemListener(listener);
	}

	/**
	 * Request 1 returns a newly added time, and request 2 returns an edited time for the row
	 * opened in onTouchClick. A null intent, as from a cancelled screen without data, is ignored.
	 */
	@Override
	protected void onActivityResult(final int requestCode,
		final int resultCode, final Intent intent)
	{
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode)
		{
			case 1:
				if (intent != null)
				{
					handleTimeAddResult(intent);
					// runOnUiThread runs at once when called on the UI thread, where
					// onActivityResult runs, so this size check sees the list after the add
					// runnable has run.
					if (adapter.getTimes().size() > 0)
					{
						enableToggle.setChecked(true);
					}
					else
					{
						enableToggle.setChecked(false);
					}
				}
				break;

			case 2:
				if (intent != null)
				{
					handleTimeEditResult(intent);
				}
				break;

			default:
				break;
		}
	}

	/**
	 * Rewrites all six slot labels in 12-hour form from the current wheel positions, then the
	 * repeat summary and the enable toggle.
	 */
	private void refreshTimeLabels()
	{
		timeText1.setText(formatSlotTime(1, false));
		timeText2.setText(formatSlotTime(2, false));
		timeText3.setText(formatSlotTime(3, false));
		timeText4.setText(formatSlotTime(4, false));
		timeText5.setText(formatSlotTime(5, false));
		timeText6.setText(formatSlotTime(6, false));
		// SlotUpdateRunnable receives this activity and runs on the UI thread, right away if this
		// is already the UI thread.
		runOnUiThread(new SlotUpdateRunnable(this));
		repeatText.setText(describeRepeatDays());
		if (scheduleEnabled.equals("0"))
		{
			enableToggle.setChecked(false);
		}
		else
		{
			enableToggle.setChecked(true);
		}

	}

	/**
	 * Builds the returned time from the HOUR, MINUTE and AMPM extras, which must be present since
	 * getExtras() is dereferenced directly. A time already in the adapter list, compared in
	 * minutes since midnight, shows the duplicate notice instead of being added.
	 */
	private void handleTimeAddResult(Intent intent)
	{
		DispenseTime timeCheck = new DispenseTime(intent.getExtras().getString(
			"HOUR"), intent.getExtras().getString("MINUTE"), intent.getExtras()
			.getString("AMPM"));
		if (isTimeUnique(timeCheck))
		{
			runOnUiThread(new AddDispenseTimeRunnable(this, intent));
		}
		else
		{
			// the same time is already set
			DragonNotifier
				.createDialog(this, R.string.notic,
					R.string.pill_same_time_setting, R.string.ok,
					new DismissDialogListener(this)).show();
		}
	}

	/**
	 * Same duplicate check as handleTimeAddResult for an edited time, but applies it through
	 * ApplyTimeRunnable and closes the notice with its own listener.
	 */
	private void handleTimeEditResult(Intent intent)
	{
		DispenseTime timeCheckEdit = new DispenseTime(intent.getExtras()
			.getString("HOUR"), intent.getExtras().getString("MINUTE"), intent
			.getExtras().getString("AMPM"));
		if (isTimeUnique(timeCheckEdit))
		{
			runOnUiThread(new ApplyTimeRunnable(this, intent));
		}
		else
		{
			DragonNotifier
				.createDialog(this, R.string.notic,
					R.string.pill_same_time_setting, R.string.ok,
					new DismissDialogListenerB(this)).show();
		}
	}

	/**
	 * Builds the repeat summary: the short day names of the '1' positions in default-locale order,
	 * joined by commas. Three patterns are replaced by fixed strings: all days, Sunday plus
	 * Saturday, and Monday to Friday. For example, "1010000" gives "Sun,Tue" in English, and
	 * "0000000" gives "".
	 */
	private String describeRepeatDays()
	{
		String value = "";
		Calendar cal = Calendar.getInstance();
		String[] days = new String[7];

		for (int i = 0; i < days.length; i++)
		{
			// repeatDays must be at least seven characters, or charAt throws, and this is outside
			// any try.
			days[i] = String.valueOf(repeatDays.charAt(i));
		}
		if (days != null && days.length == 7)
		{
			String day = "";
			int dayIndex = 0;
			for (int i = 1; i <= 7; i++)
			{
				if (days[dayIndex].equals("1"))
				{
					// Position i - 1 of the pattern maps to Calendar DAY_OF_WEEK i, so index 0 is
					// SUNDAY (1) and index 6 is SATURDAY (7).
					cal.set(Calendar.DAY_OF_WEEK, i);
					day = cal.getDisplayName(Calendar.DAY_OF_WEEK,
						Calendar.SHORT, Locale.getDefault());
					if (value.length() != 0)
					{
						value += "," + day;
					}
					else
					{
						value = day;
					}
				}
				dayIndex++;
			}
			// The fixed names replace the comma list built above: "1111111" gives everyday,
			// "1000001" gives weekend and "0111110" gives weekdays.
			if (days[0].equals("1") && days[1].equals("1") && days[2].equals("1")
				&& days[3].equals("1") && days[4].equals("1")
				&& days[5].equals("1") && days[6].equals("1"))
			{
				value = getString(R.string.everyday);
			}
			else if (days[0].equals("1") && days[1].equals("0") && days[2].equals("0")
				&& days[3].equals("0") && days[4].equals("0")
				&& days[5].equals("0") && days[6].equals("1"))
			{
				value = getString(R.string.weekend);
			}
			else if (days[0].equals("0") && days[1].equals("1") && days[2].equals("1")
				&& days[3].equals("1") && days[4].equals("1")
				&& days[5].equals("1") && days[6].equals("0"))
			{
				value = getString(R.string.weekdays);
			}
		}
		return value;
	}

	/**
	 * Saves only when no two visible slots hold the same time. It sends the schedule to the
	 * device, then updates the local copy, then shows a notice whose listener dismisses it and
	 * finishes the activity.
	 */
	final void saveSchedule()
	{
		try
		{
			if (hasNoDuplicateTimes())
			{
				// The toggle state is read at save time, so unchecking it saves the times with
				// status "0".
				scheduleEnabled = enableToggle.isChecked() ? "1"
					: "0";
				timeStrings = collectTimes();
				// If this send throws, the catch below skips the local update and the notice,
				// leaving the stored copy unchanged.
				ActionDispatcher.getInstance().setRotateSchedule(opuUid, sensorUid,
					scheduleName, repeatDays, scheduleEnabled,
					timeStrings);
				DeviceStateManager.getInstance().updateDispenser(opuUid,
					sensorUid, scheduleName, repeatDays, scheduleEnabled,
					timeStrings);
				DragonNotifier.createDialog(this, R.string.notic,
					R.string.pill_sync_notice, R.string.ok,
					new DismissAndFinishListener(this)).show();
			}
			else
			{
				// the same time is set more than once
				DragonNotifier.createDialog(this, R.string.notic,
					R.string.pill_same_time_setting, R.string.ok,
					new DismissDialogListenerC(this)).show();
			}
		}
		catch (Exception e)
		{
		}
	}

	/**
	 * Collects the 24-hour strings of the visible slots into the first free positions of a
	 * six-entry array, in slot order rather than time order, with "" after them. For example,
	 * slots 1 and 3 visible at 07:00 and 19:30 give {"0700", "1930", "", "", "", ""}.
	 */
	private String[] collectTimes()
	{
		String[] sorted =
		{
				"", "", "", "", "", ""
		};
		for (int i = 1; i < 7; i++)
		{
			if (i == 1 && timeView1.getVisibility() == View.VISIBLE)
			{
				for (int j = 0; j < 6; j++)
				{
					if (sorted[j].equals(""))
					{
						// Puts the slot's time in the first position still holding "".
						sorted[j] = formatSlotTime(i, true);
						break;
					}
				}
			}

			if (i == 2 && timeView2.getVisibility() == View.VISIBLE)
			{
				for (int j = 0; j < 6; j++)
				{
					if (sorted[j].equals(""))
					{
						sorted[j] = formatSlotTime(i, true);
						break;
					}
				}
			}

			if (i == 3 && timeView3.getVisibility() == View.VISIBLE)
			{
				for (int j = 0; j < 6; j++)
				{
					if (sorted[j].equals(""))
					{
						sorted[j] = formatSlotTime(i, true);
						break;
					}
				}
			}

			if (i == 4 && timeView4.getVisibility() == View.VISIBLE)
			{
				for (int j = 0; j < 6; j++)
				{
					if (sorted[j].equals(""))
					{
						sorted[j] = formatSlotTime(i, true);
						break;
					}
				}
			}

			if (i == 5 && timeView5.getVisibility() == View.VISIBLE)
			{
				for (int j = 0; j < 6; j++)
				{
					if (sorted[j].equals(""))
					{
						sorted[j] = formatSlotTime(i, true);
						break;
					}
				}
			}

			if (i == 6 && timeView6.getVisibility() == View.VISIBLE)
			{
				for (int j = 0; j < 6; j++)
				{
					if (sorted[j].equals(""))
					{
						sorted[j] = formatSlotTime(i, true);
						break;
					}
				}
			}
		}
		return sorted;
	}

	/**
	 * Returns false when any adapter entry has the same minutes since midnight as timeCheck, and
	 * true otherwise, including for an empty list. Equal-minute comparison makes "12", "00", "AM"
	 * and a midnight entry written any other way count as the same.
	 */
	private boolean isTimeUnique(DispenseTime timeCheck)
	{
		boolean valid = false;
		int checkMinutes = toMinutes(timeCheck);
		ArrayList times = adapter.getTimes();
		for (int i = 0; i < times.size(); i++)
		{
			int myMinutes = toMinutes((DispenseTime)times.get(i));
			if (checkMinutes == myMinutes)
			{
				return valid;
			}
		}
		valid = true;
		return valid;
	}

	/**
	 * Compares two copies of the collected time strings and returns false as soon as a non-empty
	 * entry equals one at a different position, true otherwise. For example, {"0700", "1930",
	 * "0700", ...} returns false at i = 0, j = 2. The name dupe holds the opposite of a duplicate
	 * flag.
	 */
	private boolean hasNoDuplicateTimes()
	{
		boolean dupe = false;

		String[] list1 = collectTimes();
		String[] list2 = collectTimes();
		for (int i = 0; i < list1.length; i++)
		{
			for (int j = 0; j < list2.length; j++)
			{
				if (!list1[i].equals("") && list1[i].equals(list2[j]))
				{
					// found dupe
					if (i != j)
					{
						return dupe;
					}
				}
			}
		}
		dupe = true;
		return dupe;
	}

	/**
	 * Bubble-sorts the given list in place by minutes since midnight and returns the same list.
	 * For example, 7 PM, 7 AM and 12 AM sort to 12 AM (0), 7 AM (420), 7 PM (1140).
	 */
	private ArrayList sortTimes(ArrayList al)
	{
		ArrayList returnData = al;
		int x = returnData.size();
		int i, j;
		for (i = 0; i < x; i++)
		{
			for (j = 0; j < x - 1; j++)
			{
				if (toMinutes((DispenseTime)returnData.get(j)) > toMinutes((DispenseTime)returnData
					.get(j + 1)))
				{
					DispenseTime temp = (DispenseTime)returnData.get(j);
					returnData.set(j, returnData.get(j + 1));
					returnData.set(j + 1, temp);
				}
			}
		}
		return returnData;
	}

	/**
	 * Converts a time to minutes since midnight so times can be compared and ordered. 12 AM maps
	 * to 0, so 12:10 AM gives 10 and 7:00 AM gives 420. Any value other than "AM" adds 720, so
	 * 1:30 PM gives 60 + 30 + 720 = 810 and 12:40 PM gives 760. Hour and minute must be numeric
	 * strings, or parseInt throws.
	 */
	private int toMinutes(DispenseTime list)
	{
		int hour = Integer.parseInt(list.getHour());
		int minutes = Integer.parseInt(list.getMinute());
		int amPmVal = 720;
		if (list.getAmPm().equals("AM"))
		{
			amPmVal = 0;
		}
		// Hour 12 counts as 0 in both halves of the day: midnight for AM, noon (with the offset)
		// for PM.
		if (Integer.parseInt(list.getHour()) == 12)
		{
			hour = 0;
		}
		return (hour * 60) + minutes + amPmVal;
	}

	/**
	 * Handles delete icons of the six slots and taps on list rows. Its public void signature
	 * taking a View is the form Android needs for a layout onClick handler.
	 */
	public void onTouchClick(final View view)
	{
		switch (view.getId())
		{
			case R.id.time1_delete_image:
				// Checked before hiding this slot: if every other row is already GONE, this is the
				// last shown slot, so the top divider line goes too.
				if (timeView2.getVisibility() == View.GONE
					&& timeView3.getVisibility() == View.GONE
					&& timeView4.getVisibility() == View.GONE
					&& timeView5.getVisibility() == View.GONE
					&& timeView6.getVisibility() == View.GONE)
				{
					timeLine0.setVisibility(View.GONE);
				}
				timeView1.setVisibility(View.GONE);
				wheelView1.setVisibility(View.GONE);
				timeLine1.setVisibility(View.GONE);
				// Unchecks the enable toggle once no slot remains; deleting never checks it.
				disableIfNoTimes();
				showDeleteToast();
				break;

			case R.id.time2_delete_image:
				if (timeView1.getVisibility() == View.GONE
					&& timeView3.getVisibility() == View.GONE
					&& timeView4.getVisibility() == View.GONE
					&& timeView5.getVisibility() == View.GONE
					&& timeView6.getVisibility() == View.GONE)
				{
					timeLine0.setVisibility(View.GONE);
				}
				timeView2.setVisibility(View.GONE);
				wheelView2.setVisibility(View.GONE);
				timeLine2.setVisibility(View.GONE);
				disableIfNoTimes();
				showDeleteToast();
				break;

			case R.id.time3_delete_image:
				if (timeView1.getVisibility() == View.GONE
					&& timeView2.getVisibility() == View.GONE
					&& timeView4.getVisibility() == View.GONE
					&& timeView5.getVisibility() == View.GONE
					&& timeView6.getVisibility() == View.GONE)
				{
					timeLine0.setVisibility(View.GONE);
				}
				timeView3.setVisibility(View.GONE);
				wheelView3.setVisibility(View.GONE);
				timeLine3.setVisibility(View.GONE);
				disableIfNoTimes();
				showDeleteToast();
				break;

			case R.id.time4_delete_image:
				if (timeView1.getVisibility() == View.GONE
					&& timeView2.getVisibility() == View.GONE
					&& timeView3.getVisibility() == View.GONE
					&& timeView5.getVisibility() == View.GONE
					&& timeView6.getVisibility() == View.GONE)
				{
					timeLine0.setVisibility(View.GONE);
				}
				timeView4.setVisibility(View.GONE);
				wheelView4.setVisibility(View.GONE);
				timeLine4.setVisibility(View.GONE);
				disableIfNoTimes();
				showDeleteToast();
				break;

			case R.id.time5_delete_image:
				if (timeView1.getVisibility() == View.GONE
					&& timeView2.getVisibility() == View.GONE
					&& timeView3.getVisibility() == View.GONE
					&& timeView4.getVisibility() == View.GONE
					&& timeView6.getVisibility() == View.GONE)
				{
					timeLine0.setVisibility(View.GONE);
				}
				timeView5.setVisibility(View.GONE);
				wheelView5.setVisibility(View.GONE);
				timeLine5.setVisibility(View.GONE);
				disableIfNoTimes();
				showDeleteToast();
				break;

			case R.id.time6_delete_image:
				if (timeView1.getVisibility() == View.GONE
					&& timeView2.getVisibility() == View.GONE
					&& timeView3.getVisibility() == View.GONE
					&& timeView4.getVisibility() == View.GONE
					&& timeView5.getVisibility() == View.GONE)
				{
					timeLine0.setVisibility(View.GONE);
				}
				timeView6.setVisibility(View.GONE);
				wheelView6.setVisibility(View.GONE);
				timeLine6.setVisibility(View.GONE);
				disableIfNoTimes();
				showDeleteToast();
				break;

			case R.id.time_title_relativelayout:
				// Marks the edit so the next onResume keeps the current state instead of reloading
				// the stored schedule.
				currentlyEdit = true;
				// The row's tag must be an Integer position in the adapter, or the cast throws.
				adapter.setSelected(((Integer)view.getTag()).intValue());
				DispenseTime item = (DispenseTime)adapter
					.getItem(((Integer)view.getTag()));
				Intent intent = new Intent(this, PillDispenserTimeSettingActivity.class);
				intent.putExtra("HOUR", item.getHour());
				intent.putExtra("MINUTE", item.getMinute());
				intent.putExtra("AMPM", item.getAmPm());
				// Request code 2 routes the result to handleTimeEditResult, and the HOUR, MINUTE
				// and AMPM keys match those read there.
				startActivityForResult(intent, 2);
				break;
		}
	}

	/**
	 * Short toast confirming a deleted time, placed at the top of the screen.
	 */
	private void showDeleteToast()
	{
		Toast toast = Toast.makeText(this, getResources().getString(
			R.string.pill_time_delete_notice), Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.TOP, 0, 0);
		toast.show();
	}

	/**
	 * Unchecks the enable toggle only when all six slot rows are GONE, and leaves it unchanged
	 * otherwise.
	 */
	private void disableIfNoTimes()
	{
		if (timeView1.getVisibility() == View.GONE
			&& timeView2.getVisibility() == View.GONE
			&& timeView3.getVisibility() == View.GONE
			&& timeView4.getVisibility() == View.GONE
			&& timeView5.getVisibility() == View.GONE
			&& timeView6.getVisibility() == View.GONE)
		{
			enableToggle.setChecked(false);
		}
	}
}
