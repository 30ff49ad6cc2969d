/*
 * Edits one arming schedule: an arm time, a disarm time, a seven-day repeat pattern, an arm or
 * sleep mode and an enabled flag, all held as strings in fields. Launch extras, or the result of a
 * child screen, fill those fields. refreshTimeWheels then copies them into labels, the mode list,
 * the toggle and six wheels, and formatWheelTime reads the wheels back as text. The show and hide
 * setters never leave the mode list open together with a wheel panel. saveSchedule and
 * deleteSchedule send the change through DeviceCommands, mirror it into EventManager and close the
 * screen.
 */
package com.ralvovo.dragon.arm;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import antistatic.spinnerwheel.WheelVerticalView;
import antistatic.spinnerwheel.adapters.ArrayWheelAdapter;
import antistatic.spinnerwheel.OnWheelChangedListener;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.DragonNotifier;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class OGArmScheduleActivity extends BaseActivity implements OnItemClickListener{
	
	private final String tag = OGArmScheduleActivity.class.getSimpleName();
	
	ActionBar actionBar;
	TextView armScheduleText, disarmScheduleText;
	private ImageView expanderView;
	ListView armModeListView;
	private TextView repeatText, armModeValueText;
	private ViewGroup armModeView, repeatView, disarmView, armWheelView, disarmWheelView, armView,
			hasScheduleView, removeScheduleView;
	WheelVerticalView armHourWheel, armMinuteWheel, armAmPmWheel, disarmHourWheel, disarmMinuteWheel, disarmAmPmWheel;
	private ToggleButton enableScheduleToggle;
	
	private boolean isNewSchedule = false;
	/**
	 * True once onResume has read the launch extras and decided isNewSchedule.
	 */
	private boolean scheduleExtrasRead = false;
	/**
	 * Device id from the OPU_UID extra. It is read again on every resume because that extra is
	 * never removed, and both saveSchedule and deleteSchedule pass it.
	 */
	private String opuUid = "";
	
	/**
	 * Times are four-digit 24-hour strings in the militaryTimeFormat pattern, so these defaults
	 * mean 07:00 and 19:00. They stay in force when the launch extras are missing or empty.
	 */
	String startTime = "0700";
	String endTime = "1900";
	/**
	 * setArmModeFromCode treats any value other than "1" as sleep.
	 */
	String armMode = "1"; // 1: arm, 2: sleep
	/**
	 * One character per day, index 0 for Sunday through index 6 for Saturday, with '1' marking an
	 * active day. getRepeatLabel reads exactly seven characters.
	 */
	String repeatPattern = "1111111";
	/**
	 * "1" makes refreshTimeWheels check the enable toggle. Any other value leaves it unchecked,
	 * unless the schedule is new.
	 */
	String scheduleStatus = "1";
	
	/**
	 * These are row positions in armModeListView: position 0 is arm and position 1 is sleep,
	 * matching the codes "1" and "2" that onItemClick stores.
	 */
	private final int armModeArm = 0, armModeSleep = 1, defaultArmMode = armModeArm;
	
	/**
	 * HHmm turns 7 PM into "1900". hh:mm gives "07:00" and needs the AM/PM name appended
	 * separately, as formatWheelTime does.
	 */
	private SimpleDateFormat militaryTimeFormat = new SimpleDateFormat("HHmm");
	private SimpleDateFormat displayTimeFormat = new SimpleDateFormat("hh:mm");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.arm_schedule);
		
		String actionBarCaption;
		actionBar = (ActionBar)findViewById(R.id.action_bar);
		// The title set here is replaced in onResume by the add or the edit title.
		actionBarCaption = getString(R.string.add_schedule);
        actionBar.setTitle(actionBarCaption);
		actionBar.addItem(ActionBarAction.Check, R.id.action_bar_check);
		ScheduleActionBarListener actionBarListener = new ScheduleActionBarListener(this);
		actionBar.setItemListener(actionBarListener);
		
		armScheduleText = (TextView)findViewById(R.id.schedulearmText);
		disarmScheduleText = (TextView)findViewById(R.id.scheduledisarmText);
		
		repeatText = (TextView)findViewById(R.id.repeatText);
 		
		armModeView = (ViewGroup)findViewById(R.id.arm_mode_view);
		armModeValueText = (TextView)findViewById(R.id.arm_mode_value);
		expanderView = (ImageView)findViewById(R.id.expanderView);
		armModeListView = (ListView)findViewById(R.id.armmodeChooseListView);
		armModeView.setOnClickListener(new ScheduleToggleClickListener(this));
		// Rows come from arm_mode_display_list. setArmMode checks rows by position, so row 0 has
		// to be arm and row 1 sleep.
		ArrayAdapter<String> localArrayAdapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_single_choice, getResources().getStringArray(R.array.arm_mode_display_list));	
		armModeListView.setAdapter(localArrayAdapter);
		
		armModeListView.setOnItemClickListener(this);
		
		// Builds the six time wheels and the arm and disarm click targets. refreshTimeWheels and
		// formatWheelTime use these wheels. The two listener fields it attaches are already set
		// here, because instance field initializers run before onCreate.
		this.needsLoginRedirect();
		
		repeatView = (ViewGroup)findViewById(R.id.repeatView);
		repeatView.setOnClickListener(new RepeatPatternClickListener(this));
		
		hasScheduleView = (ViewGroup)findViewById(R.id.has_schedule_view);
		
		removeScheduleView = (ViewGroup)findViewById(R.id.remove_schedule_view);
		removeScheduleView.setOnClickListener(new RemoveScheduleClickListener(this));
		
		// Its checked state becomes the "1" or "0" enable code that saveSchedule sends.
		enableScheduleToggle = (ToggleButton)findViewById(R.id.enable_schedule_toggle);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every resume starts with the mode list and both wheel panels closed.
		setArmModeListVisible(false);
		setArmWheelVisible(false);
		setDisarmWheelVisible(false);
		try {
			Intent localIntent = getIntent();
			
			opuUid = localIntent.getStringExtra("OPU_UID");
			String st = localIntent.getStringExtra("START");
			String et = localIntent.getStringExtra("END");
			String rp = localIntent.getStringExtra("REPEAT_PATTERN");
			String ss = localIntent.getStringExtra("STATUS");
			String am = localIntent.getStringExtra("MODE");
			// Extras are removed once read, so a later resume keeps the current fields.
			// onActivityResult runs before onResume, and without this removal the launch values
			// would overwrite a repeat pattern just returned by a child screen.
			getIntent().removeExtra("START");
			getIntent().removeExtra("END");
			getIntent().removeExtra("REPEAT_PATTERN");
			getIntent().removeExtra("STATUS");
			getIntent().removeExtra("MODE");
			// StringUtils.isEmpty is true for null and "", so a missing extra keeps the current
			// value; for example, startTime stays "0700".
			startTime = org.apache.commons.lang.StringUtils.isEmpty(st) ? startTime : st;
			endTime = org.apache.commons.lang.StringUtils.isEmpty(et) ? endTime : et;
			repeatPattern = org.apache.commons.lang.StringUtils.isEmpty(rp) ? repeatPattern : rp;
			armMode = org.apache.commons.lang.StringUtils.isEmpty(am) ? armMode : am;
			scheduleStatus = org.apache.commons.lang.StringUtils.isEmpty(ss) ? scheduleStatus : ss;
			// Decided only on the first resume. Later resumes find START already removed and would
			// otherwise treat an edited schedule as new.
			if (!scheduleExtrasRead) {
				isNewSchedule = org.apache.commons.lang.StringUtils.isEmpty(st);
				scheduleExtrasRead = true;
			}
			// A schedule launched without a START extra hides hasScheduleView and gets the add
			// title instead of the edit title.
			hasScheduleView.setVisibility(isNewSchedule ? View.GONE : View.VISIBLE);
			actionBar.setTitle(isNewSchedule ? getString(R.string.add_schedule) : getString(R.string.edit_schedule));
		} catch (Exception localException) {}
		// if not connected yet, the list and ui are updated later.
		if(OGApplication.getInstance().getSessionState().isLoggedIn) {
			refreshTimeWheels();
		} else {
			Log.e(tag, "onResume() not connected yet, update list and ui later.");
			resumed = true;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
	
	// region - Wheels
	private void needsLoginRedirect() {
		
		// Hour labels "01" to "12" sit at indices 0 to 11, so a wheel index is the hour minus one.
		// refreshTimeWheels and formatWheelTime rely on this offset.
		String[] hoursValuesArray = new String[12];
		for(int i=1; i<=12; i++) {
			if(i == 24) {
				hoursValuesArray[i-1] = "00";
			} else {
				hoursValuesArray[i-1] = String.format("%02d", i);
			}
		}
		
		// Minute labels "00" to "59", so a minute wheel's index equals the minute.
		String[] minutesValuesArray = new String[60];
		for(int i=0; i<60; i++) {
			minutesValuesArray[i] = String.format("%02d", i);
		}
		
		// Locale-specific AM and PM names read from a Calendar. Index 0 is AM and index 1 is PM,
		// matching the values of Calendar.AM and Calendar.PM.
		String[] ampmValuesArray = new String[2];
		Calendar c = Calendar.getInstance();
		c.set(Calendar.AM_PM, Calendar.AM);
		ampmValuesArray[0] = c.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault());
		c.set(Calendar.AM_PM, Calendar.PM);
		ampmValuesArray[1] = c.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault());
		
		armView = (ViewGroup)findViewById(R.id.armView);
		armWheelView = (ViewGroup)findViewById(R.id.armWheelView);
		armHourWheel = (WheelVerticalView)findViewById(R.id.arm_hour_wheel);
		armMinuteWheel = (WheelVerticalView)findViewById(R.id.arm_minute_wheel);
		armAmPmWheel = (WheelVerticalView)findViewById(R.id.arm_ampm_wheel);
		// The arm and disarm panels share these label arrays, but each wheel gets its own adapter.
		ArrayWheelAdapter<String> cahour = new ArrayWheelAdapter<String>(this, hoursValuesArray);
		cahour.setItemResource(R.layout.wheel_text_centered);
		cahour.setItemTextResource(R.id.text);
		armHourWheel.setViewAdapter(cahour);
		armHourWheel.setCyclic(true);
		// The hour and minute wheels of both panels share one listener, and the AM/PM wheels share
		// another.
		armHourWheel.addChangingListener(hourMinuteWheelListener);
		
		ArrayWheelAdapter<String> caminute = new ArrayWheelAdapter<String>(this, minutesValuesArray);
		caminute.setItemResource(R.layout.wheel_text_centered);
		caminute.setItemTextResource(R.id.text);
		armMinuteWheel.setViewAdapter(caminute);
		armMinuteWheel.setCyclic(true);
		armMinuteWheel.addChangingListener(hourMinuteWheelListener);
		
		ArrayWheelAdapter<String> caampm = new ArrayWheelAdapter<String>(this, ampmValuesArray);
		caampm.setItemResource(R.layout.wheel_text_centered);
		caampm.setItemTextResource(R.id.text);
		armAmPmWheel.setViewAdapter(caampm);
		armAmPmWheel.setCyclic(true);
		armAmPmWheel.addChangingListener(ampmWheelListener);
		
		armView.setOnClickListener(new SaveScheduleClickListener(this));
		
		disarmView = (ViewGroup)findViewById(R.id.disarmView);
		disarmWheelView = (ViewGroup)findViewById(R.id.disarmWheelView);
		disarmHourWheel = (WheelVerticalView)findViewById(R.id.disarm_hour_wheel);
		disarmMinuteWheel = (WheelVerticalView)findViewById(R.id.disarm_minute_wheel);
		disarmAmPmWheel = (WheelVerticalView)findViewById(R.id.disarm_ampm_wheel);
		
		ArrayWheelAdapter<String> cdhour = new ArrayWheelAdapter<String>(this, hoursValuesArray);
		cdhour.setItemResource(R.layout.wheel_text_centered);
		cdhour.setItemTextResource(R.id.text);
		disarmHourWheel.setViewAdapter(cdhour);
		disarmHourWheel.setCyclic(true);
		disarmHourWheel.addChangingListener(hourMinuteWheelListener);
		
		ArrayWheelAdapter<String> cdminute = new ArrayWheelAdapter<String>(this, minutesValuesArray);
		cdminute.setItemResource(R.layout.wheel_text_centered);
		cdminute.setItemTextResource(R.id.text);
		disarmMinuteWheel.setViewAdapter(cdminute);
		disarmMinuteWheel.setCyclic(true);
		disarmMinuteWheel.addChangingListener(hourMinuteWheelListener);
		
		ArrayWheelAdapter<String> cdamp = new ArrayWheelAdapter<String>(this, ampmValuesArray);
		cdamp.setItemResource(R.layout.wheel_text_centered);
		cdamp.setItemTextResource(R.id.text);
		disarmAmPmWheel.setViewAdapter(cdamp);
		disarmAmPmWheel.setCyclic(true);
		disarmAmPmWheel.addChangingListener(ampmWheelListener);
		
		disarmView.setOnClickListener(new ScheduleRefreshClickListener(this));
	}
	
	// shared listener for the hour/minute wheels.
	OnWheelChangedListener hourMinuteWheelListener = new ScheduleWheelChangedListener(this);
	
	// shared listener for the AM/PM wheels.
	OnWheelChangedListener ampmWheelListener = new ScheduleTimeWheelListener(this);
	
	
	/**
	 * True while the arm wheel panel is showing; openLogin uses it to toggle that panel.
	 */
	private boolean openPhoneVerify() {
		return armWheelView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Toggles the arm wheel panel. Opening it closes the mode list but leaves the disarm panel as
	 * it is.
	 */
	final void openLogin() {
		setArmWheelVisible(!openPhoneVerify());
	}
	
	/**
	 * Opening the panel closes the mode list. Closing it changes nothing else, so
	 * setArmModeListVisible can call this without looping back.
	 */
	void setArmWheelVisible(boolean visible) {
		armWheelView.setVisibility(visible ? View.VISIBLE : View.GONE);
		if (visible) {
			setArmModeListVisible(false);
		}
	}
	
	private boolean isDisarmWheelShown() {
		return disarmWheelView.getVisibility() == View.VISIBLE;
	}
	
	/**
	 * Toggles the disarm wheel panel, with the same effect on the mode list as
	 * setDisarmWheelVisible.
	 */
	final void toggleDisarmWheel() {
		boolean shown = isDisarmWheelShown();
		setDisarmWheelVisible(!shown);
	}
	
	final void setDisarmWheelVisible(boolean paramBoolean) {
		disarmWheelView.setVisibility(paramBoolean ? View.VISIBLE : View.GONE);
		if (paramBoolean) {
			setArmModeListVisible(false);
		}
	}
	
	/**
	 * checkedMode is a list position, either armModeArm or armModeSleep, and any position other
	 * than armModeArm shows the sleep label. Only the label and the checked row change; the
	 * armMode code does not.
	 */
	private void setArmMode(int checkedMode) {
		if(checkedMode == armModeArm) {
			armModeValueText.setText(getText(R.string.arm_lowercase));
		} else {
			armModeValueText.setText(getText(R.string.sleep_mode));
		}
		armModeListView.setItemChecked(checkedMode, true);
	}
	
	private void setArmModeFromCode(String mode) {
		// Only "1" selects arm. "2" or any other code selects sleep, and a null code throws here.
		if(mode.equals("1")) {
			setArmMode(armModeArm);
		} else {
			setArmMode(armModeSleep);
		}
	}
	
	/**
	 * Equal times, for example both "0700", are rejected with a dialog and the screen stays open.
	 * Otherwise the command is sent and the screen closes, even when a call throws.
	 */
	final void saveSchedule() {
		try {
			if(startTime.equals(endTime)) {
				DragonNotifier.createDialog(this, R.string.notic, R.string.arm_disarm_schedule_conflict, R.string.ok, new DismissDialogListener(this)).show();
				return;
			}
			// This holds the enable toggle's state, "1" when checked and "0" when not.
			String armModeCode = "0"; 
			if(enableScheduleToggle.isChecked()) {
				armModeCode = "1";
			} else {
				armModeCode = "0";
			}
			// The device command takes the toggle code before the mode, while the EventManager
			// update takes the mode before the toggle code. Keep each order when changing either
			// call.
			DeviceCommands.getInstance().setArmingSchedule(opuUid, startTime, endTime, repeatPattern, armModeCode, armMode);
			EventManager.getInstance().updateArmingSchedule(opuUid, startTime, endTime, repeatPattern, armMode, armModeCode);
		} catch (Exception localException) {}

		finish();
	}
	
	/**
	 * Copies the fields into the screen; it is called from onResume when logged in and from
	 * onActivityResult. One try covers every step, so a failure such as a repeatPattern shorter
	 * than seven characters or an unparsable time skips all later steps.
	 */
	private void refreshTimeWheels() {
		try {
			armScheduleText.setText(formatWheelTime(true, false));
			disarmScheduleText.setText(formatWheelTime(false, false));
			repeatText.setText(getRepeatLabel());
			
			// set toggle based on schedule status
			enableScheduleToggle.setChecked(scheduleStatus.equals("1"));
			
			setArmModeFromCode(armMode);
			// A new schedule is always shown enabled, overriding the status check above.
			if(isNewSchedule) {
				enableScheduleToggle.setChecked(true);
			}
			
			// Parsing gives a time on the epoch date in the default time zone. Only its hour,
			// minute and AM/PM fields are used.
			Date armDate = militaryTimeFormat.parse(startTime);
			Date disarmDate = militaryTimeFormat.parse(endTime);
			
			Calendar armCal = Calendar.getInstance();
			Calendar disarmCal = Calendar.getInstance();
			
			armCal.setTime(armDate);
			disarmCal.setTime(disarmDate);
			
			// Calendar.HOUR runs 0 to 11. For "1900" it gives 7 with AM_PM set to PM, so the
			// wheels go to hour index 6 ("07"), minute index 0 and AM/PM index 1.
			int armHour = armCal.get(Calendar.HOUR);
			int armMinute = armCal.get(Calendar.MINUTE);
			int armAmPm = armCal.get(Calendar.AM_PM);
			
			int disarmHour = disarmCal.get(Calendar.HOUR);
			int disarmMinute = disarmCal.get(Calendar.MINUTE);
			int disarmAmPm = disarmCal.get(Calendar.AM_PM);

			armHourWheel.setCurrentItem(armHour - 1);
			armMinuteWheel.setCurrentItem(armMinute);
			armAmPmWheel.setCurrentItem(armAmPm == 0 ? 0 : 1);
			disarmHourWheel.setCurrentItem(disarmHour - 1);
			disarmMinuteWheel.setCurrentItem(disarmMinute);
			disarmAmPmWheel.setCurrentItem(disarmAmPm == 0 ? 0 : 1);
		} catch(Exception e) {
			
		}
	}
	
	/**
	 * Reads one panel's three wheels, the arm panel when isArm is true and the disarm panel
	 * otherwise. It returns "HHmm" when millitaryFormat is true, and otherwise "hh:mm" plus the
	 * locale AM/PM name. Any exception gives an empty string.
	 */
	String formatWheelTime(boolean isArm, boolean millitaryFormat) {
		String timeString = "";
		try {
			int hour = isArm ? armHourWheel.getCurrentItem() : disarmHourWheel.getCurrentItem();
			int minute = isArm ? armMinuteWheel.getCurrentItem() : disarmMinuteWheel.getCurrentItem();
			int ampmIndex = isArm ? armAmPmWheel.getCurrentItem() : disarmAmPmWheel.getCurrentItem();
			Date date = null;
			// Wheel index 0 is "01", so adding one gives the shown hour, 1 to 12.
			hour++;
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			// Calendar.HOUR expects 0 to 11, and the lenient Calendar carries 12 into the other
			// half of the day, so for 12 the AM/PM choice is flipped. Wheel "12" with AM sets PM,
			// which rolls over to midnight and formats as "0000". Wheel "12" with PM sets AM and
			// becomes "1200".
			if(hour == 12) {
				c.set(Calendar.AM_PM, ampmIndex == 0 ? Calendar.PM : Calendar.AM);
			} else {
				// Other hours map directly; for example, "07" with index 1 sets 7 PM, which
				// formats as "1900".
				c.set(Calendar.AM_PM, ampmIndex == 0 ? Calendar.AM : Calendar.PM);
			}
			date = c.getTime();
			if(millitaryFormat) {
				timeString = militaryTimeFormat.format(date);
			} else {
				timeString = displayTimeFormat.format(date) + " " + c.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault());
			}
		} catch (Exception e) {
			
		}
		return timeString;
	}
	
	/**
	 * Same steps and result as formatWheelTime.
	 */
	final String formatWheelTimeAlt(boolean isArm, boolean millitaryFormat) {
		String timeString = "";
		try {
			int hour = isArm ? armHourWheel.getCurrentItem() : disarmHourWheel.getCurrentItem();
			int minute = isArm ? armMinuteWheel.getCurrentItem() : disarmMinuteWheel.getCurrentItem();
			int ampmIndex = isArm ? armAmPmWheel.getCurrentItem() : disarmAmPmWheel.getCurrentItem();
			Date date = null;
			hour++;
			Calendar c = Calendar.getInstance();
			c.set(Calendar.HOUR, hour);
			c.set(Calendar.MINUTE, minute);
			c.set(Calendar.SECOND, 0);
			if(hour == 12) {
				c.set(Calendar.AM_PM, ampmIndex == 0 ? Calendar.PM : Calendar.AM);
			} else {
				c.set(Calendar.AM_PM, ampmIndex == 0 ? Calendar.AM : Calendar.PM);
			}
			date = c.getTime();
			if(millitaryFormat) {
				timeString = militaryTimeFormat.format(date);
			} else {
				timeString = displayTimeFormat.format(date) + " " + c.getDisplayName(Calendar.AM_PM, Calendar.SHORT, Locale.getDefault());
			}
		} catch (Exception e) {
			
		}
		return timeString;
	}
	
	// endregion
	
	@Override
	public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent) {
		// Handles request code 0 with RESULT_OK (-1). The extra keys match those that
		// saveRepeatPattern in OGArmScheduleRepeatPatternActivity returns, and a missing or empty
		// extra keeps the current field.
		if ((paramInt1 == 0) && (paramInt2 == -1)) {
			try {
				String st = paramIntent.getStringExtra("START");
				String et = paramIntent.getStringExtra("END");
				String rp = paramIntent.getStringExtra("REPEAT_PATTERN");
				String ss = paramIntent.getStringExtra("STATUS");
				String am = paramIntent.getStringExtra("MODE");
				paramIntent.removeExtra("START");
				paramIntent.removeExtra("END");
				paramIntent.removeExtra("REPEAT_PATTERN");
				paramIntent.removeExtra("STATUS");
				paramIntent.removeExtra("MODE");
				startTime = org.apache.commons.lang.StringUtils.isEmpty(st) ? startTime : st;
				endTime = org.apache.commons.lang.StringUtils.isEmpty(et) ? endTime : et;
				repeatPattern = org.apache.commons.lang.StringUtils.isEmpty(rp) ? repeatPattern : rp;
				armMode = org.apache.commons.lang.StringUtils.isEmpty(am) ? armMode : am;
				scheduleStatus = org.apache.commons.lang.StringUtils.isEmpty(ss) ? scheduleStatus : ss;
				// Refreshes even when not logged in, unlike onResume.
				refreshTimeWheels();
			} catch (Exception localException) {
				
			}
		}
	}
	
	/**
	 * Joins the short day names of the '1' days with commas, Sunday first. For example, "0100010"
	 * gives "Mon,Fri" in an English locale, and all zeros give an empty label. repeatPattern must
	 * have at least seven characters, or charAt throws.
	 */
	private String getRepeatLabel() {
		String label = "";
		
		Calendar c = Calendar.getInstance();
		
		// Trick to get locale aware day abbreviations.
		String[] pattern = new String[7];
		for(int i=0; i<pattern.length; i++) {
			pattern[i] = String.valueOf(repeatPattern.charAt(i));
		}
		if (pattern != null && pattern.length == 7) {
			// index walks the pattern from 0 to 6 while calIndex walks Calendar.SUNDAY to
			// Calendar.SATURDAY, so character 0 is Sunday.
			for(int index=0, calIndex=Calendar.SUNDAY; calIndex<=Calendar.SATURDAY; index++,calIndex++) {
				if(pattern[index].equals("1")) {
					c.set(Calendar.DAY_OF_WEEK, calIndex);
					String dayName = c.getDisplayName(Calendar.DAY_OF_WEEK,Calendar.SHORT, Locale.getDefault());
					label = label.length() == 0 ? dayName : label + "," + dayName;
				}
			}
		}
		// Three exact patterns replace the list built above: every day gives the everyday label,
		// "1000001" (Sunday and Saturday) gives the weekend label, and "0111110" gives the
		// weekdays label.
		if(pattern[0].equals("1") && pattern[1].equals("1") && pattern[2].equals("1") && pattern[3].equals("1") && 
				pattern[4].equals("1") && pattern[5].equals("1") && pattern[6].equals("1")) {
			label = getString(R.string.everyday);
		}  else if(pattern[0].equals("1") && pattern[1].equals("0") && pattern[2].equals("0") && pattern[3].equals("0") && 
				pattern[4].equals("0") && pattern[5].equals("0") && pattern[6].equals("1")) {
			label = getString(R.string.weekend);
		} else if(pattern[0].equals("0") && pattern[1].equals("1") && pattern[2].equals("1") && pattern[3].equals("1") && 
				pattern[4].equals("1") && pattern[5].equals("1") && pattern[6].equals("0")) {
			label = getString(R.string.weekdays);
		}
		return label;
	}
	
	/**
	 * Sends the removal, then clears the stored schedule by passing nulls to EventManager. Unlike
	 * saveSchedule, the screen stays open if either call throws.
	 */
	final void deleteSchedule() {
		try {
			DeviceCommands.getInstance().removeArmingSchedule(opuUid);
			EventManager.getInstance().updateArmingSchedule(opuUid, null, null, null, null, null);
			finish();
		} catch (Exception localException) {
			
		}
	}
	
	/**
	 * Opening the list closes both wheel panels and swaps the expander icon. Closing it only hides
	 * the list and restores the icon.
	 */
	final void setArmModeListVisible(boolean visible) {
		if (visible) {
			armModeListView.setVisibility(View.VISIBLE);
			expanderView.setImageResource(R.drawable.expand_down_view);
			setArmWheelVisible(false);
			setDisarmWheelVisible(false);
		} else {
			armModeListView.setVisibility(View.GONE);
			expanderView.setImageResource(R.drawable.expand_right_view);
		}
	}
	
	@Override
	public void onItemClick(AdapterView paramAdapterView, View paramView,
			int paramInt, long paramLong) {
		// Position 0 stores code "1" (arm) and position 1 stores code "2" (sleep); any other
		// position changes nothing. The list stays open after a pick.
		switch(paramInt) {
		case 0:
			armMode = "1";
			setArmMode(paramInt);
			break;
		case 1:
			armMode = "2";
			setArmMode(paramInt);
		}
	}

}
