// Stand-in for Umeng Push's UmengMessageHandler (com.umeng.message): turns a delivered message into a
// notification and posts it, unless the app is in the foreground and PushAgent's
// isNotificaitonOnForeground is off. getNotification builds the default one (title, text, the app's
// icon); subclasses override it.
package com.umeng.message;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    private static int nextNotificationId = 1;

    void handleMessage(Context context, UMessage message) {
        Notification notification = getNotification(context, message);
        if (notification == null) {
            return;
        }
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        ActivityManager.getMyMemoryState(process);
        boolean foreground = process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        if (!foreground || PushAgent.getInstance(context).isNotificaitonOnForeground()) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(nextNotificationId++, notification);
        }
    }

    public Notification getNotification(Context context, UMessage message) {
        return new NotificationCompat.Builder(context)
                .setContentTitle(message.title)
                .setContentText(message.text)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setAutoCancel(true)
                .build();
    }
}
