/*
 * Opens or shuts the device list of OGStorageSearchActivity on each tap, taking the list's current
 * visibility as the state.
 */
package com.ralvovo.dragon.event;

import android.view.View;

class ExpandToggleListener implements View.OnClickListener {
    final OGStorageSearchActivity activity;

    ExpandToggleListener(OGStorageSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View paramView) {
        // Only VISIBLE counts as open; INVISIBLE and GONE both lead to expanding the list.
        if (activity.opuListView.getVisibility() == View.VISIBLE) {
            activity.setListExpanded(false);
        } else {
            activity.setListExpanded(true);
        }
    }
}
