package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowInstrumentation.getInstrumentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.arm.OGArmActivity;
import com.ralvovo.dragon.arm.OGArmDetailActivity;
import com.ralvovo.dragon.arm.OGArmScheduleActivity;
import com.ralvovo.dragon.arm.OGArmScheduleRepeatPatternActivity;
import com.ralvovo.dragon.arm.OGSleepModeActivity;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.Schedule;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import antistatic.spinnerwheel.AbstractWheel;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class ArmTest
{
    /** The stand-in's hub (devices.txt), armed at the start. */
    private static final String HUB = "20001";

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    /** The arm screen inside the tab host the arm tile opens, once it shows the hub's page. */
    private static OGArmActivity openArm() throws Exception
    {
        // the Armed tile is tapped once the app has taken this sign-in's device lists (a late one
        // would undo the page's arm changes)
        OGFamilyAppActivity home = AppDriver.settled(DeviceManager.getInstance(), "IPDLIST", AppDriver::home);
        ArmTabActivity tabs = (ArmTabActivity) AppDriver.openTile(home, 3);
        assertEquals("arm_tabarm", tabs.getTabHost().getCurrentTabTag());
        // Robolectric does not run a tab's embedded activity (LocalActivityManager), so the arm
        // tab's screen is started here with the intent the tab holds.
        OGArmActivity arm = (OGArmActivity) AppDriver.start(new Intent(tabs, OGArmActivity.class)
                .putExtra("com.ralvovo.dragon.arm.OGArmActivity.LeftButtonType", 2));
        waitFor(() -> ((ViewPager) arm.findViewById(R.id.armPager)).getChildCount() > 0 ? arm : null);
        return arm;
    }

    /** The status icon the hub's page shows, once it is the expected one. */
    private static void waitForStatus(OGArmActivity arm, int statusId)
    {
        waitFor(() -> {
            View page = ((ViewPager) arm.findViewById(R.id.armPager)).getChildAt(0);
            return page != null && page.findViewById(statusId).getVisibility() == View.VISIBLE ? page : null;
        });
    }

    private static View page(OGArmActivity arm)
    {
        return ((ViewPager) arm.findViewById(R.id.armPager)).getChildAt(0);
    }

    private static OpuInfo hub()
    {
        return DeviceManager.getInstance().getDevice(HUB);
    }

    /** Waits until the app has taken a device list newer than the one this hub object came from. */
    private static void freshList(OpuInfo earlier)
    {
        waitFor(() -> hub() != null && hub() != earlier ? Boolean.TRUE : null);
    }

    @Test
    public void disarmAndArmFromTheHomeTile() throws Exception
    {
        OGArmActivity arm = openArm();
        waitForStatus(arm, R.id.armStatus);

        page(arm).findViewById(R.id.disArmBtn).performClick();
        waitForStatus(arm, R.id.disarmStatus);
        assertFalse(hub().isAuthPrimary());
        assertTrue(StandIn.control.received.contains("SET_ARM_OFF"));

        // a fresh device list from the server keeps the hub disarmed
        OpuInfo earlier = hub();
        ActionDispatcher.getInstance().requestIpdList();
        freshList(earlier);
        waitForStatus(arm, R.id.disarmStatus);

        page(arm).findViewById(R.id.armBtn).performClick();
        waitForStatus(arm, R.id.armStatus);
        assertTrue(hub().isAuthPrimary());
    }

    @Test
    public void stayModeShowsOnThePage() throws Exception
    {
        OGArmActivity arm = openArm();
        page(arm).findViewById(R.id.stayModeBtn).performClick();
        waitForStatus(arm, R.id.stayModeStatus);
        assertTrue(hub().isAuthSecondary());

        page(arm).findViewById(R.id.armBtn).performClick();
        waitForStatus(arm, R.id.armStatus);
    }

    @Test
    public void scheduleWithTheSameArmAndDisarmTimeIsRefused() throws Exception
    {
        OGArmActivity arm = openArm();
        AppDriver.tapActionBarItem(arm);
        OGArmDetailActivity detail = (OGArmDetailActivity) AppDriver.next(arm);
        detail.findViewById(R.id.scheduleView).performClick();
        OGArmScheduleActivity schedule = (OGArmScheduleActivity) AppDriver.next(detail);

        // 7:00 AM as the disarm time too
        ((AbstractWheel) schedule.findViewById(R.id.disarm_hour_wheel)).setCurrentItem(6);
        ((AbstractWheel) schedule.findViewById(R.id.disarm_ampm_wheel)).setCurrentItem(0);
        AppDriver.tapActionBarItem(schedule);
        assertEquals(schedule.getString(R.string.arm_disarm_schedule_conflict), AppDriver.latestDialogMessage());
        assertFalse(schedule.isFinishing());
        assertFalse(StandIn.control.received.contains("SET_ARMING_SCHEDULE"));

        // 10:00 PM is accepted; the server keeps it and the detail screen shows it enabled
        ShadowAlertDialog.reset();
        ((AbstractWheel) schedule.findViewById(R.id.disarm_hour_wheel)).setCurrentItem(9);
        ((AbstractWheel) schedule.findViewById(R.id.disarm_ampm_wheel)).setCurrentItem(1);
        AppDriver.tapActionBarItem(schedule);
        assertTrue(schedule.isFinishing());
        waitFor(() -> StandIn.control.received.contains("SET_ARMING_SCHEDULE") ? Boolean.TRUE : null);
    }

    private static OGArmScheduleActivity openSchedule(OGArmActivity arm)
    {
        AppDriver.tapActionBarItem(arm);
        OGArmDetailActivity detail = (OGArmDetailActivity) AppDriver.next(arm);
        detail.findViewById(R.id.scheduleView).performClick();
        return (OGArmScheduleActivity) AppDriver.next(detail);
    }

    private static void setWheel(Activity screen, int wheel, int item)
    {
        ((AbstractWheel) screen.findViewById(wheel)).setCurrentItem(item);
    }

    @Test
    public void storedScheduleOpensForEditingAndKeepsWhatIsNotChanged() throws Exception
    {
        OGArmActivity arm = openArm();
        OGArmScheduleActivity schedule = openSchedule(arm);
        // 9:15 PM to 6:30 AM in stay mode
        setWheel(schedule, R.id.arm_hour_wheel, 8);
        setWheel(schedule, R.id.arm_minute_wheel, 15);
        setWheel(schedule, R.id.arm_ampm_wheel, 1);
        setWheel(schedule, R.id.disarm_hour_wheel, 5);
        setWheel(schedule, R.id.disarm_minute_wheel, 30);
        setWheel(schedule, R.id.disarm_ampm_wheel, 0);
        ListView modes = (ListView) schedule.findViewById(R.id.armmodeChooseListView);
        modes.performItemClick(null, 1, 1);
        AppDriver.tapActionBarItem(schedule);
        waitFor(() -> EventManager.getInstance().getArmingSchedule(HUB) != null
                && "2115".equals(EventManager.getInstance().getArmingSchedule(HUB).getStartTime()) ? Boolean.TRUE : null);

        // opened again, the screen shows the stored schedule
        schedule = openSchedule(arm);
        assertEquals("09:15 PM", AppDriver.text(schedule, R.id.schedulearmText));
        assertEquals("06:30 AM", AppDriver.text(schedule, R.id.scheduledisarmText));
        assertEquals(schedule.getString(R.string.everyday), AppDriver.text(schedule, R.id.repeatText));
        assertEquals(schedule.getString(R.string.sleep_mode), AppDriver.text(schedule, R.id.arm_mode_value));
        assertTrue(((ToggleButton) schedule.findViewById(R.id.enable_schedule_toggle)).isChecked());

        // back from the repeat picker without a choice, it is still the stored schedule being edited
        schedule.findViewById(R.id.repeatView).performClick();
        getInstrumentation().callActivityOnPause(schedule);
        OGArmScheduleRepeatPatternActivity repeat = (OGArmScheduleRepeatPatternActivity) AppDriver.next(schedule);
        repeat.onBackPressed();
        AppDriver.returnResult(schedule, repeat);
        getInstrumentation().callActivityOnResume(schedule);
        assertEquals(View.VISIBLE, schedule.findViewById(R.id.has_schedule_view).getVisibility());
        assertEquals(schedule.getString(R.string.edit_schedule), AppDriver.text(schedule, R.id.gd_action_bar_title));

        // only the arm hour changes: the rest goes back as it was stored
        setWheel(schedule, R.id.arm_hour_wheel, 9);
        AppDriver.tapActionBarItem(schedule);
        waitFor(() -> "2215".equals(EventManager.getInstance().getArmingSchedule(HUB).getStartTime()) ? Boolean.TRUE : null);
        Schedule stored = EventManager.getInstance().getArmingSchedule(HUB);
        assertEquals("0630", stored.getEndTime());
        assertEquals("1111111", stored.getRepeat());
        assertEquals("2", stored.getMode());
        assertEquals("1", stored.getStatus());

        // removed, so the hub has no schedule for the next screen
        schedule = openSchedule(arm);
        schedule.findViewById(R.id.remove_schedule_view).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> StandIn.control.received.contains("REM_ARMING_SCHEDULE") ? Boolean.TRUE : null);
    }

    /** The stay mode profile from the arm page's detail, once it lists the sensor with this name. */
    private static OGSleepModeActivity openSleepMode(OGArmActivity arm, String sensor)
    {
        AppDriver.tapActionBarItem(arm);
        OGArmDetailActivity detail = (OGArmDetailActivity) AppDriver.next(arm);
        detail.findViewById(R.id.staymodeView).performClick();
        OGSleepModeActivity sleepMode = (OGSleepModeActivity) AppDriver.next(detail);
        waitFor(() -> AppDriver.findText(sleepMode.getWindow().getDecorView(), sensor));
        return sleepMode;
    }

    private static CheckBox sleepToggle(OGSleepModeActivity sleepMode, String sensor)
    {
        View row = (View) AppDriver.findText(sleepMode.getWindow().getDecorView(), sensor).getParent();
        return (CheckBox) row.findViewById(R.id.sleepToggleBtn);
    }

    @Test
    public void stayModeProfileKeepsTheSensorsPicked() throws Exception
    {
        OGArmActivity arm = openArm();
        OGSleepModeActivity sleepMode = openSleepMode(arm, "Living Room Motion");
        assertTrue(StandIn.control.received.contains("GET_SLEEP_PROFILE"));
        assertFalse(sleepToggle(sleepMode, "Back Door").isChecked());
        assertFalse(sleepToggle(sleepMode, "Living Room Motion").isChecked());

        // a door sensor and a motion sensor (whose status goes as a code) join the profile
        sleepToggle(sleepMode, "Back Door").performClick();
        sleepToggle(sleepMode, "Living Room Motion").performClick();
        AppDriver.tapActionBarItem(sleepMode);
        assertTrue(sleepMode.isFinishing());
        waitFor(() -> StandIn.control.received.contains("SAVE_SLEEP_PROFILE") ? Boolean.TRUE : null);

        OGSleepModeActivity again = openSleepMode(arm, "Back Door");
        waitFor(() -> sleepToggle(again, "Back Door").isChecked() ? Boolean.TRUE : null);
        assertTrue(sleepToggle(again, "Living Room Motion").isChecked());
    }
}
