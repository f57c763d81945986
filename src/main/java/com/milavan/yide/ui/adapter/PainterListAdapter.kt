/*
 * Shows painters in item_painter_list rows, each with a cover image, a name and life-span line, a
 * style|education|country line, the painter's artDeclaration and a scrolling strip of comments.
 * The inner ViewHolder reads the adapter's painters list by position. On every bind it builds a
 * fresh MarqueeLayoutAdapter from the painter's comment JSON and installs it on the row's
 * MarqueeLayout. A click goes to LoginActivity when App.sUid is 0, and otherwise to
 * PainterDetailActivity with the painter id.
 */
package com.milavan.yide.ui.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.gson.reflect.TypeToken
import com.oushangfeng.marqueelayout.MarqueeLayout
import com.oushangfeng.marqueelayout.MarqueeLayoutAdapter
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.LoginActivity
import com.milavan.yide.ui.activity.PainterDetailActivity
import android.app.Activity
import android.os.Bundle
import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.AdvertiseCommentBean
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

class PainterListAdapter(var painters: List<Painter>) : RecyclerView.Adapter<PainterListAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        return ViewHolder(LayoutInflater.from(parent?.context)
                .inflate(R.layout.item_painter_list, parent, false))
    }

    override fun getItemCount(): Int {
        return painters.size
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val context = itemView.context
            val painter = painters[position]

            // With no coverImg, the larger bundled ic_logo_big is set directly. With a coverImg,
            // only its first comma-separated URL is loaded, and ic_logo is used as the error
            // image.
            if (painter.coverImg != null) {
                Glide.with(itemView.context).load(painter.coverImg.split(",")[0])
                        .apply(RequestOptions().error(R.mipmap.ic_logo)).into(itemView.findViewById<ImageView>(R.id.img))
            } else {
                itemView.findViewById<ImageView>(R.id.img).setImageResource(R.mipmap.ic_logo_big)
            }

            var startTime : String = ""
            if(painter.birthdate != null){
                startTime= painter.birthdate.split("-")[0]
            }


            // The default is written back into the Painter object itself, so this shared list item
            // keeps it for later binds and for any other reader of the list.
            if(painter.comment==null){
                painter.comment=AppConstant.DEFAULT_COMMENT;
            }

            if(painter.comment!=null){
                // comment is parsed with the shared Gson instance as a JSON array of
                // AdvertiseCommentBean; the anonymous TypeToken subclass keeps the generic element
                // type so Gson can build the list.
                val advertiseComments: ArrayList<AdvertiseCommentBean> = AppService.gson.fromJson(painter.comment,object : TypeToken<ArrayList<AdvertiseCommentBean>>(){}.type);
                val adapter = object : MarqueeLayoutAdapter<AdvertiseCommentBean>(advertiseComments) {
                    override fun getItemLayoutId(): Int {
                        return R.layout.item_scroll
                    }

                    // Each marquee item shows the commenter's avatar, falling back to ic_logo on a
                    // load error, beside the comment text.
                    override fun initView(convertView: View, position: Int, item: AdvertiseCommentBean) {
                        val image = convertView.findViewById<ImageView>(R.id.iv_comment)
                        val tv = convertView.findViewById<TextView>(R.id.tv_comment)
                        Glide.with(convertView.context).load(item.avatar)
                                .apply(RequestOptions().error(R.mipmap.ic_logo)).into(image)
                        tv.text = item.content
                    }
                }
                itemView.findViewById<MarqueeLayout>(R.id.scroll_comment).adapter = adapter;
                // Scrolling starts only with two or more comments; with one or none the adapter is
                // still set, but start is not called.
                if(advertiseComments.size>1){
                    itemView.findViewById<MarqueeLayout>(R.id.scroll_comment).start()
                }
            }
            // Life span uses the same rule as the plain painter row: a deathDay of length 0 or 1
            // marks the painter as living, giving e.g. "Name  （1950 - 至今)".
            if (painter.deathDay.length > 1) {
                itemView.findViewById<TextView>(R.id.txt_name).text = painter.name + "  （" + startTime + " -" + painter.deathDay + ")"
            } else {
                itemView.findViewById<TextView>(R.id.txt_name).text = painter.name + "  （" + startTime + " - 至今)"
            }
            itemView.findViewById<TextView>(R.id.txt_style).text = painter.styleStr + "|" + painter.education + "|" + painter.countryStr
            itemView.findViewById<TextView>(R.id.txt).text = painter.artDeclaration
            itemView.setOnClickListener {
                if (App.sUid == 0) {
                    ToastUtil.showShort(itemView.resources.getString(R.string.login_tip))
                    CommonUtil.startActivity(context as Activity, itemView, LoginActivity::class.java)
                } else {
                    val bundle = Bundle()
                    bundle.putInt(AppConstant.ID, painter.id)
                    CommonUtil.startActivity(context as Activity, itemView, PainterDetailActivity::class.java, bundle)
                }
            }
        }
    }
}
