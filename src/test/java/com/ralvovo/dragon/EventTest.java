package com.ralvovo.dragon;

import static com.ralvovo.dragon.AppDriver.dialogShowing;
import static com.ralvovo.dragon.AppDriver.findText;
import static com.ralvovo.dragon.AppDriver.panic;
import static com.ralvovo.dragon.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.event.OGEventActivity;
import com.ralvovo.dragon.historylog.OGHistoryLogActivity;
import com.ralvovo.model.DeviceRecord;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandIn;

@RunWith(RobolectricTestRunner.class)
public class EventTest
{
    @After
    public void signOut()
    {
        AppDriver.signOut();
    }

    /** The events screen, opened from its tile on the home screen. */
    private static OGEventActivity openEvents(OGFamilyAppActivity home)
    {
        home.adapter.getView(1, null, home.gridView).findViewById(R.id.grid_item_layout).performClick();
        return (OGEventActivity) AppDriver.next(home);
    }

    /** The list of the hub's page once it shows at least this many rows. */
    private static ListView eventRows(OGEventActivity events, int rows)
    {
        return waitFor(() -> {
            ListView list = (ListView) events.findViewById(R.id.eventListView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() >= rows ? list : null;
        });
    }

    /** Drags the list up with a finger, swipe after swipe, until its last row shows. */
    private static void swipeToEnd(ListView rows)
    {
        int x = rows.getWidth() / 2;
        int bottom = rows.getHeight() - 1;
        for (int swipe = 0; swipe < rows.getCount() && rows.getLastVisiblePosition() < rows.getCount() - 1; swipe++)
        {
            long down = SystemClock.uptimeMillis();
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, bottom, 0));
            for (int step = 1; step <= 10; step++)
                rows.dispatchTouchEvent(MotionEvent.obtain(down, down + step * 100, MotionEvent.ACTION_MOVE, x, bottom - step * bottom / 10, 0));
            // a slow finger lets go without a fling, so the list comes to rest at once
            rows.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_UP, x, 0, 0));
        }
    }

    @Test
    public void eventsTileListsTheHubsEventsNewestFirst() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();
        DeviceRecord panic = panic(home);

        OGEventActivity events = openEvents(home);
        ListView rows = eventRows(events, 1);

        assertEquals("Home Hub", AppDriver.text(events, R.id.eventText));
        DeviceRecord newest = (DeviceRecord) rows.getAdapter().getItem(0);
        assertEquals(panic.getId(), newest.getId());
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals(events.getString(R.string.emergency), ((TextView) row.findViewById(R.id.sensorType)).getText().toString());
        assertEquals(View.GONE, events.findViewById(R.id.noResult).getVisibility());
    }

    @Test
    public void scrollingToTheEndOfTheListShowsTheOlderEvents() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();
        DeviceRecord oldest = panic(home);
        for (int i = 0; i < 20; i++)
            panic(home);
        OGEventActivity events = openEvents(home);

        swipeToEnd(eventRows(events, 20));

        ListView rows = eventRows(events, 21);
        assertEquals(oldest.getId(), ((DeviceRecord) rows.getAdapter().getItem(20)).getId());
    }

    @Test
    public void historyLogFromTheDrawerShowsTheHubsNotices() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();
        DeviceRecord panic = panic(home);

        OGHistoryLogActivity history = (OGHistoryLogActivity) AppDriver.openDrawerEntry(home, 4);

        String notice = history.getString(R.string.event_and_id, panic.getId());
        TextView row = waitFor(() -> findText(history.getWindow().getDecorView(), notice));
        assertEquals(View.GONE, history.findViewById(R.id.noHistory).getVisibility());
        assertNotNull(row);
        assertEquals("Home Hub", AppDriver.text(history, R.id.historyText));
    }

    @Test
    public void deletingWithNoEventCheckedAsksToCheckOne() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();
        panic(home);
        OGEventActivity events = openEvents(home);
        eventRows(events, 1);

        AppDriver.tapActionBarItem(events);
        View delete = waitFor(() -> {
            View bar = events.findViewById(R.id.deleteView);
            return bar != null && bar.getVisibility() == View.VISIBLE ? events.findViewById(R.id.delEventBtn) : null;
        });
        delete.performClick();
        // the question's "yes" is its negative button
        AlertDialog question = dialogShowing(events.getString(R.string.is_delete_events));
        assertEquals(events.getString(R.string.yes), question.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        question.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        assertEquals(events.getString(R.string.please_checked), waitFor(() -> ShadowToast.getTextOfLatestToast()));
        assertFalse(StandIn.control.received.contains("DEL_EVENT"));
    }

    @Test
    public void deletingACheckedEventRemovesItFromTheList() throws Exception
    {
        OGFamilyAppActivity home = AppDriver.home();
        DeviceRecord panic = panic(home);
        OGEventActivity events = openEvents(home);
        ListView rows = eventRows(events, 1);
        int before = rows.getAdapter().getCount();

        AppDriver.tapActionBarItem(events);
        View delete = waitFor(() -> {
            View bar = events.findViewById(R.id.deleteView);
            return bar != null && bar.getVisibility() == View.VISIBLE ? events.findViewById(R.id.delEventBtn) : null;
        });
        ListView editRows = eventRows(events, 1);
        editRows.getAdapter().getView(0, null, editRows).findViewById(R.id.eventCheckBox).performClick();
        delete.performClick();
        dialogShowing(events.getString(R.string.is_delete_events)).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        ListView left = waitFor(() -> {
            ListView list = (ListView) events.findViewById(R.id.eventListView);
            return list != null && list.getAdapter() != null && list.getAdapter().getCount() == before - 1 ? list : null;
        });
        for (int i = 0; i < left.getAdapter().getCount(); i++)
            assertFalse(panic.getId().equals(((DeviceRecord) left.getAdapter().getItem(i)).getId()));
        assertTrue(StandIn.control.received.contains("DEL_EVENT"));
    }
}
