package com.ralvovo.dragon.historylog;

import android.support.v4.view.ViewPager;

/**
 * Only tracks page selection; scroll callbacks are left empty on purpose.
 */
class HistoryPageChangeListener implements ViewPager.OnPageChangeListener
{
    final OGHistoryLogActivity activity;

    HistoryPageChangeListener(OGHistoryLogActivity historylogactivity)
    {
        super();
        activity = historylogactivity;
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
    }

    @Override
    public void onPageSelected(int currentPage)
    {
        // Saved so openLogin can restore this page after rebuilding the adapter.
        activity.currentPage = currentPage;
    }
}
