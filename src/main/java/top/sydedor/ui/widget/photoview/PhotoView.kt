/*
 * Shows a whole image fitted into the view and reports single taps that land outside the drawn
 * image to a listener. A GestureDetector maps the drawable's bounds through the image matrix and
 * padding, and touch events reach it only while a listener is set.
 */
package top.sydedor.ui.widget.photoview

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.widget.ImageView

/**
 * 显示整张图片的ImageView（不缩放），点击图片以外的区域时通知监听者
 */
class PhotoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ImageView(context, attrs) {

    fun interface OnOutsidePhotoTapListener {
        fun onOutsidePhotoTap(imageView: ImageView)
    }

    private var outsideListener: OnOutsidePhotoTapListener? = null

    private val detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // Claiming the down event lets the detector receive the rest of the gesture and recognise
        // the tap.
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onSingleTapUp(e: MotionEvent): Boolean {
            val d = drawable
            val rect = RectF()
            // Without a drawable the rect stays empty and contains no point, so every tap counts
            // as outside.
            if (d != null) {
                rect.set(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
                imageMatrix.mapRect(rect)
                // The matrix maps into content space; padding shifts it into view coordinates, so
                // with 10 px left padding an image edge at 0 lands at 10.
                rect.offset(paddingLeft.toFloat(), paddingTop.toFloat())
            }
            if (!rect.contains(e.x, e.y)) {
                outsideListener?.onOutsidePhotoTap(this@PhotoView)
            }
            return true
        }
    })

    init {
        scaleType = ScaleType.FIT_CENTER
    }

    fun setOnOutsidePhotoTapListener(listener: OnOutsidePhotoTapListener?) {
        outsideListener = listener
    }

    /**
     * With no listener, touches go straight to ImageView's own handling.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean =
            (outsideListener != null && detector.onTouchEvent(event)) || super.onTouchEvent(event)
}
