/*
 * An adapter over CoursesBean that reuses item_course and looks up each view with findViewById on
 * every bind instead of synthetic properties. A tap passes the course id under AppConstant.ID to
 * CourseDetailActivity.
 */
package com.milavan.yide.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.CourseDetailActivity
import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.util.CommonUtil

/**
 * The user's bought or followed courses, in the same rows as the course list; a tap opens the
 * course. Only reached from logged-in screens, so there is no login check.
 */
class MyCourseAdapter(var courses: List<CoursesBean>) : RecyclerView.Adapter<MyCourseAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_course, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = courses.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val bean = courses[position]
            // No placeholder or error image is set for the cover.
            Glide.with(itemView.context).load(bean.courseImg).into(itemView.findViewById<ImageView>(R.id.img))
            // The follow count carries a fixed prefix, e.g. follow 35 shows 关注度：35.
            itemView.findViewById<TextView>(R.id.txt_num).text = "关注度：" + bean.follow
            itemView.findViewById<TextView>(R.id.txt_title).text = bean.title
            // A null intro becomes an empty string, so Html.fromHtml gets no null. Any HTML tags
            // in the intro render as styled text.
            itemView.findViewById<TextView>(R.id.txt_intro).text = Html.fromHtml(bean.intro ?: "")
            itemView.findViewById<TextView>(R.id.txt_author).text = bean.autorName
            // The episode count is wrapped in text, e.g. videoNum 12 shows 共12集.
            itemView.findViewById<TextView>(R.id.txt_episodes).text = "共" + bean.videoNum + "集"
            itemView.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt(AppConstant.ID, bean.id)
                CommonUtil.startActivity(itemView.context as Activity, itemView, CourseDetailActivity::class.java, bundle)
            }
        }
    }
}
