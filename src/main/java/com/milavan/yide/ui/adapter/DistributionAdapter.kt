/*
 * Shows a list of Distribution records as rows with an avatar and a display name, and opens
 * DistributionDetailActivity when a row is tapped. Each ViewHolder's bind looks up its record by
 * position in mDistribution, fills the row's views, and packs the record's fields into a Bundle
 * for the detail screen.
 */
package com.milavan.yide.ui.adapter

import android.app.Activity
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.DistributionDetailActivity
import de.hdodenhof.circleimageview.CircleImageView
import top.sydedor.core.model.pojo.Distribution
import top.sydedor.core.util.CommonUtil

/**
 * mDistribution is a var, so it can be replaced. The adapter itself sends no change notifications,
 * and getItemCount and bind both read the current list by position.
 */
class DistributionAdapter(var mDistribution: List<Distribution>) : RecyclerView.Adapter<DistributionAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): DistributionAdapter.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_distribution, parent, false)
        return this.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDistribution.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val view = itemView
            val distribution = mDistribution[position]

            Glide.with(view.context).load(distribution.avatar).apply(RequestOptions().error(R.mipmap.ic_logo)).into(itemView.findViewById<CircleImageView>(R.id.img_avatar))

            // TextUtils.isEmpty treats null and "" alike, so a missing or blank remark falls back
            // to the nickname. The chosen text is both shown and passed on under REMARK.
            var remark: String = if (!TextUtils.isEmpty(distribution.remark)) {
                distribution.remark
            } else {
                distribution.nickname
            }

            view.findViewById<TextView>(R.id.txt_name).text = remark

            // The Bundle is built at bind time and captured by the click listener, so a tap sends
            // the values from this holder's latest bind. parent is stored under ID and uid under
            // USER_ID.
            val bundle = Bundle()
            bundle.putString(AppConstant.REMARK, remark)
            bundle.putInt(AppConstant.ID, distribution.parent)
            bundle.putInt(AppConstant.USER_ID, distribution.uid)
            bundle.putString(AppConstant.AVATAR, distribution.avatar)

            itemView.setOnClickListener {
                // The cast requires the list to be shown with an Activity context. itemView is
                // passed to CommonUtil along with the target class.
                CommonUtil.startActivity(
                        view.context as Activity, itemView
                        , DistributionDetailActivity::class.java, bundle
                )
            }
        }
    }

}
