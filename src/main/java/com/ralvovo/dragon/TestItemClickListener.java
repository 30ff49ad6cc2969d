/*
 * Item click listener for the network test's agent list: an enabled row becomes the pending choice
 * and is checked, while clicking a disabled row keeps the check on the pending choice.
 */
package com.ralvovo.dragon;

import android.view.View;
import android.widget.AdapterView;

/* package */class TestItemClickListener implements AdapterView.OnItemClickListener {
    final OGNetworkTestActivity activity;

    TestItemClickListener(final OGNetworkTestActivity connActivity) {
        activity = connActivity;
    }

    @Override
    public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        // A null view leaves the check state unchanged.
        if (view != null) {
            if (view.isEnabled()) {
                // A negative pendingPosition means no row has been chosen yet.
                activity.pendingPosition = position;
                activity.agentListView.setItemChecked(position, true); // only
                // highlight
                // this
                // one
            } else {
                if (activity.pendingPosition >= 0) {
                    activity.agentListView.setItemChecked(activity.pendingPosition, true);
                } else {
                    // No earlier choice, so the disabled row is unchecked rather than left
                    // highlighted.
                    activity.agentListView.setItemChecked(position, false);
                }
            }
        }
    }
}
