/*
 * Lists downloaded items with a thumbnail, a title and the on-disk size, and opens
 * PlayVideoActivity when an item is tapped. For each row, bind reads the Downloaded entry, asks
 * ModelHelper for the Download records with the same itemId and takes the first record's path.
 * That path drives both the size text, through the two getSize overloads, and whether a tap starts
 * playback.
 */
package com.milavan.yide.ui.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.activity.PlayVideoActivity
import java.io.File
import java.text.DecimalFormat
import top.sydedor.core.model.pojo.Download
import top.sydedor.core.model.pojo.Downloaded
import top.sydedor.core.util.CommonUtil

class DownloadedAdapter(var context: Context, var downloaded: List<Downloaded>) : RecyclerView.Adapter<DownloadedAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_downloaded, parent, false)
        return this.ViewHolder(view)
    }

    override fun getItemCount(): Int {
        return downloaded.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {

        holder?.bind(position)
    }


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val view = itemView

            // url may list several comma-separated images. Only the first is loaded, and ic_logo
            // is shown if the load fails.
            Glide.with(view.context).load(downloaded[position].url.split(",")[0]).apply(RequestOptions().error(R.mipmap.ic_logo)).into(view.findViewById<ImageView>(R.id.img))

            val name = downloaded[position].name

            val courseId = downloaded[position].courseId

            val resource = downloaded[position].resource

            val itemId = downloaded[position].itemId

            // bind expects at least one Download record for this itemId, because the first record
            // supplies the path used below.
            val model: List<Download> = ModelHelper.fetchDownloadByItemId(downloaded[position].itemId)
            val path = model[0].path

            view.findViewById<TextView>(R.id.txt_title).text = name

            // The size text is set only for a non-empty path. getSize returns an empty string when
            // no file exists at that path.
            if (path != null && path.isNotEmpty()) {
                view.findViewById<TextView>(R.id.txt_total).text = getSize(path)
            }

            view.setOnClickListener {
                val bundle = Bundle()
                bundle.putString(AppConstant.NAME, name)
                bundle.putString(AppConstant.RESOURCE, resource)
                bundle.putInt(AppConstant.ITEM_ID, itemId)
                bundle.putInt(AppConstant.ID, courseId)
                bundle.putString(AppConstant.PATH, path)

                // A tap launches playback only when both path and resource are non-null and
                // non-empty; otherwise the tap does nothing. The cast requires an Activity
                // context.
                if (path != null && resource != null && path.isNotEmpty() && resource.isNotEmpty()) {
                    CommonUtil.startActivity(
                            view.context as Activity, itemView
                            , PlayVideoActivity::class.java, bundle
                    )
                }
            }
        }

    }

    /**
     * Returns the formatted size of the file at filePath, or an empty string when no file exists
     * there.
     */
    fun getSize(filePath: String): String {
        val file = File(filePath)

        var size: String = ""

        if (file.exists()) {
            val filesize: Long = file.length()

            size = getSize(filesize)

        }

        return size

    }

    /**
     * Picks the largest unit the byte count reaches and divides as a float, keeping two decimals.
     * For example, 1536 gives 1536 / 1024 = 1.5, shown as "1.50K", and 5242880 gives "5.00M".
     * Below 1024 the raw count is shown, so 0 gives "0B".
     */
    fun getSize(size: Long): String {
        val GB: Int = 1024 * 1024 * 1024//定义GB的计算常量
        val MB: Int = 1024 * 1024//定义MB的计算常量
        val KB: Int = 1024//定义KB的计算常量
        val df = DecimalFormat("0.00")//格式化小数
        val resultSize: String
        when {
            // size is a Long, so size / GB is whole-number division and the test is the same as
            // size >= GB. The MB and KB branches below work the same way.
            size / GB >= 1 -> {
                //如果当前Byte的值大于等于1GB
                resultSize = df.format(size.toFloat() / GB) + "G"
            }
            size / MB >= 1 -> {
                //如果当前Byte的值大于等于1MB
                resultSize = df.format(size.toFloat() / MB) + "M"
            }
            size / KB >= 1 -> {
                //如果当前Byte的值大于等于1KB
                resultSize = df.format(size.toFloat() / KB) + "K"
            }
            else -> {
                resultSize = "${size}B"
            }
        }
        return resultSize
    }
}
