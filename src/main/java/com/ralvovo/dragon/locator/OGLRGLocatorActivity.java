/*
 * Locator home screen that pages through the location manager's group names with a ViewPager and a
 * circle indicator. While resumed it observes both the location and device managers. An
 * LRG_LOCATION packet reloads the pages on the UI thread. A SERVICE_POLICY packet rebuilds the
 * adapter once if the screen was resumed while logged out. When logged in with no groups, a
 * no-sensor message replaces the pager. The tab toggles either keep the locator tab checked or
 * close the screen.
 */
package com.ralvovo.dragon.locator;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.LocationManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.LocatorPagerAdapter;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.protocol.frame.Packet;

import java.util.Observable;
import java.util.Observer;

public class OGLRGLocatorActivity extends BaseActivity implements Observer {
    private static final String TAG = OGLRGLocatorActivity.class.getSimpleName();

    ViewPager pager;
    private CirclePageIndicator indicator;
    LocatorPagerAdapter adapter;
    private TextView noSensorView;
    /**
     * The last page chosen through the indicator; ReloadPagesTask restores it after each reload.
     */
    int currentPage = 0;

    @Override
    protected void onCreate(Bundle bl) {
        super.onCreate(bl);
        setContentView(R.layout.locator);
        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.mini_locator));
        actionBar.setItemListener(new FinishActivityListener(this));
        pager = (ViewPager) findViewById(R.id.locatorPager);
        indicator = (CirclePageIndicator) findViewById(R.id.locatorPageIndicator);

        // Stays hidden until onResume shows it again.
        pager.setVisibility(View.GONE);

        // The adapter must be set before onResume binds the indicator to the pager.
        openLogin();

        noSensorView = ((TextView) findViewById(R.id.no_sensor));
        indicator.setOnPageChangeListener(new LocatorPageListener(this));
        openPhoneVerify();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LocationManager.getInstance().addObserver(this);
        DeviceManager.getInstance().addObserver(this);
        // Binding happens on every resume, after onCreate has set the adapter.
        indicator.setViewPager(pager);
        pager.setVisibility(View.VISIBLE);
        try {
            // Any exception in this block is swallowed, leaving the pager shown and the no-sensor
            // view as it was.
            if (OGApplication.getInstance().getSessionState().isLoggedIn) {
                int groupsNr = LocationManager.getInstance().getGroupNames().size();
                if (groupsNr > 0)
                    noSensorView.setVisibility(View.GONE);
                else {
                    pager.setVisibility(View.GONE);
                    noSensorView.setVisibility(View.VISIBLE);
                }
            } else {
                // Marks the group list as possibly stale; the next SERVICE_POLICY packet rebuilds
                // the adapter and clears this mark.
                resumed = true;
            }
        } catch (Exception localException) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        LocationManager.getInstance().deleteObserver(this);
        DeviceManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // Both managers are expected to notify with a Packet; any other argument type makes this
        // cast throw on the notifying thread.
        String token = ((Packet) data).getToken();
        if (token.equalsIgnoreCase("SERVICE_POLICY")) {
            // The flag means the rebuild happens once per logged-out resume, and later
            // SERVICE_POLICY packets do nothing until the flag is set again.
            if (resumed) {
                runOnUiThread(new RefreshLocatorTask(this));
                resumed = false;
            }
        } else if (token.equalsIgnoreCase("LRG_LOCATION")) {
            // Refreshes the items of the existing adapter and keeps the current page, instead of
            // building a new adapter.
            needsLoginRedirect();
        }
    }

    /**
     * update runs on the notifier's thread, so the reload is posted to the UI thread.
     */
    private void needsLoginRedirect() {
        runOnUiThread(new ReloadPagesTask(this));
    }

    private void openPhoneVerify() {
        ToggleButton locatorTab = (ToggleButton) findViewById(R.id.locator_tab);
        locatorTab.setOnClickListener(new LocatorTabListener(this));
        ToggleButton homeTab = (ToggleButton) findViewById(R.id.home_tab);
        homeTab.setOnClickListener(new HomeTabListener(this));
    }

    /**
     * Builds a new adapter from the current group names. It is called from onCreate and, on the UI
     * thread, from RefreshLocatorTask. A failure is swallowed, and the pager keeps whatever
     * adapter it had before.
     */
    final void openLogin() {
        try {
            adapter = new LocatorPagerAdapter(this, LocationManager.getInstance().getGroupNames());
            pager.setAdapter(adapter);
        } catch (Exception localException) {
        }
    }
}
