/*
 * Application subclass that sets up process-wide services in onCreate. It starts FileDownloader
 * and installs a Cockroach handler that logs thrown errors on the main thread. It registers push
 * through PushAgent, picking HuaWeiRegister when OSHelper.isEMUI() is true and MiPushRegistar
 * otherwise. The companion object holds mutable session state shared across the app; the device
 * token in it is filled in later, from the registration callback. attachBaseContext installs
 * MultiDex before onCreate runs.
 */
package com.milavan.yide.core

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.support.multidex.MultiDex
import android.util.Log

import com.liulishuo.filedownloader.FileDownloader
import com.milavan.yide.utils.OSHelper
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent

import org.android.agoo.huawei.HuaWeiRegister
import org.android.agoo.xiaomi.MiPushRegistar

import top.sydedor.core.GenApp
import top.sydedor.core.exception.Cockroach

class App: GenApp () {

    override fun onCreate() {
        super.onCreate()
        FileDownloader.init(this)
        Cockroach.install(object : Cockroach.ExceptionHandler {
            override fun handlerException(thread: Thread, throwable: Throwable) {
                //把异常信息放到主线程里输出日志
                Handler(Looper.getMainLooper()).post {
                    try {
                        val msg = thread.toString() + "\n" + throwable.toString()
                        Log.d("Cockroach", msg)
                        throwable.printStackTrace()
                    } catch (e: Throwable) {
                    }
                }
            }
        })

        val mPushAgent = PushAgent.getInstance(this)
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String) {
                Log.d("#####", deviceToken)
                // sDeviceToken stays an empty string until this callback fires, so readers must
                // allow for registration not having finished or having failed.
                sDeviceToken = deviceToken
            }
            override fun onFailure(errorCode: String, errorDesc: String) { Log.d("#####", "$errorCode  $errorDesc") }
        })
        //推送消息的回调接口，集成 UmengMessageHandler 类或 其子类
         val mHandler = MyMessageHandler()
         // Incoming push messages are handed to MyMessageHandler once it is set here.
         mPushAgent.messageHandler = mHandler
        if (OSHelper.isEMUI())
            HuaWeiRegister.register(this)
        else MiPushRegistar.register(this, "MI_PUSH_APP_ID", "MI_PUSH_APP_KEY")

           //对消息提醒的控制实现，选择的是前台提醒还是后台静默提醒模式
       mPushAgent.isNotificaitonOnForeground = false

    }


    companion object {
        var sUid: Int = 0
        var sAccessToken = ""
        var hasNewMsg = false
        var sDeviceToken = ""
        /**
         * sCity starts with a fixed default city until other code overwrites it.
         */
        var sCity = "杭州市"
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // load.
        MultiDex.install(this)
    }

}
