/*
 * Contract for push backends, so PushManager can initialize them, read their ids and forward
 * resume and pause.
 */
package com.ralvovo.push;

import android.content.Context;

public interface PushProvider {
	public void init(Context context);
	public String getDeviceId(Context context);
	public String getRegistrationId(Context context);
	public void onResume(Context context, String registrationId);
	public void onPause(Context context);
}
