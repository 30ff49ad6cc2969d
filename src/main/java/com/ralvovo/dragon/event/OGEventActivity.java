/*
 * Shows event groups, one page each, in a ViewPager with a circle indicator, and observes
 * DeviceManager and EventManager only between onResume and onPause. onResume registers the
 * observers and reads a pending event id and device uid from the launching Intent. It then
 * requests each device's event list, or, when not logged in, sets the resumed flag so a later
 * SERVICE_POLICY packet sends the requests. update runs on the notifying thread and posts UI work
 * through runOnUiThread. The indicator's page listener is attached only when device and group
 * lists are non-empty and equal in size.
 */
package com.ralvovo.dragon.event;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceCommands;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.ActionBarAction;
import com.ralvovo.dragon.adapter.EventPagerAdapter;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.model.DeviceRecord;
import com.ralvovo.model.OpuEvent;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

public class OGEventActivity extends BaseActivity implements Observer {

    /**
     * Holds groups from EventManager.getEventGroups at construction and is replaced on each list
     * update. onPageSelected reads the item at the pager position.
     */
    ArrayList eventList;
    EventPagerAdapter adapter;
    ImageView emptyImage;
    private TextView noResultText;
    ViewPager viewPager;
    CirclePageIndicator pageIndicator;
    ActionBar actionBar;
    /**
     * Pager position to restore. onResume takes it from the application's session count; onPause
     * saves the pager's item back and zeroes this field.
     */
    int currentPage;

    /**
     * Taken from the launching Intent in onResume; cleared when openPendingEvent opens the match,
     * and in onPause.
     */
    private String pendingEventId;
    private String pendingDeviceUid;
    /**
     * Ensures setupPageIndicator attaches the page listener at most once per resume.
     */
    private boolean pagerInitialized;

    /**
     * Runs before onCreate, so the pager adapter there starts with the groups EventManager held at
     * construction.
     */
    public OGEventActivity() {
        eventList = EventManager.getInstance().getEventGroups();
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_view);

        this.actionBar = (ActionBar) findViewById(R.id.action_bar);
        this.actionBar.addItem(ActionBarAction.Edit, R.id.action_bar_edit);
        this.actionBar.setTitle(getString(R.string.video_gram));
        this.actionBar.setItemListener(new EventActionBarListener(this));

        this.viewPager = (ViewPager) findViewById(R.id.eventPager);
        this.adapter = new EventPagerAdapter(this, this.eventList);
        this.viewPager.setAdapter(this.adapter);

        this.pageIndicator = (CirclePageIndicator) findViewById(R.id.eventPageIndicator);
        this.pageIndicator.setViewPager(this.viewPager);

        this.noResultText = (TextView) findViewById(R.id.noResult);
        // Starts in the no-result state, which also disables the edit action.
        this.setNoResultVisible(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            DeviceManager.getInstance().addObserver(this);
            EventManager.getInstance().addObserver(this);

            Log.i("EventAct", "to clear ipcam snapshot");
            // The snapshot cache is cleared here only above 8 entries; onDestroy clears it
            // unconditionally.
            if (EventManager.getInstance().getJpegCacheSize() > 8) {
                EventManager.getInstance().clearJpegCache();
            }

            Button edit = this.actionBar.getActionButton();
            if (edit != null) {
                if (OGApplication.getInstance().getSessionState().storageMode == 1) {
                    edit.setVisibility(View.INVISIBLE);
                } else {
                    edit.setVisibility(View.VISIBLE);
                }
            }

            Intent incomingIntent = getIntent();
            if (incomingIntent != null) {
                this.pendingEventId = incomingIntent.getStringExtra("gcmeventId");
                this.pendingDeviceUid = incomingIntent.getStringExtra("opuUid");
                // Removing the extras keeps a later onResume with the same Intent from reopening
                // the same event.
                incomingIntent.removeExtra("gcmeventId");
                incomingIntent.removeExtra("opuUid");
            }

            // When not logged in, the resumed flag defers the event-list requests until update
            // sees a SERVICE_POLICY packet.
            if (OGApplication.getInstance().getSessionState().isLoggedIn) {
                needsLoginRedirect();
            } else {
                Log.e("EventAct", "onResume() not connected yet, update list and ui later.");
                resumed = true;
            }

            this.currentPage = OGApplication.getInstance().getSessionCount();
            // The old listener is detached and the guard cleared, so setupPageIndicator can attach
            // a fresh one once the data is consistent.
            this.pageIndicator.setOnPageChangeListener((ViewPager.OnPageChangeListener) null);
            this.pagerInitialized = false;
            setupPageIndicator();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * A null device list runs ShowPanelRunnable, and an empty one sets the resumed flag. Otherwise
     * getOpuEventList(20, 1, uid, "-1") is sent for each non-null device.
     */
    public void needsLoginRedirect() {
        ArrayList deviceList = DeviceManager.getInstance().getDevicesCopy();

        if (deviceList == null) {
            openPhoneVerify();
        } else if (deviceList.isEmpty()) {
            resumed = true;
        } else {
            for (Iterator it = deviceList.iterator(); it.hasNext(); ) {
                OpuInfo device = (OpuInfo) it.next();
                if (device != null) {
                    DeviceCommands.getInstance().getOpuEventList(20, 1, device.getOpuUid(), "-1");
                }
            }
        }
    }

    /**
     * Posts to the UI thread, so it can be called from update on the observer's thread.
     */
    private void openPhoneVerify() {
        this.runOnUiThread(new ShowPanelRunnable(this));
    }

    /**
     * Shows either the no-result text or the pager with its indicator, never both. Showing the
     * text also disables editing, but hiding it does not re-enable editing. Views change only when
     * the text's visibility differs.
     */
    final void setNoResultVisible(boolean visible) {
        int textVisibility = visible ? View.VISIBLE : View.GONE;
        int pagerVisibility = visible ? View.GONE : View.VISIBLE;

        if (visible) {
            setActionBarEditEnabled(false);
        }

        if (noResultText.getVisibility() != textVisibility) {
            noResultText.setVisibility(textVisibility);
            if (viewPager != null) {
                viewPager.setVisibility(pagerVisibility);
            }
            if (pageIndicator != null) {
                pageIndicator.setVisibility(pagerVisibility);
            }
        }
    }

    /**
     * Enables editing only when the page's device matches the current user by adsn; an unknown
     * device leaves the state unchanged. Any exception, such as an out-of-range position, is
     * swallowed.
     */
    public void onPageSelected(int position) {
        try {
            OpuEvent event = (OpuEvent) eventList.get(position);
            if (event != null) {
                OpuInfo device = DeviceManager.getInstance().getDevice(event.getOpuId());
                if (device != null) {
                    if (OGApplication.getInstance().getSessionState().isCurrentUser(device.getAdsn())) {
                        setActionBarEditEnabled(true);
                    } else {
                        setActionBarEditEnabled(false);
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Item 0 is the edit action added in onCreate; a missing item or view is ignored.
     */
    private void setActionBarEditEnabled(boolean enabled) {
        try {
            actionBar.getItem(0).getView().setEnabled(enabled);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        DeviceManager.getInstance().deleteObserver(this);
        EventManager.getInstance().deleteObserver(this);

        // Leaves the delete-selection mode that QueryEventActionBarListener toggles and empties
        // the checked selections.
        EventManager.debugEnabled = false;
        if (!EventManager.debugEnabled) {
            EventManager.pendingCommands.clear();
        }

        EventManager.pendingCommands.clear();
        this.currentPage = 0;

        try {
            // Stores the visible page in the application so the next onResume returns to it.
            OGApplication.getInstance().setSessionCount(this.viewPager.getCurrentItem());
        } catch (Exception e) {
        }

        this.pendingEventId = null;
        this.pendingDeviceUid = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventManager.getInstance().clearJpegCache();
    }

    /**
     * Called by the observed managers with a Packet whose token picks the branch; a non-Packet
     * argument fails the cast and is printed.
     */
    @Override
    public void update(Observable observable, Object data) {
        try {
            Packet packet = (Packet) data;

            // Re-requests event lists when the packet names the device on the current page. With
            // no events yet, it re-requests only if onResume had deferred the request.
            if (packet.getToken().equals("SERVICE_POLICY")) {
                String opuUid = packet.getAttribute("AGENT_UID");
                if (this.eventList != null && !this.eventList.isEmpty()) {
                    // currentPage must be a valid index; otherwise the exception is caught and
                    // printed, and nothing is requested.
                    String currentOpuUid = ((OpuEvent) this.eventList.get(this.currentPage)).getOpuId();
                    if (currentOpuUid.equals(opuUid)) {
                        resumed = false;
                        needsLoginRedirect();
                    }
                } else if (resumed) {
                    resumed = false;
                    needsLoginRedirect();
                }
            } else if (!packet.getToken().equals("OPU_EVENT_LIST")
                    && !packet.getToken().equals("EVENT_DISMISS")
                    && !packet.getToken().equals("EVENT_NOTICE")) {
                // A delete acknowledgement ends selection mode, restores the edit icon, refreshes
                // the list, and posts FlashDriveErrorRunnable for any STATUS other than 200. A
                // non-numeric STATUS throws before that check.
                if (packet.getToken().equals("DEL_EVENT_ACK")) {
                    EventManager.debugEnabled = false;
                    runOnUiThread(new ShowEditIconRunnable(this));

                    if (!EventManager.debugEnabled) {
                        EventManager.pendingCommands.clear();
                    }

                    openLogin();

                    int statusCode = Integer.valueOf(packet.getAttribute("STATUS"))
                            .intValue();
                    if (statusCode != 200) {
                        this.runOnUiThread(new FlashDriveErrorRunnable(this));
                    }
                }
            } else {
                // Event-list, dismiss and notice packets reload the groups, refresh the UI and
                // reset EventManager.retryCount.
                this.eventList = EventManager.getInstance().getEventGroups();
                Log.i("EventAct", "Observer::update() --- got EVENT_LIST --- page size=" + this.eventList.size());
                openLogin();
                EventManager.retryCount = 0;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // An IllegalStateException from the base handler is ignored, and finish() runs either
            // way.
            super.onBackPressed();
        } catch (IllegalStateException e) {
        } finally {
            finish();
        }
    }

    /**
     * Posts EventListRefresher to the UI thread; update calls this from the observer thread.
     */
    private void openLogin() {
        try {
            this.runOnUiThread(new EventListRefresher(this));
        } catch (Exception e) {
        }
    }

    /**
     * Moves to the first group whose device matches the pending uid. If that group holds the
     * pending event id, opens it in OGEventDetailActivity and clears both pending values;
     * otherwise they stay set.
     */
    final void openPendingEvent() {
        try {
            if (this.pendingDeviceUid != null && this.pendingDeviceUid.length() > 0) {
                for (int i = 0; i < this.eventList.size(); ++i) {
                    OpuEvent event = (OpuEvent) this.eventList.get(i);
                    if (event.getOpuId().equals(this.pendingDeviceUid)) {
                        this.currentPage = i;
                        this.pageIndicator.setCurrentItem(this.currentPage);

                        if (this.pendingEventId != null && this.pendingEventId.length() > 0) {
                            for (Iterator it = event.getEvents().iterator(); it.hasNext(); ) {
                                DeviceRecord record = (DeviceRecord) it.next();
                                if (record.getId().equals(this.pendingEventId)) {
                                    this.pendingEventId = null;
                                    this.pendingDeviceUid = null;
                                    Intent intent = new Intent();
                                    intent.putExtra("event", record);
                                    intent.setClass(this, OGEventDetailActivity.class);
                                    startActivity(intent);
                                    break;
                                }
                            }
                        }
                        break;
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the first call with consistent data attaches the listener and restores currentPage;
     * later calls do nothing until onResume clears the guard.
     */
    final void setupPageIndicator() {
        try {
            if (!this.pagerInitialized && isDataConsistent()) {
                this.pagerInitialized = true;
                this.pageIndicator.setCurrentItem(this.currentPage);
                this.pageIndicator.setOnPageChangeListener(new EventPageChangeListener(this));
            }
        } catch (Exception e) {
        }
    }

    /**
     * Example: 3 devices and 3 groups pass, 3 and 2 fail, and any null or empty list fails.
     */
    private boolean isDataConsistent() {
        ArrayList deviceList = DeviceManager.getInstance().getDevicesCopy();
        ArrayList groupList = EventManager.getInstance().getEventGroups();
        return groupList != null && deviceList != null && !groupList.isEmpty() && !deviceList.isEmpty()
                && groupList.size() == deviceList.size();
    }
}
