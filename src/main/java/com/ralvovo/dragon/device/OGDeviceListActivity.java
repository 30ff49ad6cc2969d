package com.ralvovo.dragon.device;

import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.DeviceManager;
import com.ralvovo.dragon.BaseActivity;
import com.ralvovo.dragon.activation.AddDeviceFragment;

import java.util.ArrayList;

/**
 * Hosts the device list (page 0) and the add-device page (page 1) in one pager. With no devices
 * the add-device page is shown.
 */
public class OGDeviceListActivity extends BaseActivity implements DeviceListCallback {

	ViewPager pager;
	DeviceListPagerAdapter adapter;
	ArrayList pages = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.device_list);
		pager = (ViewPager) findViewById(R.id.pager);

		DeviceListFragment list = new DeviceListFragment();
		list.setCallback(this);
		pages.add(list);
		pages.add(new AddDeviceFragment());
		adapter = new DeviceListPagerAdapter(this, getFragmentManager(), pages);
		pager.setAdapter(adapter);

		ArrayList devices = DeviceManager.getInstance().getDevicesCopy();
		if (devices == null || devices.size() == 0) {
			pager.setCurrentItem(1, false);
		}
	}

	/**
	 * showList true goes to the device list, false to the add-device page.
	 */
	@Override
	public void onDevicesEmpty(boolean showList, boolean animate) {
		pager.setCurrentItem(showList ? 0 : 1, animate);
	}
}
