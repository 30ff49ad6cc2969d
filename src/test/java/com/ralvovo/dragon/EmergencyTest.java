package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.protocol.command.CommandType;
import com.ralvovo.protocol.command.MessageCategory;
import com.ralvovo.protocol.frame.Packet;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.function.Predicate;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.ControlServer;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class EmergencyTest
{
    /** The stand-in's uid of the signed-in user (devices.txt). */
    private static final String UID = "10001";

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    /** The home screen; the dialogs shown from here on are this test's. */
    private static OGFamilyAppActivity home() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();
        firstDialog = ShadowDialog.getShownDialogs().size();
        return home;
    }

    /** Dialogs shown before this test's home screen (earlier tests') are not looked at. */
    private static int firstDialog;

    /** The first dialog shown on this test's screens that matches, once it shows. */
    private static Dialog dialogShowing(Predicate<Dialog> match)
    {
        return waitFor(() -> {
            List<Dialog> shown = ShadowDialog.getShownDialogs();
            for (Dialog dialog : shown.subList(firstDialog, shown.size()))
            {
                if (dialog.isShowing() && match.test(dialog))
                    return dialog;
            }
            return null;
        });
    }

    /** The emergency screen, opened from its tile on the home screen. */
    private static OGEmergencyActivity openEmergency(OGFamilyAppActivity home)
    {
        home.adapter.getView(4, null, home.gridView).findViewById(R.id.grid_item_layout).performClick();
        return (OGEmergencyActivity) AppDriver.next(home);
    }

    private static View panicButton(Activity screen)
    {
        return waitFor(() -> screen.findViewById(R.id.emergencybtn));
    }

    private static void touch(View button, int action)
    {
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 10, 10, 0));
    }

    /** The alert dialog on screen that shows this message, once it shows. */
    private static AlertDialog dialogShowing(String message)
    {
        return (AlertDialog) dialogShowing(dialog -> {
            TextView text = dialog.findViewById(android.R.id.message);
            return text != null && message.equals(text.getText().toString());
        });
    }

    private static String state(OGEmergencyActivity screen)
    {
        return AppDriver.text(screen, R.id.emergency_state);
    }

    /** Taps the panic button and answers the siren question with the given button. */
    private static void tapPanic(OGEmergencyActivity screen, int answer)
    {
        View button = panicButton(screen);
        touch(button, MotionEvent.ACTION_DOWN);
        touch(button, MotionEvent.ACTION_UP);
        dialogShowing(screen.getString(R.string.trig_siren)).getButton(answer).performClick();
    }

    private static void push(String group, String... pairs) throws Exception
    {
        Packet packet = ControlServer.packet(UID, MessageCategory.INFO, CommandType.PUSH_TO_ONE_IMMED, group);
        for (int i = 0; i < pairs.length; i += 2)
            packet.setAttribute(pairs[i], pairs[i + 1]);
        assertTrue("the phone is signed in", StandIn.control.push(UID, packet));
    }

    @Test
    public void confirmedPanicSoundsTheHubsSiren() throws Exception
    {
        OGEmergencyActivity screen = openEmergency(home());
        assertEquals(screen.getString(R.string.emergency_siren_off, "Home Hub"), state(screen));

        tapPanic(screen, DialogInterface.BUTTON_POSITIVE);

        String sounding = screen.getString(R.string.emergency_siren_on, "Home Hub");
        waitFor(() -> sounding.equals(state(screen)) ? true : null);
        assertTrue(StandIn.control.received.contains("PANIC"));
    }

    @Test
    public void cancelledPanicSendsNothing() throws Exception
    {
        OGEmergencyActivity screen = openEmergency(home());
        int panics = Collections.frequency(StandIn.control.received, "PANIC");

        tapPanic(screen, DialogInterface.BUTTON_NEGATIVE);
        Thread.sleep(500);

        assertEquals(panics, Collections.frequency(StandIn.control.received, "PANIC"));
        assertEquals(screen.getString(R.string.emergency_siren_off, "Home Hub"), state(screen));
    }

    @Test
    public void holdingThePanicButtonTurnsTheSirenOff() throws Exception
    {
        OGEmergencyActivity screen = openEmergency(home());
        tapPanic(screen, DialogInterface.BUTTON_POSITIVE);
        String sounding = screen.getString(R.string.emergency_siren_on, "Home Hub");
        waitFor(() -> sounding.equals(state(screen)) ? true : null);

        touch(panicButton(screen), MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));

        String off = screen.getString(R.string.emergency_siren_off, "Home Hub");
        waitFor(() -> off.equals(state(screen)) ? true : null);
        assertTrue(StandIn.control.received.contains("TURN_OFF_SIREN"));
    }

    @Test
    public void pressAfterACancelledTapNeedsTheWholeHold() throws Exception
    {
        OGEmergencyActivity screen = openEmergency(home());
        tapPanic(screen, DialogInterface.BUTTON_NEGATIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        int offs = Collections.frequency(StandIn.control.received, "TURN_OFF_SIREN");

        touch(panicButton(screen), MotionEvent.ACTION_DOWN);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        Thread.sleep(500);

        assertEquals(offs, Collections.frequency(StandIn.control.received, "TURN_OFF_SIREN"));
    }

    @Test
    public void serverMessageShowsANotice() throws Exception
    {
        home();
        push("MESSAGE", "CONTENT", "Maintenance tonight at 2:00");

        dialogShowing("Maintenance tonight at 2:00");
    }

    @Test
    public void userNoticeShowsANotice() throws Exception
    {
        OGFamilyAppActivity home = home();
        push("ADD_USER_NOTICE", "OPU_UID", "20001", "OPU_NAME", "Home Hub", "OWNER_FIRST_NAME", "Amy",
                "OWNER_LAST_NAME", "Lin");

        dialogShowing(home.getString(R.string.added_as_user, "Amy Lin", "Home Hub"));
    }

    @Test
    public void firmwareUpgradeNoticeAsksAndUpgrades() throws Exception
    {
        OGFamilyAppActivity home = home();
        push("IPD_UPGRADE_NOTICE", "NUM", "1");

        String devices = "Home Hub: Home Hub\nHome Hub: Front Door Camera\n";
        dialogShowing(String.format(home.getString(R.string.upgrade_fllow_devices), devices))
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        dialogShowing(home.getString(R.string.upgrade_success_content));
        assertTrue(StandIn.control.received.contains("REQUEST_UPGRADE_IPD_LIST"));
    }

    @Test
    public void hotlineListDialsThePickedNumber() throws Exception
    {
        OGFamilyAppActivity home = home();
        while (shadowOf(home).getNextStartedActivity() != null)
            ;
        push("HOTLINE_LIST", "OPU_UID", "20001", "PHONE_NUM", "886912000111", "PHONE_NUM", "886912000222");

        AlertDialog hotline = (AlertDialog) dialogShowing(
                dialog -> dialog instanceof AlertDialog && ((AlertDialog) dialog).getListView() != null);
        shadowOf(hotline).clickOnItem(1);

        Intent call = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:+886912000222", call.getDataString());
    }

    @Test
    public void nonWifiNoticeCanBeTurnedOff() throws Exception
    {
        AppDriver.useNetwork(ConnectivityManager.TYPE_MOBILE);
        OGFamilyAppActivity home = home();

        dialogShowing(home.getString(R.string.non_wifi_network_notice)).getButton(DialogInterface.BUTTON_NEGATIVE)
                .performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(PreferenceManager.getDefaultSharedPreferences(home)
                .getBoolean("preferences_non_wifi_network_notification", true));
    }

    @Test
    public void signInElsewhereEndsTheSessionWithANotice() throws Exception
    {
        OGFamilyAppActivity home = home();
        push("SERVERMESSAGE", "CONTENT", "OFFLINE");

        dialogShowing(home.getString(R.string.loginerr_kickout));
        assertFalse(OGApplication.getInstance().getSessionState().isLoggedIn);
    }
}
