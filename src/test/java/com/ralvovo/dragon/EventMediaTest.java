package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.panic;
import static com.ralvovo.dragon.AppDriver.shown;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.AppDriver.OtherPhone;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.model.DeviceRecord;
import com.ralvovo.model.RectangleFenceView;
import com.ralvovo.util.UrlHelper;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIn;
import standin.StandInCamera;

@RunWith(RobolectricTestRunner.class)
public class EventMediaTest
{
    /** The stand-in's user whose cameras keep recordings, and those cameras (devices.txt). */
    private static final String USER = "0913000100";
    private static final String PASSWORD = "replay";
    private static final String CAMERA = "30100";
    /** The hub's other owner, who deletes its events on another phone (devices.txt, AccountReplies' profile). */
    private static final String HUB = "20100";
    private static final String OTHER_USER = "0913000101";
    private static final String OTHER_PASSWORD = "garage";
    /** AppDriver's user's hub, whose one camera keeps no recordings; the same other owner has it too (devices.txt). */
    private static final String HOME_HUB = "20001";

    private OGFamilyAppActivity home;
    private DeviceRecord event;
    private Activity detail;

    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    /** The events screen the home tile opens. */
    /** The position of the event in the events screen's list, once it shows. */
    private static int eventAt(Activity events, DeviceRecord event)
    {
        return waitFor(() -> {
            ListView list = (ListView) events.findViewById(R.id.eventListView);
            for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
            {
                if (((DeviceRecord) list.getAdapter().getItem(i)).getId().equals(event.getId()))
                    return i;
            }
            return null;
        });
    }

    /** The event's row in the events screen, once it shows. */
    private static View eventRow(Activity events, DeviceRecord event)
    {
        int at = eventAt(events, event);
        ListView list = (ListView) events.findViewById(R.id.eventListView);
        return list.getAdapter().getView(at, null, list);
    }

    /** Signs in, sounds the panic and opens the event's detail from the events screen. */
    private void openDetail() throws Exception
    {
        openDetail(USER, PASSWORD);
    }

    /** Signs in as this user, sounds the panic and opens the event's detail from the events screen. */
    private void openDetail(String user, String password) throws Exception
    {
        home = AppDriver.home(user, password);
        event = panic(home);
        Activity events = AppDriver.openTile(home, 1);
        int at = eventAt(events, event);
        ListView list = (ListView) events.findViewById(R.id.eventListView);
        list.performItemClick(list.getAdapter().getView(at, null, list), at, at);
        detail = AppDriver.next(events);
    }

    /** The detail's list of the event's cameras, once it shows them both. */
    private ListView snapshotRows()
    {
        return snapshotRows(2);
    }

    /** The detail's list of the event's cameras, once it shows this many. */
    private ListView snapshotRows(int cameras)
    {
        return waitFor(() -> {
            ListView list = (ListView) detail.findViewById(R.id.eventDetailListView);
            return list.getAdapter() != null && list.getAdapter().getCount() == cameras ? list : null;
        });
    }

    /** The clip screen the camera's row in the detail opens. */
    private Activity openClip(ListView rows, int row)
    {
        rows.performItemClick(rows.getAdapter().getView(row, null, rows), row, row);
        return AppDriver.next(detail);
    }

    /**
     * The hub's other owner deletes the event on their phone: the clip's screen says who and leads
     * to the storage screens, whose replay tab is opened.
     */
    private Activity openReplay(Activity clip, String hub) throws Exception
    {
        try (OtherPhone amy = new OtherPhone(OTHER_USER, OTHER_PASSWORD))
        {
            amy.request(amy.packet("DEL_EVENT", "OPU_UID", hub, "EVENT_ID", event.getId()), "DEL_EVENT_ACK");
        }
        confirmAll(clip.getString(R.string.del_event_by, event.getId(), "Chen", "Amy"));
        TabActivity tabs = (TabActivity) AppDriver.next(clip);
        tabs.getTabWidget().getChildTabViewAt(1).performClick();
        assertEquals("storage_tabreplay", tabs.getTabHost().getCurrentTabTag());
        // Robolectric runs no screen inside a tab: the replay tab's screen is started with the tab's intent
        return AppDriver.start(new Intent().setClassName(tabs, "com.ralvovo.dragon.event.OGReplayActivity"));
    }

    /** Taps OK on each dialog that shows this message. */
    private static void confirmAll(String message)
    {
        AppDriver.dialogShowing(message);
        for (Dialog dialog : ShadowDialog.getShownDialogs())
        {
            TextView text = dialog.findViewById(android.R.id.message);
            if (dialog.isShowing() && text != null && message.equals(text.getText().toString()))
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }

    /**
     * Draws the screen, as the device does on its next frame, and lets this much time pass. The
     * replay's file bars lay themselves out when drawn; Robolectric draws nothing by itself.
     */
    private static void drawAndWait(Activity screen, long millis)
    {
        View root = screen.getWindow().getDecorView();
        root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static int cameraColor()
    {
        return 0xFF000000 | StandInCamera.camera(CAMERA).color();
    }

    /** Whether two colours differ by no more than a JPEG's rounding in each channel. */
    private static boolean near(int expected, int actual)
    {
        for (int shift = 0; shift < 24; shift += 8)
        {
            if (Math.abs((expected >> shift & 0xFF) - (actual >> shift & 0xFF)) > 3)
                return false;
        }
        return true;
    }

    @Test
    public void detailShowsTheCamerasSnapshotsAndASnapshotPlaysItsClip() throws Exception
    {
        openDetail();
        ListView rows = snapshotRows();
        assertEquals("Driveway Camera", AppDriver.text(detail, R.id.eventItemText));
        // the camera's snapshot replaces the blank picture: its picture size (SIZE 2) and colour
        Bitmap snapshot = waitFor(() -> {
            View row = rows.getAdapter().getView(0, null, rows);
            Object icon = ((ImageView) row.findViewById(R.id.event_camera_icon)).getDrawable();
            Bitmap picture = icon instanceof BitmapDrawable ? ((BitmapDrawable) icon).getBitmap() : null;
            return picture != null && picture.getWidth() == 320 && picture.getHeight() == 240 ? picture : null;
        });
        assertTrue(near(cameraColor(), snapshot.getPixel(160, 120)));
        // the opened event is no longer new in the events screen
        Activity again = AppDriver.openTile(home, 1);
        waitFor(() -> eventRow(again, event).findViewById(R.id.redStatusImage).getVisibility() == View.INVISIBLE ? true : null);

        Activity clip = openClip(snapshotRows(), 0);
        View play = clip.findViewById(R.id.playView);
        waitFor(() -> shown(clip.findViewById(R.id.historyView)));
        // Snapshot saves the clip's picture into the app's folder, made if the phone has none yet
        File folder = new File(Environment.getExternalStorageDirectory(), UrlHelper.getHomePath());
        assertFalse(folder.exists());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppDriver.tapActionBarItem(clip);
        AppDriver.tapPopupItem(clip.getString(R.string.snapshot));
        File saved = waitFor(() -> {
            File[] files = folder.listFiles();
            return files != null && files.length == 1 && files[0].length() > 0 ? files[0] : null;
        });
        assertTrue(near(cameraColor(), BitmapFactory.decodeFile(saved.getPath()).getPixel(160, 120)));
        play.performClick();
        ProgressBar seek = (ProgressBar) clip.findViewById(R.id.videoSeekBar);
        // the clip's decoded frame (exact colour) replaces the snapshot (a JPEG, near it)
        AppDriver.showing(() -> seek.getProgress() > 0 ? shown(clip.findViewById(R.id.historyView)) : null, cameraColor());
        // the two-second clip ends and the player is ready to play it again
        waitFor(() -> play.getVisibility() == View.VISIBLE && seek.getProgress() == 0 ? true : null);
        assertEquals("0:02", AppDriver.text(clip, R.id.end));
    }

    @Test
    public void replayListsTheCamerasRecordingsAndPlaysOne() throws Exception
    {
        openDetail();
        Activity clip = openClip(snapshotRows(), 0);
        Activity replay = openReplay(clip, HUB);

        // the first of the files of the last three hours is picked 300 ms after they are listed
        TextView from = (TextView) replay.findViewById(R.id.progress_start_time);
        waitFor(() -> {
            drawAndWait(replay, 300);
            return from.getText().length() > 0 ? true : null;
        });
        // 30-minute files: all but the one being recorded
        assertEquals(5, ((RectangleFenceView) replay.findViewById(R.id.file_bars)).getSegmentCount());
        replay.findViewById(R.id.playImageView).performClick();
        AppDriver.showing(() -> shown(replay.findViewById(R.id.replayView)), cameraColor());
    }

    @Test
    public void replayOfAHubWithoutContinuousRecordingSaysSoAndItsEmptyBarTakesATap() throws Exception
    {
        openDetail(AppDriver.USER, AppDriver.PASSWORD);
        Activity replay = openReplay(openClip(snapshotRows(1), 0), HOME_HUB);

        drawAndWait(replay, 0);
        assertEquals(View.VISIBLE, replay.findViewById(R.id.no_replay_file).getVisibility());
        // a tap on the empty file bar picks no file
        View bars = replay.findViewById(R.id.file_bars);
        long now = SystemClock.uptimeMillis();
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bars.getWidth() / 2, bars.getHeight() / 2, 0));
        bars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, bars.getWidth() / 2, bars.getHeight() / 2, 0));
        drawAndWait(replay, 0);
        assertEquals(View.INVISIBLE, replay.findViewById(R.id.selected_arrow).getVisibility());
    }

    @Test
    public void aCameraOfflineAtTheEventHasNoClipToPlay() throws Exception
    {
        openDetail();
        Activity clip = openClip(snapshotRows(), 1);
        String offline = clip.getString(R.string.ipcam_offline_when_event);
        confirmAll(offline);
        assertEquals(View.INVISIBLE, ((ActionBar) clip.findViewById(R.id.action_bar)).getItem(0).getView().getVisibility());

        clip.findViewById(R.id.playView).performClick();
        confirmAll(offline);
        assertFalse(StandIn.control.received.contains("START_FILE_MEDIA"));
    }
}
