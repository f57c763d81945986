/*
 * An adapter over the PaintersBean list of one activity, using the same bind-per-row pattern as
 * the activity list. bind loads the avatar with Glide, falling back to ic_logo on error, sets the
 * name and installs a click listener tied to that row's painter. Unlike the activity list, no
 * login check is made before opening the painter page.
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
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.PainterDetailActivity
import kotlinx.android.synthetic.main.item_activit_guest.view.*
import top.sydedor.core.model.pojo.PaintersBean
import top.sydedor.core.util.CommonUtil

/**
 * The painters invited to an activity: avatar and name; a tap opens the painter's page.
 */
class ActivitGuestAdapter(var painters: List<PaintersBean>) : RecyclerView.Adapter<ActivitGuestAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_activit_guest, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = painters.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            with(itemView) {
                val painter = painters[position]
                Glide.with(context).load(painter.avatar).apply(RequestOptions().error(R.mipmap.ic_logo)).into(avatar)
                txt_name.text = painter.painterName
                setOnClickListener {
                    // painterId is the painter; id is only the invitation record.
                    val bundle = Bundle()
                    bundle.putInt(AppConstant.ID, painter.painterId)
                    // The Activity-cast context and the tapped itemView both go to
                    // CommonUtil.startActivity, the same way the other list adapters call it.
                    CommonUtil.startActivity(context as Activity, itemView, PainterDetailActivity::class.java, bundle)
                }
            }
        }
    }
}
