/*
 * Handles a click on the stay-mode status icon by showing or hiding the page's arm layout through
 * the adapter's shared toggleLayout flag.
 */
package com.ralvovo.dragon.adapter;

import android.view.View;
import android.widget.LinearLayout;

class StayModeToggleListener implements View.OnClickListener {
	
	
    final LinearLayout layout;
    final ArmPagerAdapter adapter;
	
	StayModeToggleListener(ArmPagerAdapter adapter, LinearLayout l)
	{
		this.adapter = adapter;
		layout = l;
	}
	
	public void onClick(View v)
	{
		adapter.toggleLayout(layout);
	}

}
