package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.findText;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.SensorControlManager;
import com.ralvovo.dragon.automation.EnergyLogActivity;
import com.ralvovo.dragon.automation.OGAutomationActivity;
import com.ralvovo.dragon.automation.SmartPlugActivity;
import com.ralvovo.dragon.automation.SmartPlugScheduleRepeatPatternActivity;
import com.ralvovo.dragon.automation.SmartPlugScheduleSettingActivity;
import com.ralvovo.dragon.temperature.OGTemperatureActivity;
import com.ralvovo.model.TimedValue;

import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import antistatic.spinnerwheel.AbstractWheel;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class AutomationTest
{
    /** The stand-in's smart plug and climate sensor (devices.txt). */
    private static final String PLUG = "40030";
    private static final String PLUG_NAME = "Desk Lamp Plug";
    private static final String CLIMATE_NAME = "Living Room Climate";

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    /** The automation screen, once it lists the smart plug. */
    private static OGAutomationActivity openAutomation() throws Exception
    {
        OGAutomationActivity screen = (OGAutomationActivity) AppDriver.openTile(AppDriver.home(), 2);
        waitFor(() -> findText(screen.getWindow().getDecorView(), PLUG_NAME));
        return screen;
    }

    /** The plug's row on the automation screen. */
    private static View plugRow(OGAutomationActivity automation)
    {
        View row = findText(automation.getWindow().getDecorView(), PLUG_NAME);
        while (row.findViewById(R.id.switchLayout) == null)
            row = (View) row.getParent();
        return row.findViewById(R.id.switchLayout);
    }

    /** The plug's schedule, opened from its row and the plug screen's schedule row. */
    private static SmartPlugScheduleSettingActivity openSchedule(OGAutomationActivity automation)
    {
        plugRow(automation).performClick();
        SmartPlugActivity plug = (SmartPlugActivity) AppDriver.next(automation);
        plug.findViewById(R.id.smartplugscheduleView).performClick();
        SmartPlugScheduleSettingActivity schedule = (SmartPlugScheduleSettingActivity) AppDriver.next(plug);
        waitFor(() -> AppDriver.text(schedule, R.id.smartplugturnonscheduleText).isEmpty() ? null : true);
        return schedule;
    }

    /** The plug's energy log, once one other than this has come. */
    private static List<?> logAfter(List<?> earlier)
    {
        return waitFor(() -> {
            List<?> log = SensorControlManager.getInstance().getEnergyLogs(PLUG);
            return log != earlier ? log : null;
        });
    }

    private static AbstractWheel wheel(Activity screen, int id)
    {
        return (AbstractWheel) screen.findViewById(id);
    }

    @Test
    public void automationTileListsTheSmartPlug() throws Exception
    {
        openAutomation();

        assertTrue(StandIn.control.received.contains("GET_SENSORDATACTRL"));
    }

    @Test
    public void switchingTheSmartPlugTurnsItOn() throws Exception
    {
        OGAutomationActivity automation = openAutomation();
        View row = plugRow(automation);

        ((View) row.getParent()).findViewById(R.id.switchBtn).performClick();

        // the plug reports its new state back, and the app keeps it
        waitFor(() -> "255".equals(DeviceManager.getInstance().getSensor(PLUG).getValue()) ? true : null);
        assertTrue(StandIn.control.received.contains("SENSORDATACTRL"));
    }

    @Test
    public void savedScheduleIsKeptByThePlug() throws Exception
    {
        OGAutomationActivity automation = openAutomation();
        SmartPlugScheduleSettingActivity schedule = openSchedule(automation);
        ((ToggleButton) schedule.findViewById(R.id.enable_schedule_toggle)).setChecked(true);

        AppDriver.tapActionBarItem(schedule);

        assertTrue(schedule.isFinishing());
        assertTrue(StandIn.control.received.contains("CTRL_SCHEDULE"));
        // the plug screen asks the plug again and shows what it keeps
        plugRow(automation).performClick();
        SmartPlugActivity plug = (SmartPlugActivity) AppDriver.next(automation);
        String enabled = plug.getString(R.string.enabled);
        waitFor(() -> enabled.equals(AppDriver.text(plug, R.id.smartplugscheduleEnabledText)) ? true : null);
    }

    @Test
    public void scheduleWithTheSameOnAndOffTimeIsRefused() throws Exception
    {
        SmartPlugScheduleSettingActivity schedule = openSchedule(openAutomation());
        int saved = Collections.frequency(StandIn.control.received, "CTRL_SCHEDULE");
        wheel(schedule, R.id.smartplugturnoff_hour_wheel)
                .setCurrentItem(wheel(schedule, R.id.smartplugturnon_hour_wheel).getCurrentItem());
        wheel(schedule, R.id.smartplugturnoff_minute_wheel)
                .setCurrentItem(wheel(schedule, R.id.smartplugturnon_minute_wheel).getCurrentItem());
        wheel(schedule, R.id.smartplugturnoff_ampm_wheel)
                .setCurrentItem(wheel(schedule, R.id.smartplugturnon_ampm_wheel).getCurrentItem());
        assertEquals(AppDriver.text(schedule, R.id.smartplugturnonscheduleText),
                AppDriver.text(schedule, R.id.smartplugturnoffscheduleText));

        AppDriver.tapActionBarItem(schedule);

        assertEquals(schedule.getString(R.string.smart_plug_same_time_notice), AppDriver.latestDialogMessage());
        Thread.sleep(300);
        assertEquals(saved, Collections.frequency(StandIn.control.received, "CTRL_SCHEDULE"));
    }

    @Test
    public void energyLogChartsThePlugsReadings() throws Exception
    {
        OGAutomationActivity automation = openAutomation();
        List<?> earlier = SensorControlManager.getInstance().getEnergyLogs(PLUG);
        // a schedule on Monday, Wednesday and Friday (the repeat days are Sunday first)
        SmartPlugScheduleSettingActivity schedule = openSchedule(automation);
        // the log the plug screen asked for before the change
        List<?> before = logAfter(earlier);
        schedule.findViewById(R.id.repeatView).performClick();
        SmartPlugScheduleRepeatPatternActivity repeat = (SmartPlugScheduleRepeatPatternActivity) AppDriver.next(schedule);
        ListView days = repeat.getListView();
        for (int day = 0; day < 7; day++)
        {
            if (days.isItemChecked(day) != (day % 2 == 1))
                days.performItemClick(null, day, day);
        }
        AppDriver.tapActionBarItem(repeat);
        AppDriver.returnResult(schedule, repeat);
        ((ToggleButton) schedule.findViewById(R.id.enable_schedule_toggle)).setChecked(true);
        AppDriver.tapActionBarItem(schedule);

        plugRow(automation).performClick();
        SmartPlugActivity plug = (SmartPlugActivity) AppDriver.next(automation);
        plug.findViewById(R.id.layout_energy).performClick();
        EnergyLogActivity log = (EnergyLogActivity) AppDriver.next(plug);

        List<?> readings = logAfter(before);
        assertTrue(StandIn.control.received.contains("GET_ENERGY_LOG"));
        // energy on the scheduled days only
        Calendar day = Calendar.getInstance();
        for (Object reading : readings)
        {
            day.setTimeInMillis(((TimedValue) reading).getTimestamp());
            int weekday = day.get(Calendar.DAY_OF_WEEK);
            assertEquals(weekday == Calendar.MONDAY || weekday == Calendar.WEDNESDAY || weekday == Calendar.FRIDAY,
                    ((TimedValue) reading).getValue() > 0);
        }
        View chart = ((ViewGroup) log.findViewById(R.id.chart)).getChildAt(0);
        chart.layout(0, 0, 480, 320);
        chart.draw(new Canvas(Bitmap.createBitmap(480, 320, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void temperatureTileShowsTheClimateSensor() throws Exception
    {
        OGTemperatureActivity screen = (OGTemperatureActivity) AppDriver.openTile(AppDriver.home(), 8);
        TextView name = waitFor(() -> findText(screen.getWindow().getDecorView(), CLIMATE_NAME));

        // its reading comes from the sensor's reply
        String reading = "75" + screen.getString(R.string.fahrenheit);
        waitFor(() -> findText(screen.getWindow().getDecorView(), reading));
        assertEquals(CLIMATE_NAME, name.getText().toString());
    }
}
