/*
 * Maps a platform number to a push backend. 1 builds GcmPushProvider directly, while 2 and 3 load
 * a class by name with reflection and swallow any load failure. Any other number gives null.
 */
package com.ralvovo.push;

import com.ralvovo.push.gcm.GcmPushProvider;

public class PushProviderFactory {

	public static PushProvider create(int platform){
		PushProvider provider = null;
		if(platform == 1){
			provider = new GcmPushProvider();
		}else if(platform == 2){
	    	
			try {
				Class<?> clz = Class.forName("com.ralvovo.push.jpush.JPushProvider");
				provider = (PushProvider)clz.newInstance();
			} catch (Exception e) {
			}
    		
		}
		else if(platform == 3){
			try {
				Class<?> clz = Class.forName("com.ralvovo.pushservices.adm.ADMPushService");
				provider = (PushProvider)clz.newInstance();
			} catch (Exception e) {
			}
		}
		return provider;
	}
}
