/*
 * Shows a list of paintings as rows, each with a cover image, title, author, price and a style,
 * type and size line; tapping a row opens the painting's detail screen with its id in a Bundle.
 * onCreateViewHolder inflates the row layout, and onBindViewHolder hands the position to the inner
 * ViewHolder. The ViewHolder reads that position from the adapter's shared paintings list.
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

/**
 * paintings is a public var read by both getItemCount and bind, so after it is replaced the
 * adapter must be notified or row counts and contents drift apart.
 */
class SponsorAdapter(var paintings: List<Painting>) : RecyclerView.Adapter<SponsorAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        // With attachToRoot false, the parent's layout params still apply, but RecyclerView
        // attaches the row itself.
        val contentView = LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_sponsor, parent, false)
        return ViewHolder(contentView)
    }

    override fun getItemCount(): Int = paintings.size

    override fun onBindViewHolder(viewHolder: ViewHolder?, position: Int) {
        viewHolder?.bind(position)
    }

    /**
     * Declared inner so bind can index the enclosing adapter's paintings list directly.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            val painting = paintings[position]
            if (painting.cover != null) {
                // The cover holds a comma-separated list of images; only the first one is shown
                Glide.with(itemView.context).load(painting.cover!!.split(",")[0]).apply(RequestOptions().error(R.mipmap.ic_logo_big)).into(itemView.img)
            } else {
                // Cancels a recycled row's pending load; the logo replaces its image.
                Glide.with(itemView.context).clear(itemView.img)
                itemView.img.setImageResource(R.mipmap.ic_logo_big)
            }
            itemView.txt_title.text = painting.name
            itemView.txt_author.text = "作者：${painting.author}"
            itemView.txt_price.text = "¥ ${painting.buyout}"
            // For example, height 60 and width 40 end the line with "|60*40cm".
            itemView.txt_style.text = "${painting.getStyleStr()}|${painting.getTypeStr()}|${painting.height}*${painting.width}cm"
            // The listener is set again on every bind, so a recycled row opens the painting it now
            // shows.
            itemView.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt(AppConstant.ID, painting.getPaintingId())
                // The cast requires the row's context to be an Activity.
                CommonUtil.startActivity(itemView.context as Activity,itemView, PaintingDetailActivity::class.java, bundle)
            }
        }
    }
}
