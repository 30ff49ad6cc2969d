/*
 * Lets the user choose an OPU's siren delay from a single-choice list whose keys and labels come
 * from parallel string arrays. The current value, read from the cached OPU, is matched against the
 * keys to pick the checked row. Choosing another row sends the new key to the device and records
 * it in DeviceManager.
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
import com.ralvovo.model.OpuInfo;

public class OGSirenDelayActivity extends BaseListActivity {

    private static final String logTag = OGSirenDelayActivity.class.getSimpleName();

    private String opuUid;
    private String[] delayKeys;
    private int selectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fills delayKeys and selectedIndex, which the adapter setup below relies on.
        loadDelayState();

        getCustomActionBar().setTitle(getString(R.string.sirenDelay));

        String[] delayLabels = getResources().getStringArray(R.array.siren_delay_display_list);
        ArrayAdapter listAdapter = new ArrayAdapter(this, R.layout.simple_list_item_single_choice, delayLabels);
        getListView().setAdapter(listAdapter);
        getListView().setItemChecked(selectedIndex, true);

        //set hint view
        String hintMsg = getString(R.string.no_delay_immediate_msg) + "\n\n" + getString(R.string.no_delay_nosiren_msg);
        getMessageView().setText(hintMsg);
    }

    private void loadDelayState() {
        delayKeys = getResources().getStringArray(R.array.siren_delay_key_list);

        final Intent intent = getIntent();
        if (intent != null) {
            opuUid = intent.getStringExtra("OPU_UID");
        }
        selectedIndex = findSelectedIndex();
    }

    /**
     * Matches the OPU's location string against the delay keys, ignoring case. For keys {"0","30"}
     * and a stored "30", it returns 1. It returns 0 when the OPU is unknown or nothing matches.
     */
    private int findSelectedIndex() {
        OpuInfo opuInfo = DeviceManager.getInstance().getDevice(opuUid);
        if (opuInfo != null) {
            String delay = opuInfo.getLocation();
            for (int i = 0; i < delayKeys.length; i++) {
                if (delayKeys[i].equalsIgnoreCase(delay)) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Called when an item displayed in the ListView is clicked.
     */
    @Override
    public void onItemClick(AdapterView arg0, View arg1, int index, long id) {
        super.onItemClick(arg0, arg1, index, id);
        // Acts only on a valid position that differs from the current row; the index is recorded
        // after the save.
        if (index >= 0 && index <delayKeys.length && index != selectedIndex) {
            String sirenDelay = delayKeys[index];
            saveDelay(sirenDelay);
            selectedIndex = index;
        }
    }

    private void saveDelay(String delay) {
        // Sends the command first, then updates DeviceManager's cached delay for the same OPU.
        ActionDispatcher.getInstance().setSirenDelay(opuUid, delay);
        DeviceManager.getInstance().setSirenDelay(opuUid, delay);
    }

}
