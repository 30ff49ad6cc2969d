package com.ralvovo.dragon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.ralvovo.cndragon.R;
import com.ralvovo.command.EventManager;
import com.ralvovo.dragon.message.MessageFactory;

/**
 * Receives the push service's message broadcast (JPush's MESSAGE_RECEIVED, the payload in the
 * extra "cn.jpush.android.MESSAGE") and shows MessageFactory's text for it as a notification.
 * Dismissing the notification broadcasts to NotificationReceiver with the notice's OPU_UID and
 * EVENT_ID. A payload MessageFactory has no text for shows nothing.
 */
public class PushMessageReceiver extends BroadcastReceiver
{
    private static final String CHANNEL_ID = "push";

    @Override
    public void onReceive(Context context, Intent intent)
    {
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        String text = MessageFactory.getInstance().getMessageText(context, bundle);
        if (text.length() == 0)
            return;

        Intent dismiss = new Intent(context, NotificationReceiver.class);
        dismiss.putExtra(DragonNotifier.DISMISS_ACTION_KEY, true);
        dismiss.putExtra("OPU_UID", bundle.getString("OPU_UID", ""));
        dismiss.putExtra("EVENT_ID", bundle.getString("EVENT_ID", ""));

        // One notification per notice; the counter starts again when the notifications are cleared.
        EventManager.getInstance().incrementAckCounter();
        int id = EventManager.getInstance().getAckCounter();
        PendingIntent onDismiss = PendingIntent.getBroadcast(context, id, dismiss,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26)
        {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, context.getString(R.string.notifications),
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        }
        else
        {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(R.drawable.md_notification_icon).setContentTitle(context.getString(R.string.app_name))
                .setContentText(text).setAutoCancel(true).setDeleteIntent(onDismiss);
        manager.notify(id, builder.build());
    }
}
