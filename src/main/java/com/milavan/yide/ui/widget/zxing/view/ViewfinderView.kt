/*
 * Draws a scan overlay: a translucent mask around a centred square, white corner marks, and a
 * laser line that steps down the square on each draw. Every draw schedules the next one after
 * ANIMATION_DELAY and invalidates only the square, so the animation runs for as long as the view
 * is drawn. laserTop carries the line's position from one draw to the next.
 */
package com.milavan.yide.ui.widget.zxing.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View

/**
 * 扫描框：在相机预览上盖一层半透明遮罩，中间留出方形扫描框，框内有一条上下移动的扫描线
 */
class ViewfinderView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val frame = Rect()
    private val density = resources.displayMetrics.density
    private var laserTop = 0

    override fun onDraw(canvas: Canvas) {
        // A centred square of 3/5 of the shorter side.
        val side = Math.min(width, height) * 3 / 5
        // Example: a 1080 x 1920 view gives side 648, left 216, top 636.
        val left = (width - side) / 2
        val top = (height - side) / 2
        frame.set(left, top, left + side, top + side)
        val f = frame

        // Four bands around the square, so the frame itself stays unmasked.
        paint.color = MASK_COLOR
        canvas.rect(0, 0, width, f.top)
        canvas.rect(0, f.top, f.left, f.bottom)
        canvas.rect(f.right, f.top, width, f.bottom)
        canvas.rect(0, f.bottom, width, height)

        paint.color = Color.WHITE
        // Each corner gets two bars, side/10 long and 3 dp thick.
        val len = side / 10
        val thick = (3 * density).toInt()
        canvas.rect(f.left, f.top, f.left + len, f.top + thick)
        canvas.rect(f.left, f.top, f.left + thick, f.top + len)
        canvas.rect(f.right - len, f.top, f.right, f.top + thick)
        canvas.rect(f.right - thick, f.top, f.right, f.top + len)
        canvas.rect(f.left, f.bottom - thick, f.left + len, f.bottom)
        canvas.rect(f.left, f.bottom - len, f.left + thick, f.bottom)
        canvas.rect(f.right - len, f.bottom - thick, f.right, f.bottom)
        canvas.rect(f.right - thick, f.bottom - len, f.right, f.bottom)

        // Steps down by thick pixels per draw. It restarts at the top once it passes bottom -
        // 2*thick, or if it lies outside a resized frame. At density 3, thick is 9.
        laserTop = if (laserTop < f.top || laserTop > f.bottom - 2 * thick) f.top + thick else laserTop + thick
        paint.color = LASER_COLOR
        canvas.rect(f.left + thick, laserTop, f.right - thick, laserTop + thick / 2 + 1)

        postInvalidateDelayed(ANIMATION_DELAY, f.left, f.top, f.right, f.bottom)
    }

    private fun Canvas.rect(l: Int, t: Int, r: Int, b: Int) =
            drawRect(l.toFloat(), t.toFloat(), r.toFloat(), b.toFloat(), paint)

    /** 重新绘制扫描框 */
    fun drawViewfinder() {
        invalidate()
    }

    companion object {
        private const val MASK_COLOR = 0x60000000
        private const val LASER_COLOR = 0xFF00CC66.toInt()
        private const val ANIMATION_DELAY = 20L
    }
}
