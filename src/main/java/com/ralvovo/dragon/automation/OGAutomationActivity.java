/*
 * Pages through the sensor groups held by SensorControlManager, or shows a "no sensor" text when a
 * logged-in user has no groups. onResume observes three managers and, when there is a session,
 * asks for the control state of each controllable sensor. Acknowledgements and connection status
 * packets then post a UI refresh task. Service policy packets refresh only when their agent uid
 * matches the group on the current page. Observers are added in onResume and removed in onPause,
 * so no packet reaches this screen while it is paused.
 */
package com.ralvovo.dragon.automation;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.SensorControlManager;
import com.ralvovo.command.SensorDataManager;
import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.OGApplication;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.AutomationPagerAdapter;
import com.ralvovo.dragon.ui.CirclePageIndicator;
import com.ralvovo.model.OpuInfo;
import com.ralvovo.model.SensorInfo;
import com.ralvovo.protocol.frame.Packet;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class OGAutomationActivity extends BaseActivity implements Observer {

    private static final String LOG_TAG = OGAutomationActivity.class.getSimpleName();
    private CirclePageIndicator pageIndicator;
    ViewPager pager;
    AutomationPagerAdapter pagerAdapter;
    TextView noSensorView;
    int currentPage = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.automation);

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.automation));
        actionBar.setItemListener(new FinishActivityListener(this));

        pager = (ViewPager) findViewById(R.id.controlsPager);
        pageIndicator = (CirclePageIndicator) findViewById(R.id.controlsPageIndicator);

        // The pager stays hidden until onResume has attached the page indicator.
        pager.setVisibility(View.GONE);

        pagerAdapter = new AutomationPagerAdapter(this, SensorControlManager.getInstance()
                .getGroups());
        pager.setAdapter(pagerAdapter);

        noSensorView = (TextView) findViewById(R.id.no_sensor);

        pageIndicator.setOnPageChangeListener(new OGPositionListener(this));

        openLogin();
    }

    @Override
    protected void onResume() {
        super.onResume();

        SensorControlManager.getInstance().addObserver(this);
        DeviceManager.getInstance().addObserver(this);
        SensorDataManager.getInstance().addObserver(this);

        pageIndicator.setViewPager(pager);

        pager.setVisibility(View.VISIBLE);

        // Without a session no requests are sent and the pager is left visible; only the inherited
        // resumed flag is set.
        if (OGApplication.getInstance().getSessionState().isLoggedIn) {
            if (SensorControlManager.getInstance().getGroupCount() > 0) {
                noSensorView.setVisibility(View.GONE);
            } else {
                pager.setVisibility(View.GONE);
                noSensorView.setVisibility(View.VISIBLE);
            }
            needsLoginRedirect();
        } else {
            resumed = true;
        }
    }

    /**
     * Only slots that are SensorInfo and report isControllable produce a request, using the
     * group's uid and the sensor id. Other slots keep isControl false and are skipped. Any
     * exception ends the loop, so the groups after it get no request.
     */
    final void needsLoginRedirect() {
        // request the current state of every controllable sensor
        try {
            ArrayList<OpuInfo> groupList = SensorControlManager.getInstance().getGroups();
            for (OpuInfo opuInfo : groupList) {
                for (Object sensorObj : opuInfo.getSlots()) {

                    String sensorId = "";
                    boolean isControl = false;

                    if (sensorObj instanceof SensorInfo) {

                        SensorInfo newSensor = (SensorInfo) sensorObj;
                        sensorId = newSensor.getSensorId();
                        newSensor.isSwitch();
                        isControl = newSensor.isControllable();

                    }

                    if (isControl) {
                        ActionDispatcher.getInstance().requestSensorDataCtrl(opuInfo.getOpuUid(), sensorId);
                    }
                }

            }
        } catch (Exception ex) {
            ;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        SensorControlManager.getInstance().deleteObserver(this);
        DeviceManager.getInstance().deleteObserver(this);
        SensorDataManager.getInstance().deleteObserver(this);
    }

    @Override
    public void update(Observable observable, Object data) {
        // The data is cast to Packet without a check, so every observed manager must send Packets.
        Packet packet = (Packet) data;
        String sequenceToken = packet.getToken();
        if (sequenceToken.equals("SERVICE_POLICY")) {
            refreshIfCurrent(packet.getAttribute("AGENT_UID"));
        } else if (sequenceToken.equals("SENSORDATACTRL_ACK")
                || sequenceToken.equals("CONNECT_STATUS")) {
            openPhoneVerify();
        }
    }

    private void openPhoneVerify() {
        runOnUiThread(new OGAutomationRefreshTask(this));
    }

    /**
     * Returns the uid of the group at this page, or null when the position has no group because
     * the out-of-range lookup throws.
     */
    private String getSensorId(int position) {
        ArrayList<OpuInfo> groupList = SensorControlManager.getInstance().getGroups();
        String sensorId = null;
        try {
            sensorId = groupList.get(position).getOpuUid();
        } catch (Exception ex) {
            ;
        }
        return sensorId;
    }

    /**
     * Connects the automation and home tab toggles to their click listeners.
     */
    private void openLogin() {

        ToggleButton automationTabToggle = (ToggleButton) findViewById(R.id.automation_tab);
        automationTabToggle.setOnClickListener(new EnableToggleClickListener(this));

        ToggleButton homeTabToggle = (ToggleButton) findViewById(R.id.home_tab);
        homeTabToggle.setOnClickListener(new CancelClickListener(this));

    }

    private void refreshIfCurrent(String agentUid) {
        try {

            int itemPosition = pager.getCurrentItem();
            String myUid = getSensorId(itemPosition);

            // A null uid from getSensorId throws here and is caught, so an unknown page never
            // triggers a refresh.
            if (myUid.equals(agentUid)) {
                // refresh page
                runOnUiThread(new UpdateEmptyViewTask(this));
            }
        } catch (Exception ex) {
            ; // ignore
        }

    }
}
