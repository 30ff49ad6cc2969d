/*
 * Dimmer row: a title and a seek bar whose changes go to a DimmerSeekBarListener holding the
 * page's opuUid and the sensor info; bind shows the sensor's numeric value.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.automation.listener.DimmerSeekBarListener;
import com.ralvovo.model.SensorInfo;

class DimmerItem extends AutomationItem {
	final AutomationListAdapter context;

	private SeekBar seekBar;

	DimmerItem(AutomationListAdapter context) {
		super(context);
		this.context = context;
	}

	@Override
	int getLayoutResId() {
		return R.layout.automation_item_dimmer;
	}

	@Override
	void initView(View view, SensorInfo info) {
		titleView = (TextView) view.findViewById(R.id.dimmerText);
		seekBar = (SeekBar) view.findViewById(R.id.dimmerSeekBar);
		seekBar.setOnSeekBarChangeListener(new DimmerSeekBarListener(context.opuUid, info));
	}

	@Override
	void bind(SensorInfo si, boolean isEnabled) {
		super.bind(si, isEnabled);

		// Stays 0 when getValue is null or not an integer, so "abc" leaves progress at 0, while
		// "40" sets 40.
		int value = 0;
		try {
			value = Integer.parseInt(si.getValue());
		} catch (Exception e){}

		seekBar.setProgress(value);
		seekBar.setEnabled(isEnabled);
		// A disabled dimmer shows 0 whatever its stored value; this reset runs after the parsed
		// value was applied.
		if (!isEnabled) {
			seekBar.setProgress(0);
		}
	}


}
