/*
 * Rebuilds the page list and refreshes the pager.
 */
package com.ralvovo.dragon.media;

/**
 * control page state
 */
class RefreshTask implements Runnable
{
    final OGFlipMultiVideoActivity activity;

    RefreshTask(OGFlipMultiVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        activity.loadPages();
        // loadPages runs before the notify, so the pager is refreshed only after the pages change.
        activity.pagerAdapter.notifyDataSetChanged();
        activity.showingPage();
    }
}
