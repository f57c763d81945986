/*
 * Backs a photo grid of up to nine cells. The picked URLs come first, followed by an add cell
 * while fewer than nine are present. Tapping the add cell calls the listener's onPhotoPick. Each
 * photo's delete button removes its URL from the shared list and redraws the whole grid.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.milavan.yide.R

class ActivityPostPhotoAdapter(var urls:MutableList<String>,var onPhotoPickListener:OnPhotoPickListener) : RecyclerView.Adapter<ActivityPostPhotoAdapter.ViewHolder>() {
    val maxSize = 9

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_post_photo, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // With 3 URLs this gives 4 cells, the last being the add cell; at 9 or more it stays at 9,
        // so no position equals urls.size and the add cell is not shown.
        return if (urls.size<maxSize){
            urls.size + 1
        }else{
            maxSize
        }
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            if (position == urls.size){
                itemView?.isClickable = true
                itemView?.findViewById<ImageView>(R.id.img_delete)?.visibility = View.GONE
                itemView?.findViewById<ImageView>(R.id.img)?.setImageResource(R.mipmap.ic_add_pic)
                // Only the add cell opens the photo picker.
                itemView.setOnClickListener {
                    onPhotoPickListener.onPhotoPick()
                }
            }else{
                // Holders are reused between the add cell and photo cells, so the add listener is
                // cleared here; setOnClickListener also makes the view clickable, hence the reset
                // on the next line.
                itemView?.setOnClickListener(null)
                itemView?.isClickable = false
                itemView?.findViewById<ImageView>(R.id.img_delete)?.visibility = View.VISIBLE
                itemView?.findViewById<ImageView>(R.id.img_delete)?.setOnClickListener {
                    urls.removeAt(position)
                    // A full refresh shifts the later photos down one position and brings the add
                    // cell back.
                    notifyDataSetChanged()
                }
                Glide.with(itemView.context).load(urls[position]).into(itemView.findViewById<ImageView>(R.id.img))
            }
        }
    }

    /**
     * onPhotoPick has an empty default body, so implementers need not override it.
     */
    interface OnPhotoPickListener{
        fun onPhotoPick(){

        }
    }
}
