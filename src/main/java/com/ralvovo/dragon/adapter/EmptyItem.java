/*
 * Placeholder row using the platform's one-line list layout; it finds no views and binds nothing,
 * so the row stays blank.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;

import com.ralvovo.model.SensorInfo;

class EmptyItem extends AutomationItem {
	final AutomationListAdapter context;

	EmptyItem(AutomationListAdapter context) {
		super(context);
		this.context = context;
	}

	@Override
	int getLayoutResId() {
		return android.R.layout.simple_list_item_1;
	}

	@Override
	void initView(View view, SensorInfo info) {
		// Do nothing
	}

	@Override
	void bind(SensorInfo si, boolean isEnabled) {
		// Do nothing
	}

}
