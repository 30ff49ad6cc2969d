/*
 * Handles a click on a page's arm button. It restyles the three mode buttons so arm shows as
 * selected, then asks the page's ArmController to apply mode 0.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;
import android.widget.Button;

import com.ralvovo.dragon.automation.listener.ArmController;

class ArmClickListener implements View.OnClickListener {
	
	final Button arm;
	final Button disarm;
	final Button stay;
	final ArmController controller;
	final ArmPagerAdapter adapter;
	
	ArmClickListener(ArmPagerAdapter adapter, Button a, Button d, Button s, ArmController c)
	{
		this.adapter = adapter;
		arm = a;
		disarm = d;
		stay = s;
		controller = c;
	}
	
	public void onClick(View v)
	{
		adapter.highlightArm(arm, disarm, stay);
		controller.applyArmMode(0);
	}

}
