/*
 * Wires a service's lifecycle and callbacks to the shared WearDataManager singleton. On creation
 * it initialises the manager, hands it this service, and loads the "uname" and "pwd" preference
 * strings as credentials. The three overrides of a then dispatch by argument type: one reconnects
 * and runs a full sync, one reacts to message strings, and one routes changed items by path to
 * manager callbacks.
 */
package com.ralvovo.dragon.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.wearable.f;
import com.google.android.gms.wearable.g;
import com.google.android.gms.wearable.h;
import com.google.android.gms.wearable.n;
import com.google.android.gms.wearable.o;
import com.google.android.gms.wearable.p;
import com.google.android.gms.wearable.x;
import com.ralvovo.wear.WearDataManager;

public class WearDataLayerListenerService extends x {
	
	private static final String TAG = WearDataLayerListenerService.class.getSimpleName();
	
	private n listener = this;
	
	@Override
	public void onCreate() {
		super.onCreate();
		WearDataManager.getInstance().init(this);
		WearDataManager.getInstance().attachService(this);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		String uname = prefs.getString("uname", null);
		String pwd = prefs.getString("pwd", null);
		// Reconnect only when the stored credentials differ from the current ones
		if(WearDataManager.getInstance().getUsername().equals(uname) && WearDataManager.getInstance().getPassword().equals(pwd)) {
			// The stored values replace the manager's on both branches; only the connect call
			// depends on the comparison.
			WearDataManager.getInstance().setCredentials(uname, pwd);
		} else {
			WearDataManager.getInstance().setCredentials(uname, pwd);
			WearDataManager.getInstance().connect();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
    @Override
    public void a(p currentNode) {
    	super.a(currentNode);
		// Connects, then starts sync, then syncs everything, on every call.
		WearDataManager.getInstance().connect();
    	WearDataManager.getInstance().startSync();
    	WearDataManager.getInstance().syncAll();
    }
    
    @Override
    public void a(o messageEvent) {
    	// Only "start" has an effect; other strings match no branch or an empty one.
    	if (messageEvent.a().equals("start")) {
    		WearDataManager.getInstance().startSync();
    	} else if (messageEvent.a().equals("GetAutomationList")) {
    		
    	} else if (messageEvent.a().equals("GetARMstatus")) {
    		
    	} else if (messageEvent.a().equals("SetARMstatus")) {
    		
    	} else if (messageEvent.a().equals("SetSwitchCtrlValue")) {
    		
    	}
    }

    @Override
    public void a(g dataEvents) {
		for (f event : dataEvents) {
			// event type 1: data item changed, 2: data item deleted
			if (event.c() == 1) {
				h dataItem = event.b();
				// Matching is exact and case-sensitive, so a path matches at most one of the two
				// checks.
				if (dataItem.b().getPath().compareTo("/SWITCHCTRLVALUE") == 0) {
					WearDataManager.getInstance().onSwitchCtrlValueChanged();
				} 
				if (dataItem.b().getPath().compareTo("/ARMSTATUS") == 0) {
					WearDataManager.getInstance().onArmStatusChanged();
				}
			} else if (event.c() == 2) {

			}
		}
    }
    
}
