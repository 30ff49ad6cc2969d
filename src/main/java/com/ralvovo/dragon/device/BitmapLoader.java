/*
 * Listens for page changes on the device pager and stores the uid of the device on the newly
 * selected page in DeviceManager.lastError. DeviceListRefreshRunnable later reads that uid to
 * return to the same page after the list is reloaded.
 */
package com.ralvovo.dragon.device;

import com.ralvovo.model.OpuInfo;
import com.ralvovo.command.DeviceManager;

class BitmapLoader implements android.support.v4.view.ViewPager.OnPageChangeListener {
	final DeviceListFragment fragment;

	BitmapLoader(DeviceListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float offset, int offsetPixels) {
	}

	// remembers the uid of the device on the selected page
	@Override
	public void onPageSelected(int position) {
		try {
			if (fragment.devices.size() > 0) {
				OpuInfo info = (OpuInfo) fragment.devices.get(position);

				if (info != null) {
					DeviceManager.lastError = info.getOpuUid();
				}
			}
		} catch (Exception ex) {
			// An index past the list or an element that is not an OpuInfo throws here; clearing
			// the stored uid makes the next refresh fall back to page 0.
			DeviceManager.lastError = null;
		}
	}
}
