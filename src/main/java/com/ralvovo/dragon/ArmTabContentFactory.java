package com.ralvovo.dragon;

import android.view.View;
import android.widget.TabHost;

/* package */class ArmTabContentFactory implements TabHost.TabContentFactory {
    final ArmTabActivity activity;

    ArmTabContentFactory(final ArmTabActivity armTabActivity) {
        activity = armTabActivity;
    }

    @Override
    public View createTabContent(final String s) {
        return new View(activity);
    }
}
