/*
 * An adapter over Painting using item_my_painting. bind shows the cover, name and a style line,
 * and the click passes paintingId under AppConstant.ID.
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
import com.milavan.yide.ui.activity.PublishActivity
import kotlinx.android.synthetic.main.item_my_painting.view.*
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.util.CommonUtil

/**
 * The user's submitted paintings. A tap opens PublishActivity on that painting, which shows its
 * review state and lets a rejected one be resubmitted.
 */
class MyPaintingAdapter(var paintings: List<Painting>) : RecyclerView.Adapter<MyPaintingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_my_painting, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = paintings.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            with(itemView) {
                val painting = paintings[position]
                // When cover is null, the ?. chain gives Glide a null model instead of throwing.
                // Otherwise the first entry of the comma-separated list is loaded.
                Glide.with(context).load(painting.cover?.split(",")?.get(0))
                        .apply(RequestOptions().error(R.mipmap.ic_logo)).into(img)
                txt_title.text = painting.name
                // Style, type and size are joined with | and sized in cm height first, e.g. height
                // 60 and width 80 end in |60*80cm.
                txt_style.text = "${painting.styleStr}|${painting.typeStr}|${painting.height}*${painting.width}cm"
                setOnClickListener {
                    val bundle = Bundle()
                    bundle.putInt(AppConstant.ID, painting.paintingId)
                    CommonUtil.startActivity(context as Activity, itemView, PublishActivity::class.java, bundle)
                }
            }
        }
    }
}
