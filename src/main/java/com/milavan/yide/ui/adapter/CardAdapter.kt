/*
 * Shows Card entries as alternating two-tone rows, masks the holder name and card number, and
 * reports taps through two callback interfaces. Each bind reads the shared cards list at the row's
 * position. Taps on the unbind label report the card id, and taps elsewhere on the row report the
 * position.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.milavan.yide.R
import top.sydedor.core.model.pojo.Card

class CardAdapter(var cards: List<Card>, var listener: onDeleteListener, var selectListener: onCardSelectListener) : RecyclerView.Adapter<CardAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CardAdapter.ViewHolder {
        // attachToRoot is false because RecyclerView adds the row itself, while parent still
        // supplies the row's layout params.
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_card, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cards.size
    }

    override fun onBindViewHolder(holder: CardAdapter.ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(position: Int) {
            //重置控件状态
            val root = itemView
            val card = cards.get(position)
            // Rows are recycled, so both branches set the label's state; INVISIBLE keeps the
            // label's space, so the row does not shift when edit mode toggles.
            if (card.isEditMode) {
                root.findViewById<TextView>(R.id.txt_unbund).visibility = View.VISIBLE
            } else {
                root.findViewById<TextView>(R.id.txt_unbund).visibility = View.INVISIBLE
            }

            // 设置奇数和偶数的布局
            if (position % 2 == 0) {
                // Even positions (0, 2, …) get an accent background, primary text and the white
                // unbind drawable; odd positions swap the two colors and use the black drawable.
                root.findViewById<RelativeLayout>(R.id.card_view).setBackgroundColor(root.resources.getColor(R.color.colorAccent))
                root.findViewById<TextView>(R.id.txt_name).setTextColor(root.resources.getColor(R.color.colorPrimary))
                root.findViewById<TextView>(R.id.txt_bank).setTextColor(root.resources.getColor(R.color.colorPrimary))
                root.findViewById<TextView>(R.id.txt_num).setTextColor(root.resources.getColor(R.color.colorPrimary))
                root.findViewById<TextView>(R.id.txt_type).setTextColor(root.resources.getColor(R.color.colorPrimary))
                root.findViewById<TextView>(R.id.txt_unbund).setTextColor(root.resources.getColor(R.color.colorPrimary))
                root.findViewById<TextView>(R.id.txt_unbund).setBackgroundResource(R.drawable.unbund_white)
            } else {
                root.findViewById<RelativeLayout>(R.id.card_view).setBackgroundColor(root.resources.getColor(R.color.colorPrimary))
                root.findViewById<TextView>(R.id.txt_name).setTextColor(root.resources.getColor(R.color.colorAccent))
                root.findViewById<TextView>(R.id.txt_bank).setTextColor(root.resources.getColor(R.color.colorAccent))
                root.findViewById<TextView>(R.id.txt_num).setTextColor(root.resources.getColor(R.color.colorAccent))
                root.findViewById<TextView>(R.id.txt_type).setTextColor(root.resources.getColor(R.color.colorAccent))
                root.findViewById<TextView>(R.id.txt_unbund).setTextColor(root.resources.getColor(R.color.colorAccent))
                root.findViewById<TextView>(R.id.txt_unbund).setBackgroundResource(R.drawable.unbund_black)
            }

            if (!TextUtils.isEmpty(card.name)) {
                // Replaces the first character with an asterisk, so a two-character name shows as
                // * plus its second character; an empty or null name clears the text.
                root.findViewById<TextView>(R.id.txt_name).text = "*" + card.name.substring(1, card.name.length)
            } else {
                root.findViewById<TextView>(R.id.txt_name).text = ""
            }

            root.findViewById<TextView>(R.id.txt_bank).text = card.channel
            // Numbers longer than 8 characters show only the first and last four, e.g.
            // 1234567890123456 becomes 1234 **** **** 3456; shorter ones are shown whole.
            if (card.num.length > 8) {
                root.findViewById<TextView>(R.id.txt_num).text = card.num.substring(0, 4) + " **** **** " + card.num.substring(card.num.length - 4, card.num.length)
            } else {
                root.findViewById<TextView>(R.id.txt_num).text = card.num
            }


            // The delete callback receives the card's id, while the select callback below receives
            // the position captured at bind time.
            root.findViewById<TextView>(R.id.txt_unbund).setOnClickListener({
                listener.onDelete(card.id)
            })

            itemView.setOnClickListener({
                selectListener.onCardSelect(position)
            })
        }
    }

    /**
     * Both callback interfaces have empty default bodies, so an implementer may leave a method
     * unimplemented and that tap then does nothing.
     */
    interface onDeleteListener {
        fun onDelete(id: Int) {}
    }

    interface onCardSelectListener {
        fun onCardSelect(position: Int) {}
    }

}
