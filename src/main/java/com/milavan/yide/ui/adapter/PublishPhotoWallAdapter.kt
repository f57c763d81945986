/*
 * Drives a publish-screen photo grid capped at nine cells: one thumbnail per URL in urls, and a
 * trailing add cell while fewer than nine are held. The ViewHolder shares the adapter's mutable
 * urls list, so tapping a delete icon removes that URL from the caller's list and redraws every
 * row. A tap on any cell goes to onPhotoPickListener.onPhotoPick. Thumbnails load through Glide
 * with center cropping.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R

import kotlinx.android.synthetic.main.item_publish_photowall.view.*

/**
 * photo adapter
 */
class PublishPhotoWallAdapter(var urls: MutableList<String>, var onPhotoPickListener:OnPhotoPickListener) : RecyclerView.Adapter<PublishPhotoWallAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_publish_photowall,
                parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // For example, 4 URLs give 5 cells, with the add cell at index 4. From 9 URLs up the count
        // is fixed at 9, and only the first nine URLs are shown.
        return if (urls.size < 9)  urls.size + 1 else 9
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            with(itemView){
                // This is true only for the add cell, because URL cells occupy indexes 0 through
                // urls.size - 1.
                if (position == urls.size){
                    itemView?.isEnabled = true
                    itemView?.img_delete?.visibility = View.GONE
                    itemView?.img?.setImageResource(R.mipmap.ic_add_pic)
                }else{
                    itemView?.isEnabled = false
                    itemView?.img_delete?.visibility = View.VISIBLE
                    itemView?.img_delete?.setOnClickListener {
                        // The position is captured when the row is bound. notifyDataSetChanged
                        // rebinds all rows so that later deletes use indexes that match the
                        // shortened list.
                        urls.removeAt(position)
                        notifyDataSetChanged()
                    }
                    Glide.with(context).load(urls[position]).apply(RequestOptions().centerCrop())
                            .into(itemView?.img)
                }
                setOnClickListener{
                    onPhotoPickListener.onPhotoPick()
                }
            }
        }
    }
    // The default empty body lets the caller implement the interface without overriding
    // onPhotoPick.
    interface OnPhotoPickListener{
        fun onPhotoPick() {}
    }
}
