/*
 * Delivers delayed messages to DeviceListFragment through a weak reference. Code 1 runs
 * notifyEmpty, any other code is ignored, and nothing happens once the fragment has been
 * collected.
 */
package com.ralvovo.dragon.device;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class DeviceListHandler extends Handler {

	private final WeakReference fragmentRef;

	public DeviceListHandler(DeviceListFragment fragment) {
		fragmentRef = new WeakReference(fragment);
	}

	public void handleMessage(Message message) {
		final DeviceListFragment fragment=(DeviceListFragment)fragmentRef.get();
		if(fragment!=null){
		switch (message.what) {
		case 1:
			fragment.notifyEmpty();
			break;
		}
		}
	}

}
