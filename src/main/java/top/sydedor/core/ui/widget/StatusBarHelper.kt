/*
 * Makes the status bar transparent and lays the activity's content out beneath it, optionally with
 * dark icons. On versions before Lollipop it does nothing.
 */
package top.sydedor.core.ui.widget

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowManager

/**
 * 状态栏工具
 */
object StatusBarHelper {

    /**
     * 透明状态栏，内容从屏幕顶部开始绘制
     *
     * @param darkText true: dark status bar icons for light pages (only from Android 6.0)
     */
    @JvmStatic
    fun setStatusBarTrans(activity: Activity, darkText: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) return
        val window = activity.window
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // statusBarColor takes effect only with this flag set and FLAG_TRANSLUCENT_STATUS cleared.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = Color.TRANSPARENT
        var flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (darkText && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags = flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
        }
        // Replaces every current system UI flag on the decor view instead of adding to them.
        window.decorView.systemUiVisibility = flags
    }
}
