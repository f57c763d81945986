/*
 * A BaseAdapter for a drop-down option list. The checked index is kept here and only decides each
 * row's text color in getView.
 */
package com.milavan.yide.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.milavan.yide.R

/**
 * Options of a drop-down filter menu; the checked one is drawn dark, the others grey.
 */
class ListDropDownAdapter(var context: Context, var list: List<String>) : BaseAdapter() {

    /**
     * Starts at 0, so the first option shows as checked until setCheckItem is called. No range
     * check is made.
     */
    private var checkItemPosition = 0

    fun setCheckItem(position: Int) {
        checkItemPosition = position
        // Redraws every row, so both the old and the new checked option change color.
        notifyDataSetChanged()
    }

    override fun getCount(): Int = list.size

    override fun getItem(position: Int): Any = list[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        // Reuses a recycled convertView when one is given. The root of item_list_drop_down must be
        // a TextView for the cast.
        val view = (convertView ?: LayoutInflater.from(context).inflate(R.layout.item_list_drop_down, parent, false)) as TextView
        view.text = list[position]
        view.setTextColor(context.resources.getColor(if (position == checkItemPosition) R.color.text_1 else R.color.text_3))
        return view
    }
}
