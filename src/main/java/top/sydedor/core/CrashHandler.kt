/*
 * Installs itself as the process-wide uncaught-exception handler and keeps the handler it
 * replaced. On a crash it logs the throwable and gathers the app version and Build fields into
 * paramsMap. It then shows a toast from a new looper thread, waits a second and passes the
 * throwable on to the earlier handler. init supplies the context used for both the package lookup
 * and the toast.
 */
package top.sydedor.core

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Looper
import android.util.Log
import android.widget.Toast
import java.text.SimpleDateFormat
import java.util.HashMap

/**
 * 捕获异常，记录异常信息的工具，
 */
class CrashHandler private constructor() : Thread.UncaughtExceptionHandler {

    private val TAG = javaClass.simpleName

    private var mDefaultHandler: Thread.UncaughtExceptionHandler? = null
    private var mContext: Context? = null
    private val paramsMap = HashMap<String, String>()
    private val format = SimpleDateFormat("yyyy-MM-dd-HH-mm-ss")

    /**
     * 初始化并设为默认的异常处理器
     */
    fun init(context: Context) {
        mContext = context
        // Saved before the replacement so the earlier handler still runs after this one. If there
        // was none, the null makes the final hand-off do nothing.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(this)
    }

    override fun uncaughtException(thread: Thread, ex: Throwable) {
        Log.e(TAG, "error : ", ex)    // 记录下异常和错误
        // ex is non-null here and handleException returns false only for null, so this branch runs
        // on every crash.
        if (handleException(ex)) {
            try {
                // Gives the toast thread about a second to show its message before the previous
                // handler ends the process.
                Thread.sleep(1000) // 等待一秒
            } catch (e: InterruptedException) {
                Log.e(TAG, "error : ", e)
            }
        }
        // The hand-off happens after the pause, whatever the handling did.
        mDefaultHandler?.uncaughtException(thread, ex)  // 系统自己处理异常
    }

    private fun handleException(ex: Throwable?): Boolean {
        if (ex == null) {
            return false
        } else {
            collectDeviceInfo(mContext)
            addCustomInfo()  // 自定义一些错误信息
            // The crashing thread may have no Looper, and Toast needs one. A fresh thread
            // therefore prepares its own, and Looper.loop keeps that thread alive so the message
            // can be shown.
            object : Thread() {
                override fun run() {
                    Looper.prepare()
                    Toast.makeText(mContext, "应用开小差了..", Toast.LENGTH_SHORT).show()
                    Looper.loop()
                }
            }.start()
            return true
        }
    }

    /**
     * 自定义错误信息
     */
    private fun addCustomInfo() {

    }

    /**
     * 收集设备参数信息
     * @param ctx
     */
    fun collectDeviceInfo(ctx: Context?) {
        try {
            val pm = ctx!!.packageManager
            val pi = pm.getPackageInfo(ctx.packageName, PackageManager.GET_ACTIVITIES)
            if (pi != null) {
                // versionName may be null, and the literal "null" keeps the map value non-null.
                val versionName = if (pi.versionName == null) "null" else pi.versionName
                val versionCode = pi.versionCode.toString() + ""
                paramsMap.put("versionName", versionName)
                paramsMap.put("versionCode", versionCode)
            }
        } catch (e: PackageManager.NameNotFoundException) {
            Log.e(TAG, "an error occured when collect package info", e)
        }

        // Reflects over every field declared by Build, such as MODEL or BRAND, and stores each
        // name with the toString of its value. A field that cannot be read is logged and skipped,
        // and the loop goes on.
        val fields = Build::class.java.getDeclaredFields()
        for (field in fields) {
            try {
                field.setAccessible(true)
                paramsMap.put(field.getName(), field.get(null).toString())
            } catch (e: Exception) {
                Log.e(TAG, "an error occured when collect crash info", e)
            }
        }

    }

    companion object {

        private var mInstance: CrashHandler? = null

        /**
         * Synchronized so that concurrent first calls still create a single handler.
         */
        @Synchronized
        fun getInstance(): CrashHandler {
            if (mInstance == null) {
                mInstance = CrashHandler()
            }
            return mInstance as CrashHandler
        }
    }

}
