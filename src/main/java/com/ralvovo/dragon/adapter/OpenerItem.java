/*
 * Opener row: a title and a toggle wired to an OpenerClickListener built from the page's opuUid
 * and the sensor id.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.automation.listener.OpenerClickListener;
import com.ralvovo.model.SensorInfo;

class OpenerItem extends AutomationItem {
	final AutomationListAdapter context;

	private ToggleButton openerToggle;

	OpenerItem(AutomationListAdapter context) {
		super(context);
		this.context = context;
	}

	@Override
	int getLayoutResId() {
		return R.layout.automation_item_opener;
	}

	@Override
	void initView(View view, SensorInfo info) {
		titleView = (TextView) view.findViewById(R.id.openerText);
		openerToggle = (ToggleButton) view.findViewById(R.id.openerBtn);
		openerToggle.setOnClickListener(new OpenerClickListener(context.opuUid, info.getSensorId()));
	}

	@Override
	void bind(SensorInfo si, boolean isEnabled) {
		super.bind(si, isEnabled);
		// Only the enabled state is applied; unlike the switch and lock rows, the toggle's checked
		// state is not set from the sensor value.
		openerToggle.setEnabled(isEnabled);
	}


}
