/*
 * Shows the dispense log for one pill dispenser sensor. onCreate sets the layout, action bar and
 * tab listeners; each onResume reads OPU_UID and SENSOR_UID from the launching intent, asks
 * DeviceStateManager for that sensor's schedule and, when one exists, binds it to the list through
 * a DispenserLogAdapter.
 */
package com.ralvovo.dragon.dispenser;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceStateManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.actionbar.ActionBar;
import com.ralvovo.dragon.actionbar.FinishActivityListener;
import com.ralvovo.dragon.adapter.DispenserLogAdapter;
import com.ralvovo.model.PillDispenserSchedule;

public class PillDispenserDetailedLogActivity
        extends BaseActivity {
    private ListView logListView;
    private String tag = getClass().getSimpleName();
    /**
     * Both uids start empty and are overwritten from intent extras on every resume; a missing
     * extra leaves them null.
     */
    private String opuUid = "";
    private String sensorUid = "";

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dispenser_detailed_log_page);

        ActionBar actionBar = (ActionBar) findViewById(R.id.action_bar);
        actionBar.setTitle(getString(R.string.detailedlog));
        actionBar.setItemListener(new FinishActivityListener(this));

        logListView = ((ListView) findViewById(R.id.logListView));
        needsLoginRedirect();
    }

    protected void onResume() {
        super.onResume();
        Intent intent = getIntent();
        this.opuUid = intent.getStringExtra("OPU_UID");
        this.sensorUid = intent.getStringExtra("SENSOR_UID");
        PillDispenserSchedule dispenserSchedule = DeviceStateManager.getInstance().getDispenser(this.sensorUid);
        // With no schedule for the sensor the list keeps whatever adapter it had, or none on the
        // first resume.
        if (dispenserSchedule != null) {
            DispenserLogAdapter dispenserLogAdapter = new DispenserLogAdapter(this, dispenserSchedule);
            this.logListView.setAdapter(dispenserLogAdapter);
        }
    }

    /**
     * Wires the tab bar: the dispenser tab stays checked, and the home tab opens the family app
     * screen and closes this one.
     */
    private void needsLoginRedirect() {
        ToggleButton dispenserTab = (ToggleButton) findViewById(R.id.dispenser_tab);
        dispenserTab.setOnClickListener(new DetailedLogTabClickListener(this));

        ToggleButton homeTab = (ToggleButton) findViewById(R.id.home_tab);
        homeTab.setOnClickListener(new DetailedLogHomeClickListener(this));
    }
}
