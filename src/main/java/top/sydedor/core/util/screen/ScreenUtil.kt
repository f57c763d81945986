/*
 * Reads screen width and height in pixels from a context's display metrics, and the status bar
 * height from the system's resources.
 */
package top.sydedor.core.util.screen

import android.content.Context
import android.content.res.Resources

/**
 * 描述：屏幕尺寸工具（像素）
 */
object ScreenUtil {

    fun getScreenWidth(context: Context): Int = context.resources.displayMetrics.widthPixels

    fun getScreenHeight(context: Context): Int = context.resources.displayMetrics.heightPixels

    val statusBarHeight: Int
        get() {
            val res = Resources.getSystem()
            // getIdentifier returns 0 when the platform has no such dimen, so the height then
            // falls back to 0.
            val id = res.getIdentifier("status_bar_height", "dimen", "android")
            return if (id > 0) res.getDimensionPixelSize(id) else 0
        }
}
