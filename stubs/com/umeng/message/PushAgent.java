// Stand-in for Umeng Push's PushAgent (com.umeng.message); the real SDK needs Umeng's push service,
// which is not available here. register answers with a device token made on this device (a random
// UUID, kept in SharedPreferences so it stays the same); deliver hands a push message to the
// messageHandler the app set, on the main thread.
package com.umeng.message;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.umeng.message.entity.UMessage;

import java.util.UUID;

public class PushAgent {
    @SuppressLint("StaticFieldLeak")
    private static PushAgent instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private UmengMessageHandler messageHandler = new UmengMessageHandler();
    private boolean notificationOnForeground = true;

    private PushAgent(Context context) {
        this.context = context.getApplicationContext();
    }

    /** One agent per application; a test run makes a new application for each test. */
    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void register(final IUmengRegisterCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("umeng_push", Context.MODE_PRIVATE);
        String token = prefs.getString("device_token", null);
        if (token == null) {
            token = UUID.randomUUID().toString();
            prefs.edit().putString("device_token", token).apply();
        }
        final String deviceToken = token;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(deviceToken);
            }
        });
    }

    public UmengMessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(UmengMessageHandler messageHandler) {
        this.messageHandler = messageHandler;
    }

    public boolean isNotificaitonOnForeground() {
        return notificationOnForeground;
    }

    public void setNotificaitonOnForeground(boolean notificationOnForeground) {
        this.notificationOnForeground = notificationOnForeground;
    }

    /** Umeng counts app starts here; this stand-in keeps no statistics. */
    public void onAppStart() {
    }

    public void deliver(final UMessage message) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                messageHandler.handleMessage(context, message);
            }
        });
    }
}
