/*
 * Lazy singleton that forwards push calls to the provider PushProviderFactory builds for platform
 * 2. That provider can be null, so each method checks it first. When it is absent, a method does
 * nothing or returns null.
 */
package com.ralvovo.push;

import android.content.Context;

public class PushManager {
	private static PushManager instance = null;
	private PushProvider provider = null;
	
	public static PushManager getInstance(){
		if(instance == null){
			instance = new PushManager();
		}
		return instance;
	}
	
	private PushManager(){
		provider = PushProviderFactory.create(2);
	}
	
	public void init(Context context){
		if(provider != null){
			provider.init(context);
		}
	}
	
	public String getDeviceId(Context context){
		// A GcmPushProvider returns null here, while a JPushProvider returns its udid.
		return provider!=null? provider.getDeviceId(context) : null;
	}
	
	public String getRegistrationId(Context context){
		return provider!=null? provider.getRegistrationId(context) : null;
	}
	
	public void onResume(Context context, String registrationId){
		if(provider != null){
			provider.onResume(context, registrationId);
		}
	}
	
	public void onPause(Context context){
		if(provider != null){
			provider.onPause(context);
		}
	}
}
