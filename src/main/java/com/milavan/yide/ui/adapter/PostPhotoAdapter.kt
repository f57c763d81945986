/*
 * Backs a photo grid of at most six cells: one cell per URL in urls, plus a trailing add cell
 * while fewer than six URLs are held. The inner ViewHolder reads and removes entries in the
 * adapter's urls list directly, so a delete changes the list the caller passed in. Tapping any
 * cell calls onPhotoPickListener.onPhotoPick.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.milavan.yide.R

import kotlinx.android.synthetic.main.item_post_photo.view.*

/**
 * photo adapter
 */
class PostPhotoAdapter(var urls: MutableList<String>, var onPhotoPickListener:OnPhotoPickListener) : RecyclerView.Adapter<PostPhotoAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_post_photo, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // With 3 URLs the count is 4, and index 3 is the add cell. At 6 or more URLs the count
        // stays at 6, so position never equals urls.size and no add cell is shown.
        return if (urls.size < 6)  urls.size + 1 else 6
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            with(itemView){
                // The add cell hides the delete icon and shows the add-picture image instead of a
                // loaded URL.
                if (position == urls.size){
                    itemView?.isEnabled = true
                    itemView?.img_delete?.visibility = View.GONE
                    itemView?.img?.setImageResource(R.mipmap.ic_add_pic)
                }else{
                    itemView?.isEnabled = false
                    itemView?.img_delete?.visibility = View.VISIBLE
                    itemView?.img_delete?.setOnClickListener {
                        // Removing an entry shifts the later ones down by one index.
                        // notifyDataSetChanged rebinds every row, so each delete listener captures
                        // its new position.
                        urls.removeAt(position)
                        notifyDataSetChanged()
                    }
                    Glide.with(context).load(urls[position]).into(itemView?.img)
                }
                setOnClickListener{
                    onPhotoPickListener.onPhotoPick()
                }
            }
        }
    }
    // onPhotoPick has an empty default body, so an implementer can leave it out, and taps then do
    // nothing.
    interface OnPhotoPickListener{
        fun onPhotoPick() {}
    }
}
