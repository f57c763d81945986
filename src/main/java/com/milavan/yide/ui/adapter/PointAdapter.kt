/*
 * Shows IntegralHistory records as rows of item_point, with one row per element of histories. bind
 * looks up the record at the given position and fills the title, a payment line, the short-form
 * time and the signed amount.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.milavan.yide.R

import kotlinx.android.synthetic.main.item_point.view.*

import top.sydedor.core.model.pojo.IntegralHistory
import top.sydedor.core.util.DateFormatter

class PointAdapter(var histories: List<IntegralHistory>) : RecyclerView.Adapter<PointAdapter
.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_point, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return histories.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            with(itemView) {
                val integralHistory = histories[position]
                txt_title.text = integralHistory.targetExtra
                // Only targetType 1 gets the payment label. Any other value writes two spaces, so
                // a recycled row never keeps a label from the record it showed before.
                if (integralHistory.targetType==1){
                    txt_pay.text = "支付方式：积分余额"
                }else{
                    txt_pay.text = "  "
                }
                txt_time.text = DateFormatter.getShortTime(integralHistory.created)
                // Only positive amounts get an added plus sign. For example 5 shows "+5", 0 shows
                // "0", and -3 shows "-3" with its own minus sign.
                if (integralHistory.integral > 0) {
                    txt_money.text = "+${integralHistory.integral}"
                } else {
                    txt_money.text = "${integralHistory.integral}"
                }
                setOnClickListener {

                }
            }
        }
    }

}
