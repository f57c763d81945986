/*
 * A ViewPager whose swiping stays disabled until setScroll(true) is called. Page changes still
 * work through setCurrentItem, and the one-argument form always jumps without animation.
 */
package com.milavan.yide.ui.widget

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * 可以控制是否滑动的viewpager
 */
class UnScrollViewPager(context: Context?, attrs: AttributeSet?) : ViewPager(context, attrs) {

    private var isScroll: Boolean = false

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {

        return isScroll && super.onInterceptTouchEvent(ev)

    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {

        // While swiping is off, every touch is reported as handled, so it does not reach the
        // pager's own scrolling logic.
        return if (isScroll) super.onTouchEvent(ev) else true

    }

    fun setScroll(scroll: Boolean) {
        isScroll = scroll
    }

    override fun setCurrentItem(item: Int, smoothScroll: Boolean) {
        super.setCurrentItem(item, smoothScroll)
    }

    override fun setCurrentItem(item: Int) {
        super.setCurrentItem(item, false)
    }

}
