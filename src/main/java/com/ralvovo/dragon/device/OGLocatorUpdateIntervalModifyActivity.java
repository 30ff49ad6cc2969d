/*
 * Lets the user pick how often a locator sensor reports, from a single-choice list. One string
 * array holds the protocol keys and another holds the labels shown, and the two are matched by
 * position. On create, the cached sensor's current value is matched against the keys to check the
 * starting row. Clicking a different row sends the new key through the location command sender,
 * stores it on the cached sensor and notifies sensor-change listeners.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.command.LocationCommandSender;
import com.ralvovo.dragon.SensorChangeNotifier;
import com.ralvovo.dragon.ui.BaseListActivity;
import com.ralvovo.model.SensorInfo;

public class OGLocatorUpdateIntervalModifyActivity extends BaseListActivity {
    private static final String logTag = OGLocatorUpdateIntervalModifyActivity.class.getSimpleName();

    private String opuUid, sensorUid;
    /**
     * Protocol value for each list row; intervalKeys[i] belongs to row i of the display array, so
     * both arrays must keep the same order and length.
     */
    private String[] intervalKeys;
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the adapter is built, because it fills intervalKeys and selectedIndex,
        // and the checked row below depends on them.
        loadIntervalState();

        getCustomActionBar().setTitle(getString(R.string.update_interval));

        String[] modes = getResources().getStringArray(R.array.locator_interval_display_list);
        ArrayAdapter listAdapter = new ArrayAdapter(this, R.layout.simple_list_item_single_choice, modes);
        getListView().setAdapter(listAdapter);
        getListView().setItemChecked(selectedIndex, true);

        //set hint view
        String hintMsg = getString(R.string.no_delay_immediate_msg) + "\n\n" + getString(R.string.no_delay_nosiren_msg);
        getMessageView().setText(hintMsg);
    }

    private void loadIntervalState() {
        try {
            intervalKeys = getResources().getStringArray(R.array.locator_interval_key_list);

            final Intent intent = getIntent();
            if (intent != null) {
                opuUid = intent.getStringExtra("OPU_UID");
                sensorUid = intent.getStringExtra("SENSOR_UID");
            }

            //find selected interval
            selectedIndex = findSelectedInterval();
        } catch (Exception e) {
        }
    }

    /**
     * Compares the sensor's alternate value with each key, ignoring case, and returns the first
     * matching position. For keys {"x","y"} and a stored value "Y", it returns 1. It returns 0,
     * the first row, when the sensor is unknown, the value matches no key, or a lookup throws.
     */
    private int findSelectedInterval() {
        try {
            SensorInfo sensor = DeviceManager.getInstance().getSensor(sensorUid);
            if (sensor != null) {
                String interval = sensor.getAltValue();
                for (int i = 0; i < intervalKeys.length; i++) {
                    if (intervalKeys[i].equalsIgnoreCase(interval)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    @Override
    public void onItemClick(AdapterView arg0, View arg1, int index, long id) {
        super.onItemClick(arg0, arg1, index, id);

        // Skips positions outside the key array and a click on the row already selected, so
        // reselecting a row sends no repeat command.
        if (index < 0 || index >= intervalKeys.length || index == selectedIndex) {
            return;
        }
        // selectedIndex is updated before saving because saveInterval reads the key from it.
        selectedIndex = index;
        saveInterval();
    }

    private void saveInterval() {
        try {
            // The command goes to the device first, then the cached sensor is updated, and
            // listeners are notified last so they read the new value.
            String interval = intervalKeys[selectedIndex];
            LocationCommandSender.getInstance().setLocationInterval(opuUid, sensorUid, interval);
            DeviceManager.getInstance().getSensor(sensorUid).setAltValue(interval);

            SensorChangeNotifier.getInstance().notifySensorChanged(true, sensorUid);
        } catch (Exception e) {
        }
    }
}
