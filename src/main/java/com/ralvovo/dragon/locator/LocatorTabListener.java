package com.ralvovo.dragon.locator;

import android.view.View;
import android.widget.ToggleButton;

/**
 * Keeps the locator tab checked since this screen is already showing.
 */
class LocatorTabListener implements View.OnClickListener {
    final OGLRGLocatorActivity activity;

    LocatorTabListener(OGLRGLocatorActivity paramOGLRGLocatorActivity) {
        this.activity = paramOGLRGLocatorActivity;
    }

    @Override
    public void onClick(View paramView) {
        ((ToggleButton) paramView).setChecked(true);
    }
}
