package com.ralvovo.dragon;

import android.widget.TabHost;

/* package */class ArmHomeTabListener implements TabHost.OnTabChangeListener {
    final ArmTabActivity activity;

    ArmHomeTabListener(final ArmTabActivity login) {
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
