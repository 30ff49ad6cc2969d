package com.ralvovo.dragon;

import android.widget.TabHost;

/* package */class StorageHomeTabListener implements TabHost.OnTabChangeListener {
    final StorageTabActivity activity;

    StorageHomeTabListener(final StorageTabActivity login) {
        activity = login;
    }

    /*
         * (non-Javadoc)
         *
         * @see android.widget.TabHost.OnTabChangeListener#onTabChanged(java .lang.String)
         */
    @Override
    public void onTabChanged(final String tabId) {
        // Selecting the home tab closes this activity
        if (tabId.contains("home")) {
            activity.finish();
        }
    }
}
