package com.ralvovo.dragon.automation.listener;

import android.support.v4.view.ai;

/**
 * Page change callbacks are all left empty, so registering this listener has no effect.
 */
public class PageListener implements ai {

	@Override
	public void a(int arg0, float arg1, int arg2) {
	}

	@Override
	public void a_(int arg0) {
	}

	@Override
	public void b(int arg0) {
	}
}
