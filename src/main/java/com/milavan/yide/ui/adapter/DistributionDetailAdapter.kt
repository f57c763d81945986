/*
 * Lists DistributionDetail records, each row showing a cover image, a name, an amount, a payment
 * time and a paid or unpaid label. The inner ViewHolder's bind reads the record at the given
 * position from mDistributionDetail and fills every view of the row from it.
 */
package com.milavan.yide.ui.adapter

import android.annotation.SuppressLint
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.makeramen.roundedimageview.RoundedImageView
import com.milavan.yide.R
import top.sydedor.core.model.pojo.DistributionDetail
import top.sydedor.core.util.DateFormatter

class DistributionDetailAdapter(var mDistributionDetail: List<DistributionDetail>) : RecyclerView.Adapter<DistributionDetailAdapter.ViewHolder>() {
    /**
     * Status value that marks a record as paid. Any other status value shows the unpaid label.
     */
    val paid = 1
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): DistributionDetailAdapter.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_distribution_detail, parent, false)
        return this.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return mDistributionDetail.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        @SuppressLint("SetTextI18n")
        fun bind(position: Int) {
            val view = itemView
            // cover may hold several comma-separated entries, and only the first is loaded. For
            // example, "a.jpg,b.jpg" loads "a.jpg", while a cover with no comma is used whole. A
            // failed load shows ic_logo.
            Glide.with( view.context ).load( mDistributionDetail[ position ].cover.split( "," )[ 0 ] ).apply( RequestOptions().error( R.mipmap.ic_logo ) )
                    .into( view.findViewById<RoundedImageView>( R.id.img ) )

            view.findViewById<TextView>( R.id.txt_name ).text = mDistributionDetail[ position ].name
            // money is shown after a yuan sign and a space in its plain string form, with no
            // number formatting.
            view.findViewById<TextView>( R.id.txt_price ).text = "￥ ${mDistributionDetail[ position ].money}"
            // The text that DateFormatter.getShortTime produces for expriessTime is followed by a
            // fixed suffix.
            view.findViewById<TextView>( R.id.txt_time ).text = "${DateFormatter.getShortTime(mDistributionDetail[position].expriessTime)}前支付"

            if (mDistributionDetail[position].status == paid) {
                view.findViewById<TextView>( R.id.txt_status ).text = "已支付"
            } else {
                view.findViewById<TextView>( R.id.txt_status ).text = "未支付"
            }


            itemView.setOnClickListener {
            }
        }
    }

}
