/*
 * An adapter whose rows are bare ImageViews, one per photo URL, all tied to the single activityId
 * given at construction.
 */
package com.milavan.yide.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.PhotoWallActivity
import top.sydedor.core.util.CommonUtil

/**
 * The photo-wall strip of an activity's detail; a tap on any photo opens the whole photo wall of
 * activity [activityId].
 */
class ActivitPhotoWallAdapter(var photos: List<String>, var activityId: Int) : RecyclerView.Adapter<ActivitPhotoWallAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // The root of item_activit_photo must be an ImageView, since bind casts itemView to one.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_activit_photo, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = photos.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            // The placeholder shows ic_logo while the image loads. No error image is set here,
            // unlike most adapters in this package.
            Glide.with(itemView.context).load(photos[position])
                    .apply(RequestOptions().placeholder(R.mipmap.ic_logo)).into(itemView as ImageView)
            itemView.setOnClickListener {
                val bundle = Bundle()
                // Every photo opens the same screen with the same activityId; the tapped position
                // is not passed.
                bundle.putInt(AppConstant.ID, activityId)
                CommonUtil.startActivity(itemView.context as Activity, itemView, PhotoWallActivity::class.java, bundle)
            }
        }
    }
}
