/*
 * Action-bar item shown as an ImageButton inflated from the base item layout. The icon and title
 * are pushed into that button, as its image and content description, when the view is created.
 * Each is pushed again whenever it changes.
 */
package com.ralvovo.dragon.actionbar;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;

import com.ralvovo.cndragon.R;

public class ImageActionBarItem extends ActionBarItem {


	@Override
	protected View createView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		return inflater.inflate(R.layout.action_bar_item_base, bar, false);
	}

	@Override
	protected void onViewCreated() {
		super.onViewCreated();
		ImageButton button = (ImageButton) view.findViewById(R.id.gd_action_bar_item);
		button.setImageDrawable(icon);
		button.setContentDescription(title);
	}

	@Override
	protected void onTitleChanged() {
		super.onTitleChanged();
		// Only the accessibility description carries the title; the button itself shows just the
		// icon.
		view.findViewById(R.id.gd_action_bar_item).setContentDescription(title);
	}

	@Override
	protected void onIconChanged() {
		super.onIconChanged();
		ImageButton button = (ImageButton) view.findViewById(R.id.gd_action_bar_item);
		button.setImageDrawable(icon);
	}
}
