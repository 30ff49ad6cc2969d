/*
 * Handles a tap on an event page's delete button by showing a yes/no confirmation dialog. Both
 * button listeners get this object, which gives them the pager and the selected-event collection.
 */
package com.ralvovo.dragon.adapter;

import android.app.Dialog;
import android.view.View;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.DragonNotifier;

import java.util.ArrayList;

class DeleteClickListener implements View.OnClickListener {
	final EventPagerAdapter pager;
	ArrayList selected;
	
	public DeleteClickListener(EventPagerAdapter pager, ArrayList selected) {
		this.pager = pager;
		this.selected = selected;
	}
	
	@Override
	public void onClick(View v) {
		Dialog d = DragonNotifier.createDialogWithNegativeListener(this.pager.activity, R.string.app_title,
				R.string.is_delete_events, R.string.no, R.string.yes, new DeleteConfirmListener(this), new DeleteSubmitListener(this));
		d.show();
	}
}
