/*
 * Lists past painting records in a RecyclerView, each row showing an image, a short creation time
 * and the text content. The inner ViewHolder reads histories by position at bind time, so rows
 * show whatever list the histories property holds when they are bound.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.milavan.yide.R
import kotlinx.android.synthetic.main.item_painting_history.view.*
import top.sydedor.core.model.pojo.PaintingHistory
import top.sydedor.core.util.DateFormatter

class PaintingHistoryAdapter(var histories: List<PaintingHistory>) : RecyclerView.Adapter<PaintingHistoryAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_painting_history, parent, false))

    override fun getItemCount(): Int = histories.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val history = histories[position]
            Glide.with(itemView.context).load(history.img).into(itemView.img)
            // The created value is turned into display text by DateFormatter.getShortTime.
            itemView.txt_time.text = DateFormatter.getShortTime(history.created)
            itemView.txt.text = history.content
            // An empty listener still replaces any listener left on a recycled view, and it makes
            // the row clickable.
            itemView.setOnClickListener { }
        }
    }
}
