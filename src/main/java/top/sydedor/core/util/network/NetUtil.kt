/*
 * Reports whether the active network is connected; with no active network the null-safe comparison
 * yields false.
 */
package top.sydedor.core.util.network

import android.content.Context
import android.net.ConnectivityManager

/**
 * 描述：网络状态工具
 */
object NetUtil {

    fun isConnected(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return cm.activeNetworkInfo?.isConnected == true
    }
}
