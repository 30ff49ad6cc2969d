/*
 * Base activity that attaches a MenuDrawer behind the content and fills it with a ListView. Rows
 * are NameHolder items with empty names and MenuEntry items that carry a label, icon and id.
 * MenuItemClickListener handles taps, and subclasses supply the attach arguments and handle the
 * selected entry. activePosition survives recreation through the instance state.
 */
package com.ralvovo.dragon;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralvovo.cndragon.R;
import com.ralvovo.dragon.adapter.MenuAdapter;
import com.ralvovo.dragon.adapter.MenuItemViewListener;
import com.ralvovo.model.MenuEntry;
import com.ralvovo.model.NameHolder;
import com.ralvovo.util.RelengConfig;

import java.util.ArrayList;
import java.util.List;

import net.simonvt.menudrawer.MenuDrawer;
import net.simonvt.menudrawer.Position;

public abstract class NavigationDrawerActivity extends BaseActivity implements
		MenuItemViewListener {

	protected MenuDrawer drawer;
	protected MenuAdapter menuAdapter;
	protected ListView menuList;
	/**
	 * -1 means nothing is selected. This is a list position, separators included, not a MenuEntry
	 * id.
	 */
	int activePosition = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			activePosition = savedInstanceState
					.getInt("dragon.activePosition");
		}

		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		boolean showNetStats = sp.getBoolean("video_statistics", false);
		
		drawer = MenuDrawer.attach(this, MenuDrawer.Type.BEHIND, openPhoneVerify(),
				needsLoginRedirect());

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		// Leaves part of the screen visible beside the open menu: 100 px on screens up to 600 px
		// wide, 200 px on wider ones. Example: a 1080 px screen gives an 880 px menu, and a 480 px
		// screen gives a 380 px menu.
		int menuWidth = width <= 600 ? width - 100 : width - 200;
		drawer.setMenuSize(menuWidth);

		// List positions differ from entry ids. With the separator at position 0, webstore is
		// position 1 with id 0, and my profile is position 7 with id 5.
		List<Object> items = new ArrayList<Object>();
		items.add(new NameHolder(""));
		items.add(new MenuEntry(getString(R.string.webstore),
				R.drawable.md_webstore_icon, 0));
		items.add(new MenuEntry(getString(R.string.set_device),
				R.drawable.md_device_icon, 1));
		items.add(new MenuEntry(getString(R.string.authorized_users),
				R.drawable.md_authuser_icon, 2));
		items.add(new MenuEntry(getString(R.string.contact_list),
				R.drawable.md_emergency_icon, 3));
		items.add(new MenuEntry(getString(R.string.history),
				R.drawable.md_history_icon, 4));
		items.add(new NameHolder(""));
		items.add(new MenuEntry(getString(R.string.my_profile),
				R.drawable.md_myprofile_icon, 5));
		items.add(new MenuEntry(getString(R.string.notifications),
				R.drawable.md_notification_icon, 6));
		items.add(new NameHolder(""));

		// The announcement row is left out when announcementResult is 3, which shifts the position
		// of every row after it.
		if (OGApplication.getInstance().getSessionState().announcementResult != 3) {
			items.add(new MenuEntry(getString(R.string.announcement),
					R.drawable.md_annoucement_icon, 7));
		}
		
		// The NetworkLog row, id 9, appears only in non-release builds with the video_statistics
		// preference on. It sits before About, whose id stays 8.
		if(!RelengConfig.getInstance().isReleaseBuild() &&  showNetStats){
			items.add(new MenuEntry("NetworkLog", R.drawable.md_about_icon,
					9));
		}
		
		items.add(new MenuEntry(getString(R.string.about),
				R.drawable.md_about_icon, 8));

		menuList = new ListView(this);
		menuList.setBackgroundColor(Color.rgb(0x33, 0x3b, 0x42));
		menuList.setDivider(null);
		menuList.setCacheColorHint(Color.TRANSPARENT);

		menuAdapter = new MenuAdapter(this, items);
		menuAdapter.setListener(this);
		menuAdapter.setSelectedPosition(activePosition);
		menuList.setAdapter(menuAdapter);
		menuList.setOnItemClickListener(itemClickListener);
		drawer.setTouchMode(2);
		drawer.setMenuView(menuList);

	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("dragon.activePosition", activePosition);
	}
	
	@Override
	public void onItemViewReady(View view) {
		drawer.setActiveView(view, activePosition);
	}
	
	protected abstract Position openPhoneVerify();
	
	protected abstract int needsLoginRedirect();
	
	public void onSectionChanged(int position, boolean selected) {

	}

	protected abstract void onMenuEntrySelected(int position, MenuEntry menuEntry);
	
	/**
	 * Field initializers run before onCreate, so this listener already exists when onCreate
	 * attaches it.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);	
}
