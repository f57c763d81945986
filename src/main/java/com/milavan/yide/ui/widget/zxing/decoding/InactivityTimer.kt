/*
 * Finishes the activity after five minutes (5 * 60 * 1000 = 300000 ms) with no call to onActivity.
 * Construction starts the countdown on the main looper, each call restarts it, and shutdown
 * cancels it.
 */
package com.milavan.yide.ui.widget.zxing.decoding

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * 扫描页面一段时间无操作后自动关闭
 */
class InactivityTimer(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    private val finishTask = Runnable { activity.finish() }

    init {
        onActivity()
    }

    /** 有操作时重新计时 */
    fun onActivity() {
        handler.removeCallbacks(finishTask)
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS)
    }

    fun shutdown() {
        handler.removeCallbacks(finishTask)
    }

    companion object {
        private const val INACTIVITY_DELAY_MS = 5 * 60 * 1000L
    }
}
