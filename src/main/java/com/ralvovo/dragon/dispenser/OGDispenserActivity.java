/*
 * Dispenser home screen: shows one pager page per device held by DeviceStateManager, or a
 * no-sensor message when a logged-in session has no devices. Between onResume and onPause it
 * observes DeviceStateManager and DeviceManager, and each notification carries a Packet whose
 * token picks the reaction. SERVICE_POLICY for the device on the current page posts
 * VisibilityRefresher, which updates the no-sensor text and requests a control schedule for each
 * pill dispenser sensor; CONNECT_STATUS, CTRL_SCHEDULE and PILLTAKEN_STATUS post
 * DeviceListRefresher to reload the pager. Both go through runOnUiThread because they touch views.
 */
package com.ralvovo.dragon.dispenser;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.DeviceStateManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.DispenserPagerAdapter;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OGDispenserActivity
        extends BaseActivity
        implements Observer {
    private static final String TAG = OGDispenserActivity.class.getSimpleName();
    ViewPager pager;
    DispenserPagerAdapter pagerAdapter;
    TextView noSensorText;
    private CirclePageIndicator pageIndicator;
    /**
     * Last page selected; written by PagerPageListener and reapplied by DeviceListRefresher after
     * each reload, so it must stay within the item count.
     */
    int currentIndex = 0;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispenser);

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.dispenser));
        actionBar.setItemListener(new FinishActivityListener(this));

        this.pager = ((ViewPager) findViewById(R.id.controlsPager));
        this.pageIndicator = ((CirclePageIndicator) findViewById(R.id.controlsPageIndicator));

        // The pager stays hidden until onResume decides between it and the no-sensor text.
        this.pager.setVisibility(View.GONE);

        // Seeded with the device items known at creation; later reloads replace them through
        // setItems.
        this.pagerAdapter = new DispenserPagerAdapter(this, DeviceStateManager.getInstance().getItems());
        this.pager.setAdapter(this.pagerAdapter);

        this.noSensorText = ((TextView) findViewById(R.id.no_sensor));

        this.pageIndicator.setOnPageChangeListener(new PagerPageListener(this));

        // Wires the tab bar; the tabs exist in the layout set above, so this must follow
        // setContentView.
        openLogin();
    }

    protected void onResume() {
        super.onResume();
        // Registered here and removed in onPause, so packets reach this screen only while it is
        // resumed.
        DeviceStateManager.getInstance().addObserver(this);
        DeviceManager.getInstance().addObserver(this);

        // The indicator is rebound and the pager shown on every resume, before the login check
        // below may hide the pager again.
        this.pageIndicator.setViewPager(this.pager);
        this.pager.setVisibility(View.VISIBLE);
        // Only a logged-in session chooses between pager and no-sensor text; otherwise the pager
        // stays visible and the inherited resumed flag is set.
        if (OGApplication.getInstance().getSessionState().isLoggedIn) {
            if (DeviceStateManager.getInstance().getItemCount() > 0) {
                this.noSensorText.setVisibility(View.GONE);
            } else {
                this.pager.setVisibility(View.GONE);
                this.noSensorText.setVisibility(View.VISIBLE);
            }
        } else {
            this.resumed = true;
        }
    }

    // Sends a request for every pill dispenser sensor of every device.
    final void needsLoginRedirect() {
        // One try wraps both loops, so any exception, such as an item of another type, silently
        // skips every request after it.
        try {
            for (OpuInfo opuInfo : (ArrayList<OpuInfo>) DeviceStateManager.getInstance().getItems()) {
                // Reminders that are not SensorInfo, or sensors that are not pill dispensers,
                // leave isPill false and send nothing.
                for (Object item : opuInfo.getReminders()) {
                    String sensorUid;
                    boolean isPill;
                    if (item instanceof SensorInfo) {
                        SensorInfo sensorInfo = (SensorInfo) item;
                        sensorUid = sensorInfo.getSensorId();
                        isPill = sensorInfo.isPillDispenser();
                    } else {
                        isPill = false;
                        sensorUid = "";
                    }
                    if (isPill) {
                        ActionDispatcher.getInstance().requestCtrlScheduleBySensor(opuInfo.getOpuUid(), sensorUid);
                    }
                }
            }
        } catch (Exception localException) {
        }
    }

    protected void onPause() {
        super.onPause();
        DeviceStateManager.getInstance().deleteObserver(this);
        DeviceManager.getInstance().deleteObserver(this);
    }

    /**
     * Any notification argument that is not a Packet throws a ClassCastException here, and a
     * Packet with a null token throws a NullPointerException on equals.
     */
    public void update(Observable observable, Object data) {
        Packet packet = (Packet) data;
        String token = packet.getToken();
        // SERVICE_POLICY matters only for the device shown on the current page, matched by the
        // packet's AGENT_UID attribute.
        if (token.equals("SERVICE_POLICY")) {
            refreshIfCurrent(packet.getAttribute("AGENT_UID"));
        } else if ((token.equals("CONNECT_STATUS")) ||
                (token.equals("CTRL_SCHEDULE")) ||
                (token.equals("PILLTAKEN_STATUS"))) {
            // These three tokens reload the whole pager, whichever device they concern.
            openPhoneVerify();
        }
    }

    /**
     * runOnUiThread runs the reload at once when already on the UI thread and otherwise queues it.
     */
    private void openPhoneVerify() {
        runOnUiThread(new DeviceListRefresher(this));
    }

    /**
     * Returns the OPU uid of the device at the given pager position, or null when the position is
     * out of range or the item cannot be read; e.g. position 2 with two items gives null.
     */
    private String getUidAt(int pagePosition) {
        ArrayList items = DeviceStateManager.getInstance().getItems();
        String uid = null;
        try {
            uid = ((OpuInfo) items.get(pagePosition)).getOpuUid();
        } catch (Exception localException) {
        }
        return uid;
    }

    /**
     * The dispenser tab is kept checked, while the home tab finishes this screen.
     */
    private void openLogin() {
        ToggleButton dispenserTab = (ToggleButton) findViewById(R.id.dispenser_tab);
        dispenserTab.setOnClickListener(new DispenserTabClickListener(this));

        ToggleButton homeTab = (ToggleButton) findViewById(R.id.home_tab);
        homeTab.setOnClickListener(new HomeTabClickListener(this));
    }

    /**
     * A null uid from getUidAt throws on equals and is swallowed, so no refresh runs when the
     * current page has no device.
     */
    private void refreshIfCurrent(String opuUid) {
        try {
            if (getUidAt(this.pager.getCurrentItem()).equals(opuUid))
                runOnUiThread(new VisibilityRefresher(this));
        } catch (Exception localException) {
        }
    }
}
