/*
 * Click listener for the home tab toggle: it unchecks the tab so it does not stay selected, then
 * finishes the locator activity.
 */
package com.ralvovo.dragon.locator;

import android.view.View;
import android.widget.ToggleButton;

class HomeTabListener implements View.OnClickListener {
    final OGLRGLocatorActivity activity;

    HomeTabListener(OGLRGLocatorActivity paramOGLRGLocatorActivity) {
        this.activity = paramOGLRGLocatorActivity;
    }

    @Override
    public void onClick(View paramView) {
        ((ToggleButton) paramView).setChecked(false);
        this.activity.finish();
    }
}
