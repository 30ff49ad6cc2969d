package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.EventManager;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIn;

/**
 * Pushed messages and the notification settings. The push service (JPush) cannot be had here, so
 * the tests send its message broadcast themselves, as the service does on a device.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest
{
    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    private static void push(Application app, String message)
    {
        Intent intent = new Intent("cn.jpush.android.intent.MESSAGE_RECEIVED").addCategory(app.getPackageName());
        intent.putExtra("cn.jpush.android.MESSAGE", message);
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pushedEventNoticeIsNotifiedAndItsDismissalClearsTheNotifications() throws Exception
    {
        AppDriver.home();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = app.getSystemService(NotificationManager.class);

        push(app, "IDENTIFIER=NO_SUCH_NOTICE|OPU_NAME=Home Hub");
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        push(app, "IDENTIFIER=EVENT_NOTICE|OPU_UID=20001|OPU_NAME=Home Hub|EVENT_ID=9101|EVENT_TIME=2026-08-01 10:00|VALUENAME=DOORSTATE,SMOGSTATE");
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        String expected = String.format(app.getString(R.string.user_event_msg),
                app.getString(R.string.opening_detected) + "," + app.getString(R.string.smoke_detected), "Home Hub", "2026-08-01 10:00");
        assertEquals(expected, posted.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals("9101", shadowOf(posted.get(0).deleteIntent).getSavedIntent().getStringExtra("EVENT_ID"));

        posted.get(0).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // an over-current event is told as such, not as a gas leak
        push(app, "IDENTIFIER=OVERCURRENT_DETECTED|OPU_UID=20001|OPU_NAME=Home Hub|EVENT_ID=9102|EVENT_TIME=2026-08-01 10:05|VALUENAME=OVERCURRENTSTATE");
        expected = String.format(app.getString(R.string.user_event_msg), "Over-current detected", "Home Hub", "2026-08-01 10:05");
        assertEquals(expected, shadowOf(manager).getAllNotifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    private static OGNotificationSettingsActivity openSettings() throws Exception
    {
        return (OGNotificationSettingsActivity) AppDriver.openDrawerEntry(AppDriver.home(), 6);
    }

    @Test
    public void changedSettingsAreKeptByTheServerAndShownAfterSigningInAgain() throws Exception
    {
        // push and its sound off (a user who never set them has both on), the third tone
        OGNotificationSettingsActivity settings = openSettings();
        CheckBox push = (CheckBox) settings.findViewById(R.id.push_notification_check);
        CheckBox audio = (CheckBox) settings.findViewById(R.id.push_audio_check);
        push.setChecked(true);
        push.performClick();
        audio.setChecked(true);
        audio.performClick();
        ((ListView) settings.findViewById(R.id.alert_tone_list)).performItemClick(null, 2, 2);
        waitFor(() -> StandIn.control.received.contains("SET_ALERT_TONE") ? true : null);

        // a fresh start of the app knows nothing of the settings until the server sends them
        AppDriver.signOut();
        EventManager.getInstance().setPushNotificationEnabled(true);
        EventManager.getInstance().setPushAudioEnabled(true);
        EventManager.getInstance().setAlertTone(null);
        OGNotificationSettingsActivity reopened = openSettings();
        waitFor(() -> shows(reopened, false, false, 2));

        // the phone's next user, who never set them, sees the defaults and not the settings above
        AppDriver.signOut();
        OGNotificationSettingsActivity other = (OGNotificationSettingsActivity) AppDriver.openDrawerEntry(AppDriver.homeAs("0987654321", "guest"), 6);
        waitFor(() -> shows(other, true, true, 0));
    }

    /** True once the settings screen shows these values, else null. */
    private static Boolean shows(OGNotificationSettingsActivity settings, boolean push, boolean audio, int tone)
    {
        return ((CheckBox) settings.findViewById(R.id.push_notification_check)).isChecked() == push
                && ((CheckBox) settings.findViewById(R.id.push_audio_check)).isChecked() == audio
                && ((ListView) settings.findViewById(R.id.alert_tone_list)).getCheckedItemPosition() == tone ? true : null;
    }
}
