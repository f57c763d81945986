/*
 * Turns a list of paintings into rows of the item_sponsor layout, one row per painting.
 * onCreateViewHolder inflates a row, and onBindViewHolder hands the position to the inner
 * ViewHolder. The ViewHolder reads paintings directly, fills the image and text views, and sets a
 * tap listener that opens PaintingDetailActivity with the painting's id. Because paintings is a
 * var read at bind time, assigning a new list needs a notify call on the adapter before the rows
 * reflect it.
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
import com.milavan.yide.ui.activity.PaintingDetailActivity

import kotlinx.android.synthetic.main.item_sponsor.view.*

import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.util.CommonUtil

class FollowPaintingAdapter(var paintings: List<Painting>) :RecyclerView.Adapter<FollowPaintingAdapter.ViewHolder>(){

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_sponsor,parent,false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return paintings.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.let {
            it.bind(position)
        }
    }
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val view = itemView
            val painting = paintings[position]
            if (painting.cover != null) {
                // Only the first of the comma-separated cover URLs is loaded, so "a.jpg,b.jpg"
                // shows a.jpg; a failed load shows the logo instead.
                Glide.with(view.context).load(painting.cover.split(",")[0]).apply(RequestOptions().error(R.mipmap.ic_logo)).into(view.img)
            } else {
                // Clearing cancels a recycled row's pending load; the logo replaces its image.
                Glide.with(view.context).clear(view.img)
                view.img.setImageResource(R.mipmap.ic_logo)
            }
            view.txt_title.text = painting.name
            view.txt_author.text = "作者："+painting.author
            // Setting blank text when buyout is null also overwrites any price left over from the
            // row's previous painting.
            if(painting.buyout == null){
                view.txt_price.text = "   "
            }else{
                view.txt_price.text = "¥ "+painting.buyout
            }
            // Height comes before width, so a height of 60 and a width of 80 end the line with
            // "|60*80cm".
            view.txt_style.text = painting.styleStr+"|"+painting.typeStr+"|"+painting.height+"*"+painting.width+"cm"
            itemView.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt(AppConstant.ID, painting.paintingId)
                CommonUtil.startActivity(view.context as Activity, itemView, PaintingDetailActivity::class.java, bundle)
            }
        }
    }
}
