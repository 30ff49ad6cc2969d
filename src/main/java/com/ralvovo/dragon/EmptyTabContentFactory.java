/*
 * Supplies a fresh blank View as the content of every tab it is asked for, whatever the tab tag.
 */
package com.ralvovo.dragon;

import android.view.View;
import android.widget.TabHost;

/* package */class EmptyTabContentFactory implements TabHost.TabContentFactory {
    final OGTabActivity activity;

    EmptyTabContentFactory(final OGTabActivity gooseTabActivity) {
        activity = gooseTabActivity;
    }

    @Override
    public View createTabContent(final String s) {
        // A new View is built on each call.
        return new View(activity);
    }
}
