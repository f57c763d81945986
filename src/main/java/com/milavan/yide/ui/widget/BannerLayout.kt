package com.milavan.yide.ui.widget

import android.content.Context
import android.util.AttributeSet

/**
 * Image banner: one page per URL, turning by itself every 3 s.
 */
class BannerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseBannerLayout(context, attrs) {

    fun interface OnBannerItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setViewUrls(urls: List<String>) = show(urls.map { CoverImg(it, false) })

    /** The position is the index in the list last given to setViewUrls. */
    fun setOnBannerItemClickListener(listener: OnBannerItemClickListener) {
        onItemClick = listener::onItemClick
    }
}
