/*
 * GCM backend built on C2DMessaging. Only getRegistrationId does work; init, resume and pause do
 * nothing, and getDeviceId returns null.
 */
package com.ralvovo.push.gcm;

import android.content.Context;

import com.google.android.c2dm.C2DMessaging;
import com.ralvovo.push.PushProvider;

public class GcmPushProvider implements PushProvider {

	@Override
	public void init(Context context) {	
	}

	@Override
	public String getDeviceId(Context context) {
		return null;
	}

	@Override
	public String getRegistrationId(Context context) {
		return C2DMessaging.getRegistrationId(context);
	}

	@Override
	public void onResume(Context context, String registrationId) {
	}

	@Override
	public void onPause(Context context) {	
	}

}
