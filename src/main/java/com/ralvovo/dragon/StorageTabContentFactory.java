/*
 * Tab content factory for the storage tab activity; every tab tag gets a fresh empty View, so the
 * tabs carry no content.
 */
package com.ralvovo.dragon;

import android.view.View;
import android.widget.TabHost;

/* package */class StorageTabContentFactory implements TabHost.TabContentFactory {

    final StorageTabActivity activity;

    StorageTabContentFactory(final StorageTabActivity gooseTabActivity) {
        activity = gooseTabActivity;
    }

    @Override
    public View createTabContent(final String s) {
        return new View(activity);
    }
}
