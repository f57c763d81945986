/*
 * A display-only adapter over PurseHistory with no click handling. Each rebind sets the title from
 * targetExtra, the time through DateFormatter.getLongTime and the signed money text.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.milavan.yide.R
import kotlinx.android.synthetic.main.item_purse.view.*
import top.sydedor.core.model.pojo.PurseHistory
import top.sydedor.core.util.DateFormatter

/**
 * Wallet history: what the change was for, when, and the signed amount.
 */
class PurseAdapter(var histories: List<PurseHistory>) : RecyclerView.Adapter<PurseAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_purse, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = histories.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            with(itemView) {
                val history = histories[position]
                txt_title.text = history.targetExtra
                // The same formatter as MessageAdapter, so the wallet and message lists show times
                // alike.
                txt_time.text = DateFormatter.getLongTime(history.created)
                // Always signed with two decimals: income "+10.00", spending "-5.50".
                txt_money.text = String.format("%+.2f", history.money)
            }
        }
    }
}
