/*
 * Switch row: a title, an on/off toggle wired to SwitchClickListener, and an arrow image. For
 * sensors that are not type 5200, the whole row also becomes clickable and hands clicks to the
 * adapter with the SensorInfo as its tag. bind shows or hides the arrow by the same type test and
 * checks the toggle from the value.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.automation.listener.SwitchClickListener;
import com.ralvovo.model.SensorInfo;

class SwitchItem extends AutomationItem {
	final AutomationListAdapter context;

	private View switchLayout;
	private ToggleButton switchToggle;
	private ImageView arrowImage;


	SwitchItem(AutomationListAdapter context) {
		super(context);
		this.context = context;
	}

	@Override
	int getLayoutResId() {
		return R.layout.automation_item_switch;
	}

	@Override
	void initView(View view, SensorInfo info) {
		switchLayout = view.findViewById(R.id.switchLayout);
		titleView = (TextView) view.findViewById(R.id.switchText);
		switchToggle = (ToggleButton) view.findViewById(R.id.switchBtn);
		arrowImage = (ImageView) view.findViewById(R.id.switchArrowBtn);
		switchToggle.setOnClickListener(new SwitchClickListener(context.context, context.opuUid, info.getSensorId(), true));

		// The adapter acts as the row's click listener, and the tag carries the sensor for that
		// handler; type 5200 rows get neither, and bind hides their arrow to match.
		if (!info.isType5200()) {
			switchLayout.setOnClickListener(context);
			switchLayout.setTag(info);
		}
	}

	@Override
	void bind(SensorInfo si, boolean isEnabled) {
		super.bind(si, isEnabled);

		if (si.isType5200()) {
			arrowImage.setVisibility(View.INVISIBLE);
		} else {
			arrowImage.setVisibility(View.VISIBLE);
		}

		switchToggle.setBackgroundResource(R.drawable.switch_btn);
		switchToggle.setEnabled(isEnabled);
		switchLayout.setEnabled(isEnabled);

		String si_value = si.getValue();
		// Same rule as the lock row: null or "0" shows off, and any other value such as "1" shows
		// on.
		if (si_value != null && !si_value.equals("0")) {
			switchToggle.setChecked(true);
		} else {
			switchToggle.setChecked(false);
		}
	}

}
