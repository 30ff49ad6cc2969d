package com.ralvovo.dragon.historylog;

import android.view.View;
import android.widget.ToggleButton;

/**
 * Keeps the history tab checked, since this screen already is the history tab.
 */
class HistoryTabClickListener implements android.view.View.OnClickListener
{
    final OGHistoryLogActivity activity;

    HistoryTabClickListener(OGHistoryLogActivity historyactivity)
    {
        super();
        activity = historyactivity;
    }

    @Override
    public void onClick(View view)
    {
        ((ToggleButton)view).setChecked(true);
    }
}
