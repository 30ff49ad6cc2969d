package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.findText;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceStateManager;
import com.ralvovo.dragon.activitytracker.OGActivityLogsActivity;
import com.ralvovo.dragon.activitytracker.OGActivityTrackerActivity;
import com.ralvovo.dragon.dispenser.OGDispenserActivity;
import com.ralvovo.dragon.dispenser.PillDispenserSettingActivity;
import com.ralvovo.model.PillDispenserSchedule;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import antistatic.spinnerwheel.AbstractWheel;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class DispenserTest
{
    /** The stand-in's hub and its pill dispenser (devices.txt). */
    private static final String HUB = "20001";
    private static final String PILL_BOX = "40010";

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    /** The pill dispenser overview, once it shows the pill box. */
    private static OGDispenserActivity openDispenser() throws Exception
    {
        OGDispenserActivity screen = (OGDispenserActivity) AppDriver.openTile(AppDriver.home(), 9);
        waitFor(() -> findText(screen.getWindow().getDecorView(), "Pill Box"));
        return screen;
    }

    /** The schedule of the pill box, opened from its row. */
    private static PillDispenserSettingActivity openSchedule(OGDispenserActivity dispenser)
    {
        View row = findText(dispenser.getWindow().getDecorView(), "Pill Box");
        while (row.findViewById(R.id.pill_dispenser_layout) == null)
            row = (View) row.getParent();
        row.findViewById(R.id.pill_dispenser_layout).performClick();
        return (PillDispenserSettingActivity) AppDriver.next(dispenser);
    }

    private static void save(PillDispenserSettingActivity schedule)
    {
        AppDriver.tapActionBarItem(schedule);
    }

    @Test
    public void dispenserScreenShowsTheSchedule() throws Exception
    {
        OGDispenserActivity dispenser = openDispenser();
        View root = dispenser.getWindow().getDecorView();
        // the hub's schedule is on, and the doses of the past days were taken
        waitFor(() -> findText(root, dispenser.getString(R.string.enabled)));
        waitFor(() -> {
            View date = dispenser.findViewById(R.id.pill_taken_date_layout2);
            return date != null && ((TextView) date).getText().length() > 0 ? date : null;
        });
        assertEquals(View.VISIBLE, dispenser.findViewById(R.id.pill_taken_layout2).getVisibility());

        PillDispenserSettingActivity schedule = openSchedule(dispenser);
        assertEquals("08:00 AM", AppDriver.text(schedule, R.id.pill_dispenser_time1_Text));
    }

    @Test
    public void savingAScheduleReachesTheServer() throws Exception
    {
        PillDispenserSettingActivity schedule = openSchedule(openDispenser());
        // a second time, 9:30 PM, on the second slot's wheels
        schedule.findViewById(R.id.addView).performClick();
        schedule.findViewById(R.id.pill_dispenser_time2_View).performClick();
        ((AbstractWheel) schedule.findViewById(R.id.pill_dispenser_time2_hour_wheel)).setCurrentItem(8);
        ((AbstractWheel) schedule.findViewById(R.id.pill_dispenser_time2_minute_wheel)).setCurrentItem(3);
        ((AbstractWheel) schedule.findViewById(R.id.pill_dispenser_time2_ampm_wheel)).setCurrentItem(1);
        assertEquals("09:30 PM", AppDriver.text(schedule, R.id.pill_dispenser_time2_Text));

        save(schedule);
        assertEquals(schedule.getString(R.string.pill_sync_notice), AppDriver.latestDialogMessage());

        // what the server keeps comes back when asked again
        PillDispenserSchedule kept = DeviceStateManager.getInstance().getDispenser(PILL_BOX);
        kept.clearTimes();
        ActionDispatcher.getInstance().requestCtrlScheduleBySensor(HUB, PILL_BOX);
        waitFor(() -> "2130".equals(DeviceStateManager.getInstance().getDispenser(PILL_BOX).getTimes()[1]) ? true : null);
        assertEquals("0800", DeviceStateManager.getInstance().getDispenser(PILL_BOX).getTimes()[0]);
    }

    @Test
    public void slotsWithANoonTimeComeBackInOrder() throws Exception
    {
        OGDispenserActivity dispenser = openDispenser();
        View row = waitFor(() -> findText(dispenser.getWindow().getDecorView(), "Vitamin Box"));
        while (row.findViewById(R.id.pill_dispenser_layout) == null)
            row = (View) row.getParent();
        row.findViewById(R.id.pill_dispenser_layout).performClick();
        PillDispenserSettingActivity schedule = (PillDispenserSettingActivity) AppDriver.next(dispenser);
        // 08:00 AM is there; 06:10 PM and 12:40 PM are added in that order
        schedule.findViewById(R.id.addView).performClick();
        ((AbstractWheel) schedule.findViewById(R.id.pill_dispenser_time2_hour_wheel)).setCurrentItem(5);
        ((AbstractWheel) schedule.findViewById(R.id.pill_dispenser_time2_minute_wheel)).setCurrentItem(1);
        ((AbstractWheel) schedule.findViewById(R.id.pill_dispenser_time2_ampm_wheel)).setCurrentItem(1);
        schedule.findViewById(R.id.addView).performClick();
        ((AbstractWheel) schedule.findViewById(R.id.pill_dispenser_time3_hour_wheel)).setCurrentItem(11);
        ((AbstractWheel) schedule.findViewById(R.id.pill_dispenser_time3_minute_wheel)).setCurrentItem(4);
        ((AbstractWheel) schedule.findViewById(R.id.pill_dispenser_time3_ampm_wheel)).setCurrentItem(1);
        assertEquals("06:10 PM", AppDriver.text(schedule, R.id.pill_dispenser_time2_Text));
        assertEquals("12:40 PM", AppDriver.text(schedule, R.id.pill_dispenser_time3_Text));
        save(schedule);
        waitFor(() -> !DeviceStateManager.getInstance().getDispenser("40012").getTimes()[2].isEmpty() ? true : null);

        row.findViewById(R.id.pill_dispenser_layout).performClick();
        PillDispenserSettingActivity again = (PillDispenserSettingActivity) AppDriver.next(dispenser);
        assertEquals("08:00 AM", AppDriver.text(again, R.id.pill_dispenser_time1_Text));
        assertEquals("12:40 PM", AppDriver.text(again, R.id.pill_dispenser_time2_Text));
        assertEquals("06:10 PM", AppDriver.text(again, R.id.pill_dispenser_time3_Text));
    }

    @Test
    public void theSameTimeTwiceIsRefused() throws Exception
    {
        PillDispenserSettingActivity schedule = openSchedule(openDispenser());
        int saves = Collections.frequency(StandIn.control.received, "CTRL_SCHEDULE");
        // the slot the add button shows, set to the first slot's time
        int[] views = { R.id.pill_dispenser_time2_View, R.id.pill_dispenser_time3_View, R.id.pill_dispenser_time4_View };
        int[][] wheels = {
                { R.id.pill_dispenser_time2_hour_wheel, R.id.pill_dispenser_time2_minute_wheel, R.id.pill_dispenser_time2_ampm_wheel },
                { R.id.pill_dispenser_time3_hour_wheel, R.id.pill_dispenser_time3_minute_wheel, R.id.pill_dispenser_time3_ampm_wheel },
                { R.id.pill_dispenser_time4_hour_wheel, R.id.pill_dispenser_time4_minute_wheel, R.id.pill_dispenser_time4_ampm_wheel } };
        int[] texts = { R.id.pill_dispenser_time2_Text, R.id.pill_dispenser_time3_Text, R.id.pill_dispenser_time4_Text };
        int[] first = { R.id.pill_dispenser_time1_hour_wheel, R.id.pill_dispenser_time1_minute_wheel, R.id.pill_dispenser_time1_ampm_wheel };
        int slot = 0;
        while (schedule.findViewById(views[slot]).getVisibility() == View.VISIBLE)
            slot++;
        schedule.findViewById(R.id.addView).performClick();
        for (int i = 0; i < 3; i++)
            ((AbstractWheel) schedule.findViewById(wheels[slot][i]))
                    .setCurrentItem(((AbstractWheel) schedule.findViewById(first[i])).getCurrentItem());
        assertEquals(AppDriver.text(schedule, R.id.pill_dispenser_time1_Text), AppDriver.text(schedule, texts[slot]));

        save(schedule);

        assertEquals(schedule.getString(R.string.pill_same_time_setting), AppDriver.latestDialogMessage());
        Thread.sleep(300);
        assertEquals(saves, Collections.frequency(StandIn.control.received, "CTRL_SCHEDULE"));
        assertFalse(schedule.isFinishing());
    }

    @Test
    public void activityTrackerShowsTheSensorsActivity() throws Exception
    {
        OGActivityTrackerActivity tracker = (OGActivityTrackerActivity) AppDriver.openTile(AppDriver.home(), 10);
        View logs = waitFor(() -> {
            View row = tracker.findViewById(R.id.activity_logs);
            return row != null && row.getVisibility() == View.VISIBLE ? row : null;
        });
        assertEquals(View.GONE, tracker.findViewById(R.id.no_sensor).getVisibility());

        logs.performClick();
        OGActivityLogsActivity log = (OGActivityLogsActivity) AppDriver.next(tracker);
        ListView list = (ListView) log.findViewById(R.id.activity_logs_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3 ? true : null);
        assertTrue(StandIn.control.received.contains("GET_ACTIVITY_DATA"));
    }
}
