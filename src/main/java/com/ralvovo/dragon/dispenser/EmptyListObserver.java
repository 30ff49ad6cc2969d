/*
 * Adapter observer that unchecks the setting activity's enable toggle whenever a change leaves the
 * time list empty; it never checks it again.
 */
package com.ralvovo.dragon.dispenser;

import android.database.DataSetObserver;

class EmptyListObserver
        extends DataSetObserver {
    final PillDispenserSettingActivity activity;

    EmptyListObserver(PillDispenserSettingActivity activity) {
        this.activity = activity;
    }

    public void onChanged() {
        super.onChanged();
        if (activity.adapter.getTimes().size() < 1) {
            activity.enableToggle.setChecked(false);
        }
    }
}
