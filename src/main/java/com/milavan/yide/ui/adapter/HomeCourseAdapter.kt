/*
 * Lists courses as rows of item_home_course, each showing the cover image, the author name and the
 * bracketed title. onBindViewHolder passes the position to the inner ViewHolder, which indexes
 * courseList directly. A tap is gated on App.sUid: zero shows the login tip and opens
 * LoginActivity, and any other value opens CourseDetailActivity with the course id.
 */
package com.milavan.yide.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.CourseDetailActivity
import com.milavan.yide.ui.activity.LoginActivity

import kotlinx.android.synthetic.main.item_home_course.view.*

import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

/**
 * Description:课程
 */
class HomeCourseAdapter (var courseList: List<CoursesBean>) :
    RecyclerView.Adapter<HomeCourseAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_home_course,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return courseList.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.let {
            it.bind(position)
        }
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val view = itemView
            Glide.with(view.context).load(courseList[position].courseImg).into(view.img)
            view.txt_author.text=courseList[position].autorName
            // The title is wrapped in 《》 marks, so a title of Art is shown as 《Art》.
            view.txt_name.text="《"+courseList[position].title+"》"
            itemView.setOnClickListener {
                // sUid is checked when the row is tapped, not when it is bound, so logging in
                // later changes where the same row leads without a rebind.
                if(App.sUid==0){
                    ToastUtil.showShort(view.resources.getString(R.string.login_tip))
                    CommonUtil.startActivity(view.context as Activity,itemView,LoginActivity::class.java)
                }else {
                    val bundle = Bundle()
                    // The id is read from courseList at tap time, using the position captured when
                    // the row was bound.
                    bundle.putInt(AppConstant.ID, courseList[position].id)
                    CommonUtil.startActivity(view.context as Activity,itemView,CourseDetailActivity::class.java,bundle)
                }
            }
        }
    }
}
