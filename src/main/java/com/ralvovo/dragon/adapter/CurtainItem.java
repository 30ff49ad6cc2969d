/*
 * Curtain row of the automation list: it inflates the curtain layout and finds the title and three
 * buttons. All three buttons route to one CurtainClickListener, which tells them apart by view id.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.automation.listener.CurtainClickListener;
import com.ralvovo.model.SensorInfo;

class CurtainItem extends AutomationItem {
	final AutomationListAdapter context;

	private ImageButton openButton;
	private ImageButton stopButton;
	private ImageButton closeButton;

	CurtainItem(AutomationListAdapter context) {
		super(context);
		this.context = context;
		
	}

	@Override
	int getLayoutResId() {
		return R.layout.automation_item_curtain;
	}

	@Override
	void initView(View view, SensorInfo info) {
		titleView = (TextView) view.findViewById(R.id.curtainCtrText);
		openButton = (ImageButton) view.findViewById(R.id.curtainOpenBtn);
		stopButton = (ImageButton) view.findViewById(R.id.curtainStopBtn);
		closeButton = (ImageButton) view.findViewById(R.id.curtainCloseBtn);
		// One listener serves all three buttons because it switches on the clicked view's id; it
		// captures this sensor's id when it is built.
		CurtainClickListener curtClk = new CurtainClickListener(context.context, context.opuUid, info.getSensorId());
		openButton.setOnClickListener(curtClk);
		stopButton.setOnClickListener(curtClk);
		closeButton.setOnClickListener(curtClk);
	}

	@Override
	void bind(SensorInfo si, boolean isEnabled) {
		super.bind(si, isEnabled);
	}


}
