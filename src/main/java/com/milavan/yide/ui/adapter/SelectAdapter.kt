/*
 * An adapter over Category that reports picks through the OnCateSelectListener given at
 * construction. It keeps no selected state and draws no checked row.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.milavan.yide.R
import kotlinx.android.synthetic.main.item_select.view.*
import top.sydedor.core.model.pojo.Category

/**
 * Lists category names; a tap hands the listener the category's num as id, and its name.
 */
class SelectAdapter(var cates: List<Category>, var listener: OnCateSelectListener) : RecyclerView.Adapter<SelectAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_select, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int = cates.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val cate = cates[position]
            itemView.txt.text = cate.name
            // num is passed as the id argument, with the name alongside it.
            itemView.setOnClickListener { listener.onCatePick(cate.num, cate.name) }
        }
    }

    /**
     * onCatePick fires on every tap, including a repeated tap on the same category.
     */
    interface OnCateSelectListener {
        fun onCatePick(id: Int, name: String)
    }
}
