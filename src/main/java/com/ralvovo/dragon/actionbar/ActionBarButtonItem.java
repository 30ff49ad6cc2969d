/*
 * Action-bar item backed by a plain Button inflated from a layout; each time its icon changes, the
 * button's background is reset to the navigation bar button drawable.
 */
package com.ralvovo.dragon.actionbar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.ralvovo.cndragon.R;

public class ActionBarButtonItem extends ActionBarItem {
	@Override
	protected View createView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflating against bar without attaching takes layout parameters from the parent but does
		// not add the view to it.
		return inflater.inflate(R.layout.action_bar_item_btn, bar, false);
	}

	@Override
	protected void onIconChanged() {
		super.onIconChanged();
		Button btn = (Button)view.findViewById(R.id.action_bar_btn);
		btn.setBackgroundResource(R.drawable.navigation_bar_btn);
	}
}
