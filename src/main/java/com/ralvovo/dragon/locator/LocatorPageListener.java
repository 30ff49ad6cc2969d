package com.ralvovo.dragon.locator;

import com.ralvovo.dragon.automation.listener.PageListener;

/**
 * Stores the selected page so reloads can restore it.
 */
class LocatorPageListener extends PageListener {
    final OGLRGLocatorActivity activity;

    LocatorPageListener(OGLRGLocatorActivity paramOGLRGLocatorActivity) {
        this.activity = paramOGLRGLocatorActivity;
    }

    @Override
    public void onPageSelected(int paramInt) {
        this.activity.currentPage = paramInt;
    }
}
