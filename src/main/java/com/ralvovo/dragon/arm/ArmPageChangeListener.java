/*
 * Passes each page selection from the ViewPager to the activity it was built with, as the new page
 * index. Scroll progress and scroll-state changes are ignored.
 */
package com.ralvovo.dragon.arm;

import android.support.v4.view.ViewPager;

class ArmPageChangeListener implements ViewPager.OnPageChangeListener {
	final OGArmActivity activity;

	ArmPageChangeListener(OGArmActivity paramOGArmActivity) {
		activity = paramOGArmActivity;
	}

	@Override
	public void onPageSelected(int paramInt) {
		activity.selectPage(paramInt);
	}

	@Override
	public void onPageScrolled(int paramInt1, float paramFloat, int paramInt2) {
	}

	@Override
	public void onPageScrollStateChanged(int paramInt) {
	}
}
