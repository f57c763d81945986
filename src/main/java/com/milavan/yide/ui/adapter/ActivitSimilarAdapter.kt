/*
 * Shows a list of similar activities as cards. Each row loads the first image, the title and the
 * time description of the ActivitiesBean at its position. Tapping a row opens
 * ActivitDetailActivity with that activity's id in a Bundle. The adapter reads the list it was
 * given directly, so callers that change the list must notify the adapter themselves.
 */
package com.milavan.yide.ui.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.ActivitDetailActivity

import top.sydedor.core.model.pojo.ActivitiesBean
import top.sydedor.core.ui.materialImageView.MaterialImageView
import top.sydedor.core.util.CommonUtil

class ActivitSimilarAdapter(var activities:ArrayList<ActivitiesBean>) : RecyclerView.Adapter<ActivitSimilarAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_activit_similar, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return activities.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            Glide.with(itemView.context)
                    .load(activities[position].img.split(",")[0])
                    .into(itemView.findViewById<MaterialImageView>(R.id.img_similar))
            itemView.findViewById<TextView>(R.id.txt_similar_name).text = activities[position].title

            itemView.findViewById<TextView>(R.id.txt_similar_time).text =
                    activities[position].timeDesc
            // The id is copied into the Bundle when the row is bound, so a tap opens the activity
            // that was bound at that moment.
            var bundle = Bundle()
            bundle.putInt(AppConstant.ID, activities[position].id)
            itemView.setOnClickListener {
                // The cast requires the row's context to be an Activity.
                CommonUtil.startActivity(itemView.context as Activity, itemView, ActivitDetailActivity::class.java, bundle)
            }
        }
    }
}
