/*
 * A display-only adapter over Message; rows have no click handling. After the messages property is
 * replaced, the owner must call a notify method before the list redraws.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.milavan.yide.R
import kotlinx.android.synthetic.main.item_message.view.*
import top.sydedor.core.model.pojo.Message
import top.sydedor.core.util.DateFormatter

/**
 * One row per message: title, time and content.
 */
class MessageAdapter(var messages: List<Message>) : RecyclerView.Adapter<MessageAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_message, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = messages.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            with(itemView) {
                val message = messages[position]
                txt_title.text = message.title
                // created is formatted by DateFormatter.getLongTime, the same formatter
                // PurseAdapter uses for its time column.
                txt_time.text = DateFormatter.getLongTime(message.created)
                txt_content.text = message.content
            }
        }
    }
}
