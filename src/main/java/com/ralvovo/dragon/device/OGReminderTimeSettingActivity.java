/*
 * Lets the user choose an open-time reminder for a sensor from a single-choice list. Keys and
 * labels come from two parallel string arrays. The sensor's current flags string picks the
 * starting row, and choosing another row sends the key to the device and stores it as the cached
 * sensor's flags.
 */
package com.ralvovo.dragon.device;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.ActionDispatcher;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.ui.BaseListActivity;
import com.ralvovo.model.SensorInfo;

import java.util.HashMap;
import java.util.Map;

public class OGReminderTimeSettingActivity extends BaseListActivity {
    private static final String logTag = OGReminderTimeSettingActivity.class.getSimpleName();

    private String opuUid;

    private String sensorUid;

    private String[] reminderKeys;

    private int selectedIndex;

    /**
     * Public, fixed map from reminder key to an English label, built once when the class is
     * initialized.
     */
    public static final Map reminderLabels = createReminderLabels();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before the adapter is built, since it sets reminderKeys and the selectedIndex
        // that is checked below.
        loadReminderState();

        getCustomActionBar().setTitle(getString(R.string.open_time_reminder));

        String[] modes = getResources().getStringArray(R.array.reminder_time_display_list);
        ArrayAdapter listAdapter = new ArrayAdapter(this, R.layout.simple_list_item_single_choice, modes);
        getListView().setAdapter(listAdapter);
        getListView().setItemChecked(selectedIndex, true);

        getMessageView().setText(getString(R.string.open_time_reminder_hint));
    }

    private static Map createReminderLabels() {
        Map labels = new HashMap();
        labels.put("0", "None");
        labels.put("15", "15 minutes");
        labels.put("30", "30 minutes");
        labels.put("60", "60 minutes");
        return labels;
    }

    private void loadReminderState() {
        try {
            reminderKeys = getResources().getStringArray(R.array.reminder_time_key_list);

            final Intent intent = getIntent();
            if (intent != null) {
                opuUid = intent.getStringExtra("OPU_UID");
                sensorUid = intent.getStringExtra("SENSOR_UID");
            }

            selectedIndex = findSelectedIndex();
        } catch (Exception e) {
        }
    }

    /**
     * Matches the sensor flags against each key, ignoring case. For keys {"0","15"} and flags
     * "15", it returns 1. It falls back to 0 when the sensor is missing, nothing matches, or an
     * exception is thrown.
     */
    private int findSelectedIndex() {
        try {
            SensorInfo sensorInfo = DeviceManager.getInstance().getSensor(sensorUid);
            if (sensorInfo != null) {
                String sensorFlagStr = sensorInfo.getSensorFlags();
                for (int i = 0; i < reminderKeys.length; i++) {
                    if (reminderKeys[i].equalsIgnoreCase(sensorFlagStr)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Called when an item displayed in the ListView is clicked.
     */
    @Override
    public void onItemClick(AdapterView arg0, View arg1, int index, long id) {
        super.onItemClick(arg0, arg1, index, id);

        // Out-of-range positions and the row already selected send nothing.
        if (index < 0 || index >= reminderKeys.length || index == selectedIndex) {
            return;
        }

        selectedIndex = index;
        saveReminder();
    }

    private void saveReminder() {
        try {
            String reminderTime = reminderKeys[selectedIndex];
            // The device is told first, then the cached sensor's flags are updated to match.
            ActionDispatcher.getInstance().setSensorAlertSetting(sensorUid, reminderTime);
            DeviceManager.getInstance().getSensor(sensorUid).setSensorFlags(reminderTime);
        } catch (Exception e) {
        }
    }
}
