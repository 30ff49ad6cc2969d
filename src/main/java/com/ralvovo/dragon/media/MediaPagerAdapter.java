/*
 * Supplies the activity's video grid pages to a ViewPager, one fragment per page index, with the
 * count taken from the activity.
 */
package com.ralvovo.dragon.media;

class MediaPagerAdapter extends android.support.v4.app.FragmentStatePagerAdapter
{
    final OGFlipMultiVideoActivity activity;

    public MediaPagerAdapter(OGFlipMultiVideoActivity activity, android.support.v4.app.FragmentManager fm)
    {
        super(fm);
        this.activity = activity;
    }

    @Override
    public android.support.v4.app.Fragment getItem(int position)
    {
        return VideoGridFragment.newInstance(position);
    }

    @Override
    public int getCount()
    {
        return activity.pageCount;
    }

    @Override
    public int getItemPosition(Object object)
    {
        // -2 is PagerAdapter.POSITION_NONE, so on each notifyDataSetChanged every page is treated
        // as gone and rebuilt.
        return -2;
    }
}
