/*
 * Action bar handler for the time picker: id -1 finishes with RESULT_OK but no data intent, while
 * the check item returns the text shown on the three wheels as HOUR, MINUTE and AMPM extras.
 */
package com.ralvovo.dragon.dispenser;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.actionbar.ActionBarListener;

class TimeSettingActionBarListener
        implements ActionBarListener {
    final PillDispenserTimeSettingActivity activity;

    TimeSettingActionBarListener(PillDispenserTimeSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int id) {
        if (id == -1) {
            this.activity.setResult(Activity.RESULT_OK);
            this.activity.finish();
        } else {
            // Only the check item's id is handled; any other item does nothing.
            switch (this.activity.actionBar.getItem(id).getId()) {
                case R.id.action_bar_check:
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    // Each extra is the adapter text at the wheel's current index, e.g. hour index
                    // 6 gives "7" and minute index 1 gives "00".
                    bundle.putString("HOUR", (String) this.activity.hourAdapter.getItemText(this.activity.hoursWheel.getCurrentItem()));
                    bundle.putString("MINUTE", (String) this.activity.minuteAdapter.getItemText(this.activity.minutesWheel.getCurrentItem()));
                    bundle.putString("AMPM", (String) this.activity.ampmAdapter.getItemText(this.activity.ampmWheel.getCurrentItem()));
                    intent.putExtras(bundle);
                    // With RESULT_OK the caller reads these HOUR, MINUTE and AMPM extras.
                    this.activity.setResult(Activity.RESULT_OK, intent);
                    this.activity.finish();
            }
        }
    }
}
