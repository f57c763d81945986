/*
 * Lists city names as plain text rows and hands the tapped name to onItemSelectListener. Bind
 * reads cities at the row's position for the label and again when the tap fires.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.milavan.yide.R

class CityAdapter(var cities: List<String>, var listener: onItemSelectListener) : RecyclerView.Adapter<CityAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): CityAdapter.ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_city, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return cities.size
    }

    override fun onBindViewHolder(holder: CityAdapter.ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val root = itemView
            root.findViewById<TextView>(R.id.txt).text = cities[position]
            itemView.setOnClickListener({
                // The lookup runs at tap time, so it reads whatever list cities holds then, at the
                // position captured when the row was bound.
                listener.onItemSelect(cities[position])
            })
        }

    }

    interface onItemSelectListener {
        fun onItemSelect(city: String)
    }

}
