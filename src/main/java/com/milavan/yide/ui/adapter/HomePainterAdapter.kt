/*
 * Fills the home screen's painter rows and shows at most the first three painters. Each bind sets
 * the level text and icon through LevelUtil, the first cover image, the name with life years, the
 * style, education and country, and the art declaration. It then builds a scrolling marquee of
 * comments parsed from the painter's JSON comment field. Binding writes a default comment back
 * into any Painter whose comment is null, so displaying the list changes its objects. Taps use the
 * same App.sUid login gate as the course list and open PainterDetailActivity with the painter id
 * when sUid is non-zero.
 */
package com.milavan.yide.ui.adapter

import android.app.Activity
import android.os.Bundle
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
import com.milavan.yide.utils.LevelUtil

import kotlinx.android.synthetic.main.item_home_painter.view.*

import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.AdvertiseCommentBean
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

class HomePainterAdapter(var painterList: List<Painter>) : RecyclerView.Adapter<HomePainterAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent?.context).inflate(R.layout.item_home_painter, parent, false)
        return ViewHolder(view)
    }

    override fun getItemCount(): Int {
        // Caps the row count at three: five painters give 3 rows, and two painters give 2.
        return if(painterList.size < 3) painterList.size else 3
    }

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.let {
            it.bind(position)
        }
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val view = itemView
            val painter = painterList[position]
            view. txt_type.text = LevelUtil.getPainterLevelString(painter.painterLevel.toInt())
            view. img_type.setImageResource(LevelUtil.getPainterLevelPic(painter.painterLevel.toInt()))
            //设置图片
            if (painter.coverImg != null)
                Glide.with(view.context).load(painter.coverImg.split(",")[0]).into(itemView.img)
            var birthYear = ""
            if (painter.birthdate!=null){
                // Only the part before the first dash is kept, so a birthdate of 1950-03-02 shows
                // as 1950.
                birthYear = painter.birthdate.split("-")[0]
            }

            // A deathDay longer than one character closes the range, giving for example Name
            // （1950 -2001); otherwise the range ends with the still-living text.
            if(painter.deathDay!=null && painter.deathDay.length >1)
                view.txt_name.setText(painter.name+"  （"+birthYear + " -"+painter.deathDay + ")")
            else
                view.txt_name.setText(painter.name+"  （"+birthYear+" - 至今)")

            view.txt_style.setText(painter.styleStr+ "|"+painter.education + "|" + painter.countryStr)
            view.txt.text = painter.artDeclaration
            //为公告信息添加评论
            if (painter.comment == null)
                // The default is stored on the Painter itself, so later binds of the same object
                // parse that same default.
                painter.comment = AppConstant.DEFAULT_COMMENT


            if (painter.comment != null) {
                // The TypeToken keeps the generic element type, so Gson builds
                // AdvertiseCommentBean objects rather than untyped maps.
                val advertiseComments = AppService.gson.fromJson<ArrayList<AdvertiseCommentBean>>(painter.comment, object : TypeToken<ArrayList<AdvertiseCommentBean>>() {}.type)
                val marqueeLayoutAdapter = object : MarqueeLayoutAdapter<AdvertiseCommentBean>(advertiseComments) {
                    override fun getItemLayoutId(): Int {
                        return R.layout.item_scroll
                    }

                    override fun initView(view: View, position: Int, item: AdvertiseCommentBean) {
                        val img = view.findViewById<ImageView>(R.id.iv_comment)
                        val txt = view.findViewById<TextView>(R.id.tv_comment)
                        Glide.with(view.context).load(item.avatar).apply(RequestOptions().error(R.mipmap.ic_logo)).into(img)
                        txt.text = item.content
                    }
                }
                // A fresh adapter is set on every bind, which replaces whatever comments the
                // recycled row showed before.
                view.findViewById<MarqueeLayout>(R.id.scroll_comment).setAdapter(marqueeLayoutAdapter)
                // With a single comment the marquee stays still; scrolling starts only when there
                // are two or more.
                if (advertiseComments.size > 1) {
                    view.findViewById<MarqueeLayout>(R.id.scroll_comment).start()
                }
            }
            itemView.setOnClickListener {
                if(App.sUid==0){
                    ToastUtil.showShort(view.resources.getString(R.string.login_tip))
                    CommonUtil.startActivity(view.context as Activity,itemView,LoginActivity::class.java)
                }else {
                    val bundle = Bundle()
                    bundle.putInt(AppConstant.ID, painter.id)
                    CommonUtil.startActivity(view.context as Activity, itemView, PainterDetailActivity::class.java, bundle)
                }
            }
        }
    }
}
