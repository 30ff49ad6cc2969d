package com.ralvovo.dragon;

import android.view.View;
import android.widget.TabHost;

/* package */class StorageTabPlaceholderFactory implements TabHost.TabContentFactory {

    /**
     * Gives each requested tab of the storage tab activity a new empty View, ignoring the tab tag
     * it is asked for.
     */
    final StorageTabActivity activity;

    StorageTabPlaceholderFactory(final StorageTabActivity gooseTabActivity) {
        activity = gooseTabActivity;
    }

    @Override
    public View createTabContent(final String s) {
        return new View(activity);
    }
}
