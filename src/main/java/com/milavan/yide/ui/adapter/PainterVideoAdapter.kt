/*
 * Shows a list of painter videos in a RecyclerView, each row holding a cover image and a title.
 * onCreateViewHolder inflates item_painter_video, and onBindViewHolder hands the position to the
 * inner ViewHolder. The ViewHolder reads videoList at bind time, so replacing videoList changes
 * what later binds show. Tapping a row opens VideoPlayActivity with that video's resource.
 */
package com.milavan.yide.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.VideoPlayActivity
import kotlinx.android.synthetic.main.item_painter_video.view.*
import top.sydedor.core.model.pojo.PainterVideo
import top.sydedor.core.util.CommonUtil

class PainterVideoAdapter(var videoList: List<PainterVideo>) : RecyclerView.Adapter<PainterVideoAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_painter_video, parent, false))

    override fun getItemCount(): Int = videoList.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val course = videoList[position]
            // A cover that fails to load is replaced with ic_logo, and no placeholder is shown
            // while it loads.
            Glide.with(itemView.context).load(course.coverImg).apply(RequestOptions().error(R.mipmap.ic_logo)).into(itemView.img)
            itemView.txt_name.text = course.title
            itemView.setOnClickListener {
                // Rows whose resource is null still get a listener, but tapping them does nothing.
                if (course.resource != null) {
                    val bundle = Bundle()
                    bundle.putString(AppConstant.URL, course.resource)
                    // The cast needs the row's context to be an Activity, and that context comes
                    // from the parent passed to onCreateViewHolder.
                    CommonUtil.startActivity(itemView.context as Activity, itemView, VideoPlayActivity::class.java, bundle)
                }

            }
        }
    }
}
