/*
 * UI-thread task that loads the current group names into the existing pager adapter, tells it the
 * data changed, and moves the pager back to the last page chosen.
 */
package com.ralvovo.dragon.locator;

import com.ralvovo.command.LocationManager;

class ReloadPagesTask implements Runnable {
    final OGLRGLocatorActivity activity;

    ReloadPagesTask(OGLRGLocatorActivity paramOGLRGLocatorActivity) {
        this.activity = paramOGLRGLocatorActivity;
    }

    @Override
    public void run() {
        try {
            this.activity.adapter.setItems(LocationManager.getInstance().getGroupNames());
            this.activity.adapter.notifyDataSetChanged();
            // If the saved index is past the new page count, ViewPager clamps it to the last page.
            // A null adapter from a failed build ends up in the catch.
            this.activity.pager.setCurrentItem(this.activity.currentPage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
