/*
 * Click listener for the navigation drawer's list. Rows that are not MenuEntry items, such as the
 * NameHolder rows, are ignored.
 */
package com.ralvovo.dragon;

import android.view.View;
import android.widget.AdapterView;

import com.ralvovo.model.MenuEntry;

class MenuItemClickListener implements AdapterView.OnItemClickListener {

	final NavigationDrawerActivity navigationActivity;

	MenuItemClickListener(NavigationDrawerActivity activity) {
		this.navigationActivity = activity;
	}

	@Override
	public void onItemClick(AdapterView adapterview, View view, int position,
			long id) {
		Object item = navigationActivity.menuAdapter.getItem(position);
		if (item != null && item instanceof MenuEntry) {
			// Order matters: the old section is told it is deselected before activePosition
			// changes. The drawer, adapter and subclass then learn the new position, and the new
			// section is selected last.
			navigationActivity.onSectionChanged(
					navigationActivity.activePosition, false);
			navigationActivity.activePosition = position;
			navigationActivity.drawer.setActiveView(view, position);
			navigationActivity.menuAdapter.setSelectedPosition(position);
			navigationActivity.onMenuEntrySelected(position,
					(MenuEntry) navigationActivity.menuAdapter.getItem(position));
			navigationActivity.onSectionChanged(position, true);
		}
	}
}
