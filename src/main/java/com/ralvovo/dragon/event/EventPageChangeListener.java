package com.ralvovo.dragon.event;

/**
 * Pager change callback; only the page-selected hook acts, the scroll and state hooks are empty.
 */
class EventPageChangeListener implements android.support.v4.view.ai {
    final OGEventActivity activity;
    EventPageChangeListener(OGEventActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a (int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void b (int state) {
    }

    @Override
    public void a_ (int position) {
        // currentPage is stored before onPageSelected runs so that call sees the new page.
        activity.currentPage = position;
        activity.onPageSelected(position);
    }
}
