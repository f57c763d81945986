package com.milavan.yide.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import kotlin.properties.Delegates

/**
 * Radar chart: one axis per title, starting at the top and going clockwise; each percent (0..1)
 * marks how far out along its axis the value polygon reaches. Behind it sit layerCount rings,
 * drawn as polygons when isEnabledPolygon and as circles otherwise.
 */
class RadarView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    var titles: Array<String> by redraw(arrayOf())
    var percents: DoubleArray by redraw(doubleArrayOf())
    var layerCount: Int by redraw(5)
    /** Fill of each ring, innermost first, used when isEnabledShade; null gives alternating greys. */
    var colors: IntArray? by redraw(null)
    var isEnabledPolygon: Boolean by redraw(true)
    /** Draws a line from the centre to each title. */
    var isEnabledRadius: Boolean by redraw(true)
    var isEnabledShade: Boolean by redraw(true)
    private var singleColor = Color.parseColor("#80429DED")

    private val density = resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    private fun <T> redraw(initial: T) = Delegates.observable(initial) { _, _, _ -> invalidate() }

    /** Colour of the value polygon. */
    fun setSingleColor(color: Int) {
        singleColor = color
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val n = titles.size
        if (n < 3 || layerCount < 1) return
        paint.textSize = 12 * density
        val cx = width / 2f
        val cy = height / 2f
        val radius = Math.min(cx, cy) - paint.textSize * 2
        fun x(i: Int, r: Float) = cx + r * Math.cos(Math.PI * 2 * i / n - Math.PI / 2).toFloat()
        fun y(i: Int, r: Float) = cy + r * Math.sin(Math.PI * 2 * i / n - Math.PI / 2).toFloat()
        fun ring(r: Float) {
            path.reset()
            if (isEnabledPolygon) {
                for (i in 0 until n) if (i == 0) path.moveTo(x(i, r), y(i, r)) else path.lineTo(x(i, r), y(i, r))
                path.close()
            } else {
                path.addCircle(cx, cy, r, Path.Direction.CW)
            }
        }

        // Rings from the outside in, so each inner fill covers the middle of the one before.
        for (layer in layerCount downTo 1) {
            val r = radius * layer / layerCount
            ring(r)
            if (isEnabledShade) {
                paint.style = Paint.Style.FILL
                paint.color = colors?.getOrNull(layer - 1) ?: if (layer % 2 == 0) Color.parseColor("#F2F2F2") else Color.WHITE
                canvas.drawPath(path, paint)
            }
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = density
            paint.color = Color.parseColor("#DDDDDD")
            canvas.drawPath(path, paint)
        }
        if (isEnabledRadius) {
            for (i in 0 until n) canvas.drawLine(cx, cy, x(i, radius), y(i, radius), paint)
        }

        path.reset()
        for (i in 0 until n) {
            val r = radius * Math.max(0.0, Math.min(1.0, percents.getOrElse(i) { 0.0 })).toFloat()
            if (i == 0) path.moveTo(x(i, r), y(i, r)) else path.lineTo(x(i, r), y(i, r))
        }
        path.close()
        paint.style = Paint.Style.FILL
        paint.color = singleColor
        canvas.drawPath(path, paint)
        paint.style = Paint.Style.STROKE
        paint.color = singleColor or 0xFF000000.toInt()
        canvas.drawPath(path, paint)

        // Titles just outside the outer ring, aligned away from the centre.
        paint.style = Paint.Style.FILL
        paint.color = Color.parseColor("#666666")
        for (i in 0 until n) {
            val tx = x(i, radius + paint.textSize / 2)
            paint.textAlign = when {
                Math.abs(tx - cx) < 1 -> Paint.Align.CENTER
                tx < cx -> Paint.Align.RIGHT
                else -> Paint.Align.LEFT
            }
            val ty = y(i, radius + paint.textSize / 2) + if (y(i, radius) < cy) 0f else paint.textSize
            canvas.drawText(titles[i], tx, ty, paint)
        }
    }
}
