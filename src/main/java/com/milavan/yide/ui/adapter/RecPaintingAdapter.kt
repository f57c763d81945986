/*
 * The same pattern as RecPainterAdapter, over SharePainting and also inflating item_rec: the first
 * cover image, the name, and a ShareEvent posted to AppService.bus on tap.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import com.milavan.yide.model.event.ShareEvent
import kotlinx.android.synthetic.main.item_rec.view.*
import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.SharePainting

/**
 * Paintings the user can promote. A tap posts a ShareEvent, on which AwardActivity opens the
 * share dialog.
 */
class RecPaintingAdapter(var paintings: List<SharePainting>) : RecyclerView.Adapter<RecPaintingAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_rec, parent, false)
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
                // cover is a comma-separated list; the first image is shown.
                Glide.with(context).load(painting.cover.split(",")[0]).apply(RequestOptions().error(R.mipmap.ic_logo)).into(img)
                txt_name.text = painting.name
                setOnClickListener {
                    // Fields go in the same order as in RecPainterAdapter (name, url, itemId,
                    // itemType, id), so both lists feed one ShareEvent handler.
                    AppService.bus.post(ShareEvent(painting.name, painting.url, painting.itemId, painting.itemType, painting.id))
                }
            }
        }
    }
}
