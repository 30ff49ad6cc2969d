/*
 * Logs each tab change in the tab activity and finishes the activity when the selected tab id
 * contains "home".
 */
package com.ralvovo.dragon;

import android.util.Log;
import android.widget.TabHost;

/* package */class HomeTabChangeListener implements TabHost.OnTabChangeListener {
    final OGTabActivity activity;

    HomeTabChangeListener(final OGTabActivity login) {
        activity = login;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java .lang.String)
         */
    @Override
    public void onTabChanged(final String tabId) {
        // Written for every tab change, before the home check, so non-home tabs are logged too.
        Log.i("OTab", "------- onTabChanged=" + tabId);
        // Selecting the home tab closes this activity
        if (tabId.contains("home")) {
            activity.finish();
        }
    }
}
