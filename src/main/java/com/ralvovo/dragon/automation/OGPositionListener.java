/*
 * Page listener that stores each selected pager position in OGAutomationActivity.currentPage,
 * which OGAutomationRefreshTask restores after reloading the pager.
 */
package com.ralvovo.dragon.automation;

import com.ralvovo.dragon.automation.listener.PageListener;

class OGPositionListener extends PageListener {
    final OGAutomationActivity activity;
    OGPositionListener(OGAutomationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.currentPage = position;
    }
}
