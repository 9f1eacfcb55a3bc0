/*
 * Shows a notification when a scheduled broadcast arrives, using the text carried in the NOTE_TEXT
 * extra; tapping it opens the game activity.
 */
package com.pelvarex.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import org.cocos2dx.cpp.AppActivity;

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        NotificationManager notMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Intent activityIntent = new Intent(context, AppActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running activity instead of stacking a new one.
        activityIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Expects the NOTE_TEXT extra that NotificationUtils puts on the intent.
        String noteText = intent.getExtras().get("NOTE_TEXT").toString();

        PendingIntent pendingIntent =
            PendingIntent.getActivity(
                context,
                66,
                activityIntent,
                PendingIntent.FLAG_UPDATE_CURRENT
            );

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
            .setContentIntent(pendingIntent)
            .setSmallIcon(android.R.drawable.arrow_up_float)
            .setContentTitle("Solitaire")
            .setContentText(noteText)
            .setAutoCancel(true)
            .setDefaults(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE);

        // The fixed id 66 makes each new notification replace the previous one instead of adding
        // another.
        notMgr.notify(66, builder.build());
    }
}
