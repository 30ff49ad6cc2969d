/*
 * JPush backend: init, resume and pause forward to JPushInterface, the registration id is always
 * null, and the device id is the JPush udid.
 */
package com.ralvovo.push.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;

import com.ralvovo.push.PushProvider;

import java.util.HashSet;
import java.util.Set;

// Loaded by name from PushProviderFactory
public class JPushProvider implements PushProvider {

	@Override
	public void init(Context context) {
		JPushInterface.init(context);
    }
	
	@Override
	public String getDeviceId(Context context) {
		// Besides returning the udid, each call also registers it with JPush as the only tag.
		String udid = JPushInterface.getUdid(context);

    	Set<String> set = new HashSet<String>();
        set.add(udid);
        JPushInterface.setAliasAndTags(context, udid, set);//set udid as alias;
        return udid;
	}

	@Override
	public String getRegistrationId(Context context) {
		return null;
	}
	
	@Override
	public void onResume(Context context, String registrationId) {
		JPushInterface.onResume(context);		
	}
	
	@Override
	public void onPause(Context context) {
		JPushInterface.onPause(context);	
	}
}
