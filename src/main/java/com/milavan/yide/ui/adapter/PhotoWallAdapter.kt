/*
 * Binds a list of PhotoWallstBean entries to RecyclerView rows inflated from item_photo_wall, with
 * one row per list element. onCreateViewHolder inflates a row and onBindViewHolder hands only the
 * position to the inner ViewHolder. bind then reads the entry at that position straight from the
 * outer adapter's photoWallstBean list, which the inner class shares. Each bind loads the avatar
 * through Glide with the logo as placeholder, fills the name, time and content text, and passes
 * the split photo URLs to the nine view.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R

import kotlinx.android.synthetic.main.item_photo_wall.view.*

import top.sydedor.core.model.pojo.PhotoWallstBean
import top.sydedor.core.util.DateFormatter

/**
 * photoWallstBean is a var and getItemCount reads its size on every call, so after replacing it
 * the adapter has to be notified before rows are rebound.
 */
class PhotoWallAdapter(var photoWallstBean: List<PhotoWallstBean>) : RecyclerView.Adapter<PhotoWallAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): PhotoWallAdapter.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_photo_wall,parent,
                false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return photoWallstBean.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            with(itemView) {
                Glide.with(context)
                        .load(photoWallstBean[position].avatar)
                        .apply(RequestOptions().placeholder(R.mipmap.ic_logo))
                        .into(itemView?.avatar)
                itemView?.txt_name?.text = photoWallstBean[position].nickname
                itemView?.txt_time?.text = DateFormatter.getToday(photoWallstBean[position].created)
                txt_content.text = photoWallstBean[position].content
                // A fresh NineImgAdapter is created on every bind, so a recycled row does not
                // reuse the adapter object it had for its previous entry.
                val nineAdapter = NineImgAdapter()
                itemView?.nine?.setAdapter(nineAdapter)
                // The photo field is one comma-separated string of URLs. A value without commas
                // yields a single-entry list, an empty one none.
                val imgs = photoWallstBean[position].photo.split(",").filter { it.isNotEmpty() }
                itemView?.nine?.setImagesData(imgs)
                setOnClickListener {  }
            }
        }
    }

}
