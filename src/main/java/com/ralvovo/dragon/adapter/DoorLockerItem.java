/*
 * Door-lock row: a title and a toggle whose clicks go to a DoorLockerClickListener for this
 * sensor. bind mirrors the sensor value on the toggle and enables it only when the row is enabled.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.automation.listener.DoorLockerClickListener;
import com.ralvovo.model.SensorInfo;

class DoorLockerItem extends AutomationItem {
	final AutomationListAdapter context;

	private ToggleButton lockToggle;

	DoorLockerItem(AutomationListAdapter context) {
		super(context);
		this.context = context;
	}

	@Override
	int getLayoutResId() {
		return R.layout.automation_item_door_locker;
	}

	@Override
	void initView(View view, SensorInfo info) {
		titleView = (TextView) view.findViewById(R.id.doorLockerText);
		lockToggle = (ToggleButton) view.findViewById(R.id.doorLockerBtn);
		lockToggle.setOnClickListener(new DoorLockerClickListener(context.context, context.opuUid, info.getSensorId(), true));
	}

	@Override
	void bind(SensorInfo si, boolean isEnabled) {
		super.bind(si, isEnabled);

		lockToggle.setEnabled(isEnabled);

		String si_value = si.getValue();
		// Any non-null value other than "0" counts as checked, so "1" or "2" check the toggle,
		// while null or "0" clear it.
		if (si_value != null && !si_value.equals("0")) {
			lockToggle.setChecked(true);
		} else {
			lockToggle.setChecked(false);
		}
	}

}
