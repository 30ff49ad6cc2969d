/*
 * Pager adapter backed by a list of step fragments. setPages replaces the whole list and tells the
 * pager to refresh. getItem and getStep index the same list, so each entry must be a StepFragment
 * for getStep's cast to succeed.
 */
package com.ralvovo.dragon.activation;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.ArrayList;
import java.util.List;

public class StepPagerAdapter extends android.support.v13.app.FragmentStatePagerAdapter {
    List pages = new ArrayList();

    public StepPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setPages(List pages) {
        this.pages = pages;
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int arg0) {
        return (Fragment) pages.get(arg0);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    public StepFragment getStep(int index) {
        return (StepFragment) pages.get(index);
    }
}
