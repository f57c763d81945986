/*
 * Lists painter news in item_painter_news rows, showing each title and its created time formatted
 * by DateFormatter.getLongTime after a fixed label. The inner ViewHolder reads the adapter's
 * newses list by position. A click opens PainterNewsActivity with the news content passed under
 * AppConstant.VECTORS; unlike the painter adapters, no login check is made first.
 */
package com.milavan.yide.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.PainterNewsActivity
import top.sydedor.core.model.pojo.PainterNews
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.DateFormatter

class PainterNewsAdapter(var newses: List<PainterNews>) : RecyclerView.Adapter<PainterNewsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_painter_news, parent, false))
    }

    override fun getItemCount(): Int {
        return newses.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position : Int){
            val context = itemView.context
            val news = newses[position]

            itemView.findViewById<TextView>(R.id.txt).text = news.title
            itemView.findViewById<TextView>(R.id.txt_time).text = "发布时间：" + DateFormatter.getLongTime(news.created)
            itemView.setOnClickListener {
                var bundle = Bundle()
                // The whole content string travels in the Bundle, so the next screen gets the body
                // itself rather than an id.
                bundle.putString(AppConstant.VECTORS,news.content)
                CommonUtil.startActivity(context as Activity,itemView, PainterNewsActivity::class.java,bundle)
            }
        }
    }
}
