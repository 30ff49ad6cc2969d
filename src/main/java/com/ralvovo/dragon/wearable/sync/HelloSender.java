/*
 * Sends a GEM_HELLO message carrying the device locale tag to the owner's node while the wear app
 * is not installed, counting each send in the owner's disconnectCount.
 */
package com.ralvovo.dragon.wearable.sync;

import android.os.Build;

import com.ralvovo.dragon.util.EventType;
import com.ralvovo.dragon.util.Utils;

import java.util.Locale;

class HelloSender
    implements Runnable
{

    final WearableCore owner;

    HelloSender(WearableCore wearablecore)
    {
        super();
        owner = wearablecore;
    }

    @Override
    public void run()
    {
        // After ten counted sends, the next run only resets the count: at 9 it sends and reaches
        // 10, the next run sets 0, and the one after sends again. An installed wear app also
        // resets it.
        if(owner.disconnectCount < 10 && !owner.wearAppInstalled) {
            // Locale.toLanguageTag exists from API 21, so older devices send language-country
            // instead, for example en-US.
            if (Build.VERSION.SDK_INT > 20) {
                WearableCore.log.logMessage("System Locale:" + Locale.getDefault().getLanguage() + " | " + Locale.getDefault().getCountry() + " | " + Locale.getDefault().getDisplayCountry() + " | " + Locale.getDefault().getDisplayLanguage() + " | " + Locale.getDefault().getDisplayName() + " | " + owner.context.getResources().getConfiguration().locale.toLanguageTag());
                owner.sendMessageText(EventType.GEM_HELLO, owner.getNodeId(), owner.context.getResources().getConfiguration().locale.toLanguageTag());
            } else {
                WearableCore.log.logMessage("System Locale:" + Locale.getDefault().getLanguage() + " | " + Locale.getDefault().getCountry() + " | " + Locale.getDefault().getDisplayCountry() + " | " + Locale.getDefault().getDisplayLanguage() + " | " + Locale.getDefault().getDisplayName());
                owner.sendMessageText(EventType.GEM_HELLO, owner.getNodeId(), Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry());
            }
            Utils.postDelayedSafely(owner.messageHandler, owner.sensorTask, 1000L);
            owner.disconnectCount++;
        } else {
            owner.disconnectCount=0;
        }
    }
}
