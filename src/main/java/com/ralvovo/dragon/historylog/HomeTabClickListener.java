package com.ralvovo.dragon.historylog;

import android.view.View;
import android.widget.ToggleButton;

/**
 * Unchecks the home tab and finishes, which returns to the screen that opened history.
 */
class HomeTabClickListener implements android.view.View.OnClickListener
{
    final OGHistoryLogActivity activity;

    HomeTabClickListener(OGHistoryLogActivity historylogactivity)
    {
        super();
        activity = historylogactivity;
    }

    @Override
    public void onClick(View view)
    {
        ((ToggleButton)view).setChecked(false);
        activity.finish();
    }
}
