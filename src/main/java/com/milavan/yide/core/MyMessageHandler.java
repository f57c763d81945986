/*
 * Turns each incoming push message into a local notification. It first posts an empty MsgEvent on
 * the shared event bus and sets the app-wide new-message flag. Then it builds and posts its own
 * notification, whose full-screen intent opens MessageActivity. It returns null so that no second
 * notification is built.
 */
package com.milavan.yide.core;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.milavan.yide.R;
import com.milavan.yide.model.event.MsgEvent;
import com.milavan.yide.ui.activity.MessageActivity;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import top.sydedor.core.AppService;

/**
 * Push handler that shows its own notification opening MessageActivity and hands none back to
 * be posted again.
 */
public class MyMessageHandler extends UmengMessageHandler {
    @Override
    public Notification getNotification(Context context, UMessage uMessage) {

        MsgEvent msgEvent = new MsgEvent();
        // Subscribers get a MsgEvent with no payload, so they learn only that a message arrived,
        // not what it says.
        AppService.Companion.getBus().post(msgEvent);
        App.Companion.setHasNewMsg(true);

        Intent resultIntent = new Intent(context, MessageActivity.class);
        // FLAG_CANCEL_CURRENT cancels any earlier pending intent with request code 0 before making
        // this one, so an older message's intent is not reused.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_CANCEL_CURRENT);
        Notification mNotification = new NotificationCompat.Builder(context)

                //设置通知栏标题
                .setContentTitle(uMessage.title)
                .setContentText(uMessage.text)
                .setSmallIcon(R.mipmap.ic_logo)
                .setDefaults(Notification.DEFAULT_ALL)
                .setFullScreenIntent(resultPendingIntent, false)
                .build();
        // Assigning the field replaces every flag that build() set, leaving only auto-cancel, so
        // tapping the notification dismisses it.
        mNotification.flags = Notification.FLAG_AUTO_CANCEL;

        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assert mNotificationManager != null;

        // Because the id is fixed at 0, each new message replaces the previous notification
        // instead of adding another.
        mNotificationManager.notify(0, mNotification);

        // Already posted above, so no second notification is handed back.
        return null;
    }
}
