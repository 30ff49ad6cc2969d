package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.text;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.model.MenuEntry;
import com.ralvovo.model.NetStats;
import com.ralvovo.protocol.frame.Packet;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.SpeedTestReplies;
import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest
{
    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    /** Home (with its device list loaded) → About → network test. */
    private static OGNetworkTestActivity openNetworkTest() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();
        waitFor(() -> DeviceManager.getInstance().getDevicesForCurrentUser());
        Activity about = AppDriver.openDrawerEntry(home, 8);
        about.findViewById(R.id.network_test_btn).performClick();
        return (OGNetworkTestActivity) AppDriver.next(about);
    }

    private static void pickFirstAgentAndStart(OGNetworkTestActivity test)
    {
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(test.agentListView).performItemClick(0);
        test.findViewById(R.id.start_test_btn).performClick();
    }

    @Test
    public void networkTestRunsAgainstTheRelayAndShowsWhatItReports() throws Exception
    {
        OGNetworkTestActivity test = openNetworkTest();
        SpeedTestReplies.reports.clear();
        pickFirstAgentAndStart(test);

        waitFor(() -> test.getString(R.string.test_completed).equals(text(test, R.id.wait_text)) ? true : null);
        Packet report = waitFor(() -> SpeedTestReplies.reports.get("10001"));
        assertEquals("20001", report.getAttribute("AGENT_UID"));
        assertEquals(test.getString(R.string.test_ping, report.getAttribute("PING") + " ms"), text(test, R.id.ping_result));
        assertEquals(test.getString(R.string.test_download, report.getAttribute("DOWNLOAD") + " kbps"), text(test, R.id.download_result));
        assertEquals(test.getString(R.string.test_upload, report.getAttribute("UPLOAD") + " kbps"), text(test, R.id.upload_result));
        // the relay sends 3 x 8 KB at 100 ms apart: at most 640 kbps either way
        int download = Integer.parseInt(report.getAttribute("DOWNLOAD"));
        int upload = Integer.parseInt(report.getAttribute("UPLOAD"));
        assertTrue(download > 0 && download <= 640);
        assertTrue(upload > 0 && upload <= 640);
    }

    @Test
    public void startingWithoutAnAgentIsRefused() throws Exception
    {
        OGNetworkTestActivity test = openNetworkTest();
        int requests = StandIn.control.received.size();
        test.findViewById(R.id.start_test_btn).performClick();

        assertEquals(test.getString(R.string.select_test_agent), text(test, R.id.wait_text));
        assertFalse(StandIn.control.received.subList(requests, StandIn.control.received.size()).contains("START_TEST"));
    }

    @Test
    public void aTestNotDoneWithinAMinuteIsGivenUp() throws Exception
    {
        OGNetworkTestActivity test = openNetworkTest();
        pickFirstAgentAndStart(test);
        // the checker reads the wall clock: the test began a minute before the relay's results
        // (300 ms away) reach the screen
        test.testStartTime -= 60_000;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertEquals(test.getString(R.string.test_timeout), text(test, R.id.wait_text));
        assertTrue(test.findViewById(R.id.start_test_btn).isEnabled());
    }

    @Test
    public void networkLogShowsTheSessionsStats() throws Exception
    {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("video_statistics", true).commit();
        OGFamilyAppActivity home = AppDriver.home();
        Activity log = AppDriver.openDrawerEntry(home, 9);

        NetStats stats = NetStats.getInstance();
        waitFor(() -> text(log, R.id.network_log_text).contains(stats.buildReport())
                && text(log, R.id.network_log_text).endsWith(stats.getHistoryString()) ? true : null);
        // the sign-in was timed: its connect has ended
        assertTrue(stats.getConnectTime() >= 0);
    }

    @Test
    public void networkLogIsNotOfferedWithoutStatistics() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();

        for (int i = 0; i < home.menuAdapter.getCount(); i++)
        {
            Object item = home.menuAdapter.getItem(i);
            assertFalse(item instanceof MenuEntry && ((MenuEntry) item).id == 9);
        }
    }
}
