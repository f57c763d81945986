/*
 * Collects app-wide helpers: starting activities with an optional scale-up transition, hiding the
 * keyboard, a two-press exit, resolving a uri to a file path, dp conversion and a click throttle.
 * The object is a single instance, so mExitTime and mLastClickTime are shared across the process.
 * As a result, every screen shares one exit window and one click throttle.
 */
package top.sydedor.core.util

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.net.Uri
import android.os.Bundle
import android.provider.DocumentsContract
import android.provider.MediaStore
import android.support.v4.app.ActivityCompat
import android.support.v4.app.ActivityOptionsCompat
import android.view.View
import android.view.inputmethod.InputMethodManager
import top.sydedor.core.GenApp

/**
 * 描述：通用工具
 */
object CommonUtil {

    private var mExitTime = 0L
    private var mLastClickTime = 0L

    /** Opens [cls] with [bundle] as extras; the new screen scales up from [view] when given. */
    fun startActivity(activity: Activity, view: View?, cls: Class<*>, bundle: Bundle? = null) {
        ActivityCompat.startActivity(activity, intent(activity, cls, bundle), options(view))
    }

    fun startActivityForResult(activity: Activity, view: View?, cls: Class<*>, bundle: Bundle?, requestCode: Int) {
        ActivityCompat.startActivityForResult(activity, intent(activity, cls, bundle), requestCode, options(view))
    }

    private fun intent(activity: Activity, cls: Class<*>, bundle: Bundle?): Intent {
        val intent = Intent(activity, cls)
        if (bundle != null) intent.putExtras(bundle)
        return intent
    }

    /**
     * Scales up from the view's own bounds, from its top-left corner at (0,0) to its width and
     * height. A null view gives null options, which means a plain start.
     */
    private fun options(view: View?): Bundle? = if (view == null) null else
        ActivityOptionsCompat.makeScaleUpAnimation(view, 0, 0, view.width, view.height).toBundle()

    /** 11 位大陆手机号 */
    fun isPhoneNumber(phone: String): Boolean = Regex("^1[3-9]\\d{9}$").matches(phone)

    fun closeKeyboard(activity: Activity) {
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Uses the decor view's window token, so the keyboard is hidden whichever view in the
        // window has focus.
        imm.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    /** 再按一次退出：a second call within 2 s finishes every activity in GenApp's stack. */
    fun exit() {
        // mExitTime starts at 0, so the first call always shows the toast. Calls exactly 2000 ms
        // apart still count as the second press, because the test is strictly greater than.
        if (System.currentTimeMillis() - mExitTime > 2000) {
            ToastUtil.showShort("再按一次退出程序")
            mExitTime = System.currentTimeMillis()
        } else {
            GenApp.clear()
        }
    }

    /** The file path behind a file, media-document or MediaStore content uri; null when unknown. */
    fun getPath(context: Context, uri: Uri): String? {
        if ("file".equals(uri.scheme, true)) return uri.path
        // Media document ids have the form type:number. The type picks the MediaStore table and
        // the number becomes the row id; any unknown type is read as an image.
        if (DocumentsContract.isDocumentUri(context, uri) && uri.authority == "com.android.providers.media.documents") {
            val split = DocumentsContract.getDocumentId(uri).split(":")
            val base = when (split[0]) {
                "video" -> MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                "audio" -> MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                else -> MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            }
            // toLong throws if the part after the colon is not a number.
            return queryData(context, ContentUris.withAppendedId(base, split[1].toLong()))
        }
        // Any other scheme, or a document from another provider, gives null.
        return if ("content".equals(uri.scheme, true)) queryData(context, uri) else null
    }

    private fun queryData(context: Context, uri: Uri): String? {
        // use closes the cursor. A null cursor or an empty result gives null, and a missing DATA
        // column throws.
        context.contentResolver.query(uri, arrayOf(MediaStore.MediaColumns.DATA), null, null, null)?.use {
            if (it.moveToFirst()) return it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA))
        }
        return null
    }

    /**
     * Adds 0.5 to round to the nearest pixel: 3dp at density 1.5 is 4.5, which becomes 5. It uses
     * system display metrics, not those of a context.
     */
    fun dpToPixel(dp: Float): Int = (dp * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    fun getNavigationBarHeight(activity: Activity): Int {
        val id = activity.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        // A missing dimen resource yields id 0, so the height is reported as 0.
        return if (id > 0) activity.resources.getDimensionPixelSize(id) else 0
    }

    /** False when called again within 1.5 s of the last call, so a double tap acts once. */
    fun isFastClick(): Boolean {
        val now = System.currentTimeMillis()
        val allowed = now - mLastClickTime >= 1500
        // The time is saved even on a rejected click, so taps 1 s apart keep being rejected until
        // a gap of at least 1.5 s.
        mLastClickTime = now
        return allowed
    }
}
