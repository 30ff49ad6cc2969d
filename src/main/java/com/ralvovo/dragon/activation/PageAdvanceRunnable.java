/*
 * Moves the wizard pager one page forward when run; openPhoneVerify posts it to the pager with a
 * 100 ms delay, so the change happens on the UI thread.
 */
package com.ralvovo.dragon.activation;

import com.ralvovo.dragon.ui.CustomViewPager;

class PageAdvanceRunnable implements Runnable {

    final AddWifiDeviceActivity activity;

    PageAdvanceRunnable(AddWifiDeviceActivity act) {
        activity = act;
    }

    @Override
    public void run() {
        int currentItem = activity.viewPager.getCurrentItem();
        if (currentItem < activity.viewPager.getAdapter().getCount()) {
            CustomViewPager pager = activity.viewPager;
            pager.setCurrentItem(currentItem + 1);
        }
    }
}
