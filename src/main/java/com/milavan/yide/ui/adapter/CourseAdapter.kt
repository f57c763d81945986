/*
 * Shows a list of course beans as rows inflated from item_course, one row per list entry. Each
 * bind looks the bean up by position, loads its cover with Glide, fills the text fields (the intro
 * rendered from HTML) and sets a click listener. The listener checks App.sUid when tapped: zero
 * shows a toast and opens the login screen, any other value opens the course detail screen with
 * the course id in a Bundle.
 */
package com.milavan.yide.ui.adapter

import android.app.Activity
import android.os.Build
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.bumptech.glide.Glide
import com.makeramen.roundedimageview.RoundedImageView
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.CourseDetailActivity
import com.milavan.yide.ui.activity.LoginActivity

import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

/**
 * The list is a public var read directly by getItemCount and bind, so anyone who replaces or edits
 * it must call a notify method for the rows to follow.
 */
class CourseAdapter(var courses: MutableList<CoursesBean>) : RecyclerView.Adapter<CourseAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CourseAdapter.ViewHolder {
        // The parent is passed with attachToRoot false so the row gets the parent's layout params
        // without being added to it twice.
        val view= LayoutInflater.from(parent?.context).inflate(R.layout.item_course,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return courses.size
    }

    override fun onBindViewHolder(holder: CourseAdapter.ViewHolder?, position: Int) {
        holder?.bind(position)
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Every view and the listener are set again on each bind, so a reused holder shows nothing
         * from its previous row.
         */
        fun bind(position: Int) {
            val bean=courses.get(position)
            Glide.with(itemView.context).load(bean.courseImg).into(itemView.findViewById<RoundedImageView>(R.id.img))
            itemView.findViewById<TextView>(R.id.txt_num).text="关注度："+bean.follow
            itemView.findViewById<TextView>(R.id.txt_title).text=bean.title
            itemView.findViewById<TextView>(R.id.txt_intro).text=getRichText(bean.intro)
            itemView.findViewById<TextView>(R.id.txt_author).text=bean.autorName
            itemView.findViewById<TextView>(R.id.txt_episodes).text="共"+bean.videoNum+"集"
            // The bundle is built once per bind and captured by the listener, so a tap sends the
            // id of the bean bound here.
            val bundle=Bundle()
            bundle.putInt(AppConstant.ID,bean.id)
            // Opening a course requires a logged-in user; otherwise go to login
            itemView.setOnClickListener {
                // sUid is read at tap time, not bind time, so a login done after the row was bound
                // is honoured.
                if (App.sUid==0){
                    ToastUtil.showShort(itemView.resources.getString(R.string.login_tip))
                    // The cast to Activity only works when the row was inflated from an Activity
                    // context.
                    CommonUtil.startActivity(itemView.context as Activity,itemView, LoginActivity::class.java)
                }else{
                    CommonUtil.startActivity(itemView.context as Activity,itemView, CourseDetailActivity::class.java,bundle)
                }
            }


        }

        /**
         * From API 24 (N) the two-argument fromHtml with FROM_HTML_MODE_LEGACY is used, and older
         * devices use the one-argument form.
         */
        fun getRichText(content: String?): CharSequence {
            val richText: CharSequence
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                richText = Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
            } else {
                richText = Html.fromHtml(content)
            }
            return richText

        }

    }
}
