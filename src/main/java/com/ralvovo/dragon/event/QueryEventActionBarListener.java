/*
 * Handles the event list's action bar. Index -1 finishes the activity. The edit item flips
 * EventManager.debugEnabled: turning it on shows the delete bar, and turning it off clears pending
 * selections and hides the bar.
 */
package com.ralvovo.dragon.event;

import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.EventManager;

/** Handles action bar events for the event list. */
class QueryEventActionBarListener implements com.ralvovo.dragon.actionbar.ActionBarListener {

    final OGQueryEventActivity activity;

    QueryEventActionBarListener(OGQueryEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int index) {
        if (index == -1) {
            activity.finish();
        } else {
            switch (activity.actionBar.getItem(index).getId()) {
                case R.id.action_bar_edit:
                    // With no events the edit tap is ignored; queryResult must already be set, or
                    // this throws.
                    if (activity.queryResult.eventCount() > 0) {
                        EventManager.debugEnabled = !EventManager.debugEnabled;

                        if (EventManager.debugEnabled) {
                            activity.deleteLayout.setVisibility(View.VISIBLE);
                        } else {
                            if (!EventManager.debugEnabled) {
                                EventManager.pendingCommands.clear();
                            }
                            activity.deleteLayout.setVisibility(View.GONE);
                        }

                        // Rebuilds the rows after the mode change; the adapter can still be null
                        // before the list first loads.
                        if (activity.adapter != null) {
                            activity.adapter.notifyDataSetChanged();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
