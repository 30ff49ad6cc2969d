package com.ralvovo.dragon.arm;

import android.support.v4.view.ai;

/**
 * Only page selection is forwarded; scroll and state callbacks are ignored.
 */
class ArmPageChangeListener implements ai {
	final OGArmActivity activity;

	ArmPageChangeListener(OGArmActivity paramOGArmActivity) {
		activity = paramOGArmActivity;
	}

	@Override
	public void a_(int paramInt) {
		// paramInt is the index of the newly selected page.
		activity.selectPage(paramInt);
	}

	@Override
	public void a(int paramInt1, float paramFloat, int paramInt2) {
	}

	@Override
	public void b(int paramInt) {
	}
}
