/*
 * Records each selected page position in the dispenser activity's currentIndex, which
 * DeviceListRefresher reapplies after reloading the pager.
 */
package com.ralvovo.dragon.dispenser;

import com.ralvovo.dragon.automation.listener.PageListener;

class PagerPageListener
        extends PageListener {
    final OGDispenserActivity activity;

    PagerPageListener(OGDispenserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        this.activity.currentIndex = position;
    }
}
