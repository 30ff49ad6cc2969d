/*
 * Pager adapter that serves fragments from a list supplied by the caller. Page i is element i and
 * the count follows the list's size, so every element must be a Fragment.
 */
package com.ralvovo.dragon.device;

import android.app.Fragment;
import android.app.FragmentManager;

import java.util.List;

class DeviceListPagerAdapter extends android.support.v13.app.FragmentStatePagerAdapter {

	final OGDeviceListActivity activity;
	List pages;

	public DeviceListPagerAdapter(OGDeviceListActivity act, FragmentManager fm, List list) {
		super(fm);
		activity=act;
		pages = list;
	}

	@Override
	public Fragment getItem(int index) {
		Fragment page = (Fragment) pages.get(index);
		return page;
	}

	@Override
	public int getCount() {
		return pages.size();
	}
}
