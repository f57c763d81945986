/*
 * A RecyclerView adapter over a list of Activities. bind refills every view on each rebind and
 * installs a fresh click listener, so the listener captures the item now in that row, not the one
 * bound earlier. The class is open so that MyActivitAdapter can reuse these rows and this click
 * handling unchanged.
 */
package com.milavan.yide.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.ActivitDetailActivity
import com.milavan.yide.ui.activity.LoginActivity
import kotlinx.android.synthetic.main.item_activit.view.*
import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

/**
 * Activity list rows (cover, title, time, address, places taken); a tap opens the activity's
 * detail, or login for a logged-out user.
 */
open class ActivitBaseFragAdapter(var activities: List<Activities>) : RecyclerView.Adapter<ActivitBaseFragAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself; parent only supplies the
        // layout params.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_activit, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = activities.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            with(itemView) {
                val activit = activities[position]
                // img is a comma-separated list; the first image is the cover.
                Glide.with(context).load(activit.img.split(",")[0])
                        .apply(RequestOptions().error(R.mipmap.ic_logo)).into(img)
                txt_title.text = activit.title
                txt_time.text = activit.timeDesc
                txt_address.text = activit.address
                // Places taken over capacity, e.g. actualNum 12 and num 30 show 12/30人.
                txt_num.text = "${activit.actualNum}/${activit.num}人"
                setOnClickListener {
                    // The uid is read when the row is tapped, not when it is bound, so logging in
                    // while the list is open takes effect without a rebind.
                    if (App.sUid == 0) {
                        ToastUtil.showShort(resources.getString(R.string.login_tip))
                        // The cast requires the RecyclerView to sit in a view tree inflated with
                        // an Activity context.
                        CommonUtil.startActivity(context as Activity, itemView, LoginActivity::class.java)
                    } else {
                        val bundle = Bundle()
                        // Only the id goes into the Bundle under AppConstant.ID, not the
                        // Activities object.
                        bundle.putInt(AppConstant.ID, activit.id)
                        CommonUtil.startActivity(context as Activity, itemView, ActivitDetailActivity::class.java, bundle)
                    }
                }
            }
        }
    }
}
