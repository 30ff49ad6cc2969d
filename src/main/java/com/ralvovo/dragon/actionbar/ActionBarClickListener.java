package com.ralvovo.dragon.actionbar;

import android.view.View;

import com.ralvovo.cndragon.R;

class ActionBarClickListener implements View.OnClickListener {
	final ActionBar bar;
	
	ActionBarClickListener(ActionBar bar) {
		this.bar = bar;
	}

	@Override
	public void onClick(View view) {
		// Without a listener, all clicks are ignored.
		if (bar.listener == null)
			return;
		
		// click event on the home icon
		if (view == bar.homeImageButton || view == bar.homeButton) {
			bar.listener.onItemSelected(-1);
			return;
		}
		
		int len = bar.items.size();
		// click event from the items
		View v;
		ActionBarItem item;
		for (int i=0;i<len;i++) {
			item = (ActionBarItem) bar.items.get(i);
			// An actionButton click is reported for the item whose view holds that button.
			v = item.getView().findViewById(R.id.action_bar_btn);
			if (view == bar.actionButton && view == v) {
				item.onClicked();
				bar.listener.onItemSelected(i);
				return;
			}
			
			// Otherwise the clicked view is matched against each item's view, and the index i
			// becomes the reported position.
			final View refView = view == bar.homeButton ? item.getView().findViewById(R.id.action_bar_btn) : item.getView().findViewById(R.id.gd_action_bar_item);
			if (view == refView)
			{
				item.onClicked();
				bar.listener.onItemSelected(i);
				return;
			}
		}
	}
}
