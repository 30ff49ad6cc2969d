/*
 * Handles the broadcast sent when a notification is acted on, reading its extras for a dismiss
 * flag and the OPU_UID and EVENT_ID values. When the dismiss flag is set, every notification this
 * app has posted is cancelled.
 */
package com.ralvovo.dragon;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ralvovo.dragon.util.BoxLogger;
import com.ralvovo.dragon.wearable.sync.WearableCore;

import java.util.Iterator;
import java.util.Set;

public class NotificationReceiver extends BroadcastReceiver {

    /**
     * Both fields start empty and are filled only when the matching key is present in the extras.
     */
    String uid = "";
    String eventId = "";
    private BoxLogger logger = BoxLogger.getLogger("NotificationReceiver", 3);
    private WearableCore wearableManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        
        Bundle b = intent.getExtras();
        // The wearable instance is fetched on every broadcast, before the extras are read.
        this.wearableManager = WearableCore.getInstance(context);
        logger.logMessage("NotificationReceiver bundle:" + b);
        
        Set<String> keys =  b.keySet();
        
        try{
            // getBoolean returns false when the key is absent, so nothing is cancelled unless the
            // sender set the dismiss flag explicitly.
            boolean action = b.getBoolean(DragonNotifier.DISMISS_ACTION_KEY);
            
            Iterator<String> iter = keys.iterator();
            // Scans every extra key and copies the two string values it recognizes, ignoring all
            // other keys.
            while(iter.hasNext()){
                String key = iter.next();
                if(key.equals("OPU_UID")){
                    uid = b.getString(key);
                }
                
                if(key.equals("EVENT_ID")){
                    eventId = b.getString(key);
                }
            }
            
            if(action){
                if(!eventId.equals("") && !uid.equals("")) {
                }
                NotificationManager nm = (NotificationManager)
                        context.getSystemService(Context.NOTIFICATION_SERVICE);
                // cancelAll clears all of this app's notifications, not only the one that sent the
                // broadcast.
                nm.cancelAll();
            }
            
        }catch(Exception e){
            
        }
    }
}
