/*
 * Forwards ViewPager page selections to the event activity, storing the index in currentPage
 * before calling onPageSelected so later refreshes reuse it; scroll callbacks do nothing.
 */
package com.ralvovo.dragon.event;

class EventPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener {
    final OGEventActivity activity;
    EventPageChangeListener(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled (int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged (int state) {
    }

    @Override
    public void onPageSelected (int position) {
        activity.currentPage = position;
        activity.onPageSelected(position);
    }
}
