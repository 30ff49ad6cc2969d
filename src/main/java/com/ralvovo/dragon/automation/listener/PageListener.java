/*
 * Page-change listener whose three callbacks are all empty, so attaching it has no effect on
 * paging.
 */
package com.ralvovo.dragon.automation.listener;

import android.support.v4.view.ViewPager;

public class PageListener implements ViewPager.OnPageChangeListener {

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
}
