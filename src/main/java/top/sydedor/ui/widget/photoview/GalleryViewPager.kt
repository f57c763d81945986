package top.sydedor.ui.widget.photoview

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet

/**
 * 全屏图片浏览用的ViewPager
 */
class GalleryViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs)
