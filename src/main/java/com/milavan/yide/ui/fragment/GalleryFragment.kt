/*
 * A fragment that loads one image URL into a PhotoView, reading the URL when its view is created.
 */
package com.milavan.yide.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.milavan.yide.R
import top.sydedor.ui.widget.photoview.PhotoView

/**
 * 全屏浏览中的一张图片
 */
class GalleryFragment : Fragment() {

    /**
     * Empty until setImgUrl is called. The value is held only in this instance, not in the
     * fragment's arguments Bundle.
     */
    private var imgUrl: String = ""

    /** 在加入页面之前设置要显示的图片地址 */
    fun setImgUrl(url: String) {
        imgUrl = url
    }

    override fun onCreateView(inflater: LayoutInflater?, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // inflater is nullable in this signature and is asserted non-null here.
        val view = inflater!!.inflate(R.layout.frag_gallery, container, false)
        Glide.with(this).load(imgUrl).into(view.findViewById<PhotoView>(R.id.pv_gallery))
        return view
    }
}
