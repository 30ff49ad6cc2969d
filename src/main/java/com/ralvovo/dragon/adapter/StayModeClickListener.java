/*
 * Handles a click on a page's stay button. It restyles the three mode buttons so stay shows as
 * selected, then asks the page's ArmController to apply mode 1.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;
import android.widget.Button;

import com.ralvovo.dragon.automation.listener.ArmController;

class StayModeClickListener implements View.OnClickListener {
	
	final Button arm;
	final Button disarm;
	final Button stay;
	final ArmController controller;
	final ArmPagerAdapter adapter;
	
	StayModeClickListener(ArmPagerAdapter adapter, Button a, Button d, Button s, ArmController c)
	{
		this.adapter = adapter;
		arm = a;
		disarm = d;
		stay = s;
		controller = c;
	}
	
	public void onClick(View v)
	{
		adapter.highlightStay(arm, disarm, stay);
		controller.applyArmMode(1);
	}

}
