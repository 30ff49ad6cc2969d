/*
 * Lets the activity react when the pager settles on a new page; scrolling callbacks are ignored.
 */
package com.ralvovo.dragon.media;

class PageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
    final OGFlipMultiVideoActivity activity;

    PageChangeListener(OGFlipMultiVideoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2)
    {
    }

    @Override
    public void onPageSelected(int arg0)
    {
        // The selected index is not passed on; showingPage is called without arguments.
        activity.showingPage();
    }

    @Override
    public void onPageScrollStateChanged(int arg0)
    {
    }
}
