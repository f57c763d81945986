/*
 * Keeps at most one progress dialog on screen: showing a new one first dismisses the held dialog,
 * and dismissing clears the reference.
 */
package top.sydedor.core.util

import android.app.ProgressDialog
import android.content.Context

/**
 * 描述：进度框工具，同一时间只显示一个
 */
object GenUIUtil {

    private var mProgressDialog: ProgressDialog? = null

    fun showProgressDialog(context: Context?, msg: String) {
        dismissProgressDialog()
        // With a null context the elvis returns early, after the old dialog has already been
        // dismissed.
        mProgressDialog = ProgressDialog.show(context ?: return, null, msg, true, true)
    }

    fun dismissProgressDialog() {
        mProgressDialog?.dismiss()
        mProgressDialog = null
    }
}
