/*
 * Shows short toasts through the application's context, so callers need no Context of their own.
 */
package top.sydedor.core.util

import android.widget.Toast
import top.sydedor.core.GenApp

/**
 * 描述：Toast 工具
 */
object ToastUtil {

    fun showShort(msg: String?) {
        Toast.makeText(GenApp.context, msg, Toast.LENGTH_SHORT).show()
    }
}
