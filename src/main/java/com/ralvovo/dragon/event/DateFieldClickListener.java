/*
 * Handles taps on the start and end date fields of OGStorageSearchActivity. It opens the date
 * picker and records which field the wheels now edit. It loads that field's date into the shared
 * calendar, moves the wheels to it through needsLoginRedirect, and outlines the chosen field in
 * red.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.util.DateUtils;

import java.util.Date;

class DateFieldClickListener implements View.OnClickListener {
    final OGStorageSearchActivity activity;

    DateFieldClickListener(OGStorageSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View vi) {
        // This runs first because setPickerExpanded resets both field backgrounds to plain; the
        // red borders set below must come after it or they would be wiped.
        activity.setPickerExpanded(true);

        switch (vi.getId()) {
            default:      break;
            case R.id.start_view:
                // startSelected tells the wheel listeners which text field to write their result
                // back to.
                activity.startSelected = true;
                try {
                    Date date = DateUtils.parseDate(activity.startText.getText().
                            toString());
                    activity.calendar.setTime(date);
                    activity.needsLoginRedirect();

                    activity.startView.setBackgroundResource(R.drawable.rectcorner_redborder);
                    activity.endView.setBackgroundResource(R.drawable.rectcorner);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;

            case R.id.end_view:
                activity.startSelected = false;
                try {
                    Date date = DateUtils.parseDate(activity.endText.getText().
                            toString());
                    activity.calendar.setTime(date);
                    activity.needsLoginRedirect();

                    activity.startView.setBackgroundResource(R.drawable.rectcorner);
                    activity.endView.setBackgroundResource(R.drawable.rectcorner_redborder);
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
        }
    }
}
