/*
 * Shows painters in a RecyclerView, one item_painter row each, taken from the list passed to the
 * constructor. onCreateViewHolder inflates a row, and onBindViewHolder hands the position to the
 * inner ViewHolder. Because ViewHolder is an inner class, it reads the adapter's painters list
 * directly. Binding fills the cover image, name, life span, two level labels and a
 * style|education|country line, then sets a click listener. A click sends users whose App.sUid is
 * 0 to LoginActivity and everyone else to PainterDetailActivity with the painter id.
 */
package com.milavan.yide.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.LoginActivity
import com.milavan.yide.ui.activity.PainterDetailActivity
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

/**
 * painters is a var, but nothing here notifies the RecyclerView when it is reassigned, so
 * getItemCount and bind simply read whichever list it holds at that moment.
 */
class PainterAdapter (var painters: List<Painter>) : RecyclerView.Adapter<PainterAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_painter, parent, false))
    }

    override fun getItemCount(): Int {
        return painters.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val context = itemView.context
            val painter = painters[position]
            // Only the first comma-separated entry of cover is loaded, so "a.jpg,b.jpg" loads
            // "a.jpg"; a failed load shows ic_logo.
            Glide.with(itemView.context).load(painter.cover.split(",")[0])
                    .apply(RequestOptions().error(R.mipmap.ic_logo)).into(itemView.findViewById<ImageView>(R.id.img))
            itemView.findViewById<TextView>(R.id.txt_name).text = painter.name
            var startTime : String = ""
            if(painter.birthdate != null){
                // Only the year part before the first dash is kept, so "1950-03-02" becomes
                // "1950".
                startTime= painter.birthdate.split("-")[0]
            }
            // A deathDay of one character or less counts as still living and gives "(1950 - 至今)",
            // meaning to the present; otherwise the text reads like "(1950 -2001)".
            if (painter.deathDay.length > 1) {
                itemView.findViewById<TextView>(R.id.txt_time).text = "(" + startTime + " -" + painter.deathDay + ")"
            } else {
                itemView.findViewById<TextView>(R.id.txt_time).text = "(" + startTime + " - 至今)"
            }

            itemView.findViewById<TextView>(R.id.txt_beauty).text = "审美等级:" + painter.tasteLevelStr
            itemView.findViewById<TextView>(R.id.txt_painter).text = "画家等级:" + painter.painterLevelStr
            itemView.findViewById<TextView>(R.id.txt_location).text = painter.styleStr + "|" + painter.education + "|" + painter.countryStr
            itemView.setOnClickListener {
                if (App.sUid == 0) {
                    ToastUtil.showShort(itemView.resources.getString(R.string.login_tip))
                    CommonUtil.startActivity(context as Activity, itemView, LoginActivity::class.java)
                } else {
                    val bundle = Bundle()
                    bundle.putInt(AppConstant.ID, painter.id)
                    CommonUtil.startActivity(context as Activity, itemView, PainterDetailActivity::class.java, bundle)
                }
            }
        }
    }
}
