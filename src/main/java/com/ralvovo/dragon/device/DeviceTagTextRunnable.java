/*
 * Sets text on the pager descendant whose tag equals the given tag. If no view carries that tag,
 * nothing changes; DeviceListFragment passes the device uid and the new name.
 */
package com.ralvovo.dragon.device;

import android.widget.TextView;

class DeviceTagTextRunnable implements Runnable {
	final DeviceListFragment fragment;
	final String tag;
	final String text;

	DeviceTagTextRunnable(DeviceListFragment fragment, String tag, String text) {
		this.fragment = fragment;
		this.tag = tag;
		this.text = text;
	}

	public void run() {
		TextView view = (TextView) fragment.viewPager.findViewWithTag(tag);
		if (view != null) {
			view.setText(text);
		}
	}
}
