package com.milavan.yide.ui.widget

import android.content.Context
import android.support.v4.view.PagerAdapter
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R

/**
 * Shared part of BannerLayout and VideoBannerLayout: a ViewPager of images loaded with Glide that
 * moves on to the next page every 3 s (back to the first after the last); a video cover carries a
 * play mark. A tap on a page hands its position to [onItemClick].
 */
abstract class BaseBannerLayout(context: Context, attrs: AttributeSet?) : RelativeLayout(context, attrs) {

    private val pager = ViewPager(context)
    private var items: List<CoverImg> = emptyList()
    protected var onItemClick: ((Int) -> Unit)? = null
    private val next = Runnable { pager.currentItem = (pager.currentItem + 1) % items.size }

    init {
        addView(pager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        // Any page change, by hand or by the timer, restarts the 3 s wait.
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = restart()
        })
    }

    /** Replaces the pages and goes back to the first one. */
    protected fun show(list: List<CoverImg>) {
        items = ArrayList(list)
        pager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = items.size

            override fun isViewFromObject(view: View, obj: Any): Boolean = view === obj

            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val page = FrameLayout(context)
                val img = ImageView(context)
                img.scaleType = ImageView.ScaleType.CENTER_CROP
                page.addView(img, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
                Glide.with(context).load(items[position].url).apply(RequestOptions().error(R.mipmap.ic_logo)).into(img)
                if (items[position].videoCover) {
                    val play = ImageView(context)
                    play.setImageResource(android.R.drawable.ic_media_play)
                    page.addView(play, FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
                }
                page.setOnClickListener { onItemClick?.invoke(position) }
                container.addView(page)
                return page
            }

            override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
                container.removeView(obj as View)
            }
        }
        restart()
    }

    private fun restart() {
        removeCallbacks(next)
        if (items.size > 1) postDelayed(next, 3000)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        restart()
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(next)
        super.onDetachedFromWindow()
    }
}
