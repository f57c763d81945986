package com.milavan.yide.ui.adapter

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R

/**
 * Tells NineGridImageView how to make a cell and fill it with one image URL.
 */
class NineImgAdapter {

    fun createImageView(context: Context): ImageView {
        val img = ImageView(context)
        img.scaleType = ImageView.ScaleType.CENTER_CROP
        return img
    }

    fun displayImage(context: Context, imageView: ImageView, url: String) {
        Glide.with(context).load(url).apply(RequestOptions().placeholder(R.mipmap.ic_logo)).into(imageView)
    }
}
