/*
 * An adapter over SharePainter whose rows show avatar and name. A tap does no navigation itself;
 * it only posts to AppService.bus.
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
import top.sydedor.core.model.pojo.SharePainter

/**
 * Painters the user can promote. A tap posts a ShareEvent, on which AwardActivity opens the share
 * dialog.
 */
class RecPainterAdapter(var painters: List<SharePainter>) : RecyclerView.Adapter<RecPainterAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_rec, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = painters.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            with(itemView) {
                val painter = painters[position]
                Glide.with(context).load(painter.avatar).apply(RequestOptions().error(R.mipmap.ic_logo)).into(img)
                txt_name.text = painter.name
                setOnClickListener {
                    // The event carries the painter's name, url, itemId, itemType and id. Nothing
                    // happens on the tap unless a subscriber is registered on AppService.bus when
                    // it is posted.
                    AppService.bus.post(ShareEvent(painter.name, painter.url, painter.itemId, painter.itemType, painter.id))
                }
            }
        }
    }
}
