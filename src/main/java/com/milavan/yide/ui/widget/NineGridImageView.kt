package com.milavan.yide.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import com.milavan.yide.ui.adapter.NineImgAdapter

/**
 * Lays out up to 9 images as square cells, 3 to a row, with a small gap between cells. The
 * images are made and loaded by the adapter, which must be set before setImagesData.
 */
class NineGridImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewGroup(context, attrs) {

    private var adapter: NineImgAdapter? = null
    private val gap = (4 * resources.displayMetrics.density).toInt()
    private var cell = 0

    fun setAdapter(adapter: NineImgAdapter) {
        this.adapter = adapter
    }

    /** Entries past the ninth are left out. */
    fun setImagesData(urls: List<String>) {
        val adapter = adapter ?: return
        removeAllViews()
        for (url in urls.take(9)) {
            val img = adapter.createImageView(context)
            addView(img)
            adapter.displayImage(context, img, url)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = MeasureSpec.getSize(widthMeasureSpec)
        cell = Math.max(0, (width - paddingLeft - paddingRight - 2 * gap) / 3)
        val rows = (childCount + 2) / 3
        for (i in 0 until childCount) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY))
        }
        val height = if (rows == 0) 0 else rows * cell + (rows - 1) * gap + paddingTop + paddingBottom
        setMeasuredDimension(width, height)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        for (i in 0 until childCount) {
            val left = paddingLeft + (i % 3) * (cell + gap)
            val top = paddingTop + (i / 3) * (cell + gap)
            getChildAt(i).layout(left, top, left + cell, top + cell)
        }
    }
}
