/*
 * Renders CommonCommentBean entries as comment rows with an avatar, author, time, an optional
 * reply target and the text. A row tap becomes a CommentEvent posted on AppService.bus. Each bind
 * indexes commentBean by the row's position for every field, and the tap lambda reads the list
 * again when it fires.
 */
package com.milavan.yide.ui.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import com.milavan.yide.model.event.CommentEvent
import de.hdodenhof.circleimageview.CircleImageView
import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.CommonCommentBean
import top.sydedor.core.util.DateFormatter

class CommentAdapter(var commentBean: List<CommonCommentBean>) : RecyclerView.Adapter<CommentAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_comments, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = commentBean.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            val root = itemView
            commentBean[position].avatar?.let {
                // Avatar may hold several comma-separated URLs; only the first is loaded, with
                // ic_logo shown if loading fails, and a null avatar skips loading entirely.
                Glide.with(root.context).load(it.split(",")[0]).apply(RequestOptions().error(R.mipmap.ic_logo)).into(root.findViewById<CircleImageView>(R.id.img_avatar))
            }
            root.findViewById<TextView>(R.id.txt_name).text = commentBean[position].name
            root.findViewById<TextView>(R.id.txt_date).text = DateFormatter.getLongTime(commentBean[position].created)
            if (commentBean[position].parentName == null) {
                // GONE hides the reply prefix and frees its space; a non-null parentName such as A
                // shows 回复 A: before the content.
                root.findViewById<TextView>(R.id.txt_reply).visibility = View.GONE
            } else {
                val replyUser = commentBean[position].parentName
                root.findViewById<TextView>(R.id.txt_reply).text = "回复 $replyUser: "
                root.findViewById<TextView>(R.id.txt_reply).visibility = View.VISIBLE
            }
            root.findViewById<TextView>(R.id.txt_content).text = commentBean[position].content
            itemView.setOnClickListener {
                // The event carries the tapped comment author's name and uid.
                AppService.bus.post(CommentEvent(commentBean[position].name, commentBean[position].uid))
            }
        }

    }
}
