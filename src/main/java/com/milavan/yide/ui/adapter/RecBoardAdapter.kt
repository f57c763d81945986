/*
 * A display-only adapter over ShareRank rows showing rank number, avatar (ic_logo on error) and
 * nickname. Rows have no click handling.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import kotlinx.android.synthetic.main.item_rec_board.view.*
import top.sydedor.core.model.pojo.ShareRank

/**
 * The referral ranking below the top three (which AwardActivity shows in its header), so the
 * first row is rank 4.
 */
class RecBoardAdapter(var ranks: List<ShareRank>) : RecyclerView.Adapter<RecBoardAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_rec_board, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = ranks.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            with(itemView) {
                val rank = ranks[position]
                // The rank comes from the position, not from ShareRank: position 0 shows 4 and
                // position 5 shows 9. The list must therefore start at the fourth place and be in
                // rank order.
                txt_rank.text = "${position + 4}"
                Glide.with(context).load(rank.avatar).apply(RequestOptions().error(R.mipmap.ic_logo)).into(avatar)
                txt_name.text = rank.nickname
            }
        }
    }
}
