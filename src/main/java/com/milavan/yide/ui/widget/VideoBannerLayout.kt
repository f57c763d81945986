package com.milavan.yide.ui.widget

import android.content.Context
import android.util.AttributeSet

/**
 * Banner of covers: like BannerLayout, but a cover flagged videoCover shows a play mark.
 */
class VideoBannerLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : BaseBannerLayout(context, attrs) {

    fun interface OnBannerItemClickListener {
        fun onItemClick(position: Int)
    }

    fun setViewUrls(covers: List<CoverImg>) = show(covers)

    /** The position is the index in the list last given to setViewUrls. */
    fun setOnBannerItemClickListener(listener: OnBannerItemClickListener) {
        onItemClick = listener::onItemClick
    }
}
