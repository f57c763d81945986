/*
 * Builder collects an optional title and a caller's view. build() then creates a Dialog whose
 * window sits at the bottom at full width and shows the title above the view in a white column.
 * Tapping outside the dialog cancels it, and each build() makes a new dialog.
 */
package top.sydedor.core.ui.widget

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 从屏幕底部弹出的对话框，内容由调用者提供
 */
class BottomSheet private constructor(activity: Activity) : Dialog(activity) {

    class Builder(private val activity: Activity) {
        private var title: String? = null
        private var titleSizeSp = 18f
        private var customView: View? = null

        /** 主标题 */
        fun setTitle(title: String): Builder {
            // setTitle and setSmallTitle share one title slot, so whichever runs last decides both
            // the text and the size.
            this.title = title
            titleSizeSp = 18f
            return this
        }

        /** 小号的次级标题 */
        fun setSmallTitle(title: String): Builder {
            this.title = title
            titleSizeSp = 14f
            return this
        }

        fun initCustomView(view: View): Builder {
            customView = view
            return this
        }

        fun build(): BottomSheet {
            val sheet = BottomSheet(activity)
            // Must come before setContentView, because Android refuses a window feature request
            // once content has been set.
            sheet.requestWindowFeature(Window.FEATURE_NO_TITLE)
            val root = LinearLayout(activity)
            root.orientation = LinearLayout.VERTICAL
            root.setBackgroundColor(Color.WHITE)
            title?.let {
                val titleView = TextView(activity)
                titleView.text = it
                titleView.gravity = Gravity.CENTER
                titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, titleSizeSp)
                // Converts 12dp of padding to pixels; for example, 18px at density 1.5.
                val pad = (12 * activity.resources.displayMetrics.density).toInt()
                titleView.setPadding(pad, pad, pad, pad)
                root.addView(titleView)
            }
            // Android refuses a view that already has a parent, so the same customView cannot go
            // into a second build().
            customView?.let { root.addView(it) }
            sheet.setContentView(root)
            sheet.setCanceledOnTouchOutside(true)
            sheet.window?.let {
                // Replaces the theme's window background, so only the white root is drawn.
                it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                it.setGravity(Gravity.BOTTOM)
                it.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return sheet
        }
    }
}
