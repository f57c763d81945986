/*
 * Binds crowdfunded paintings to list rows, showing progress toward the sponsorship target, the
 * cover, name, author, level badge and follow count, and a scrolling strip of comments. The inner
 * ViewHolder reads paintingList by position. It writes defaults back into the Painting objects,
 * filling a null buyout and a null comment, so a later bind of the same item sees the filled
 * values. The isFreshed flag is only stored and returned by the accessor methods and is not read
 * while binding. Tapping a row sends users who are not logged in to LoginActivity and everyone
 * else to PaintingDetailActivity.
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
import com.oushangfeng.marqueelayout.MarqueeLayoutAdapter
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.activity.LoginActivity
import com.milavan.yide.ui.activity.PaintingDetailActivity
import com.milavan.yide.utils.LevelUtil
import java.math.BigDecimal
import kotlinx.android.synthetic.main.item_painting_list.view.*
import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.AdvertiseCommentBean
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.ToastUtil

class PaintingListAdapter(var paintingList: List<Painting>) : RecyclerView.Adapter<PaintingListAdapter.ViewHolder>() {

    /**
     * This is a nullable flag that starts as false. The two setFreshed overloads, one taking a
     * nullable Boolean and one a non-null Boolean, both just store the value.
     */
    private var isFreshed: Boolean? = false
    override fun onCreateViewHolder(parent: ViewGroup?, viewType: Int): ViewHolder =
            ViewHolder(LayoutInflater.from(parent?.context).inflate(R.layout.item_painting_list, parent, false))

    override fun getItemCount(): Int = paintingList.size

    override fun onBindViewHolder(holder: ViewHolder?, position: Int) {
        holder?.bind(position)
    }

    fun isFreshed(): Boolean? {
        return isFreshed
    }

    fun setFreshed(isFreshed: Boolean?) {
        this.isFreshed = isFreshed
    }

    fun setFreshed(isRefresh: Boolean) {
        isFreshed = isRefresh
    }

    fun getFreshed(): Boolean? {
        return isFreshed
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(position: Int) {
            val painting = paintingList[position]
            if (painting.buyout == null) {
                // Setting buyout to zero here means the next bind of this same painting takes the
                // else branch and shows its real target and share progress instead of these fixed
                // zero texts.
                painting.buyout = BigDecimal(0.0)
                itemView.txt_progress.text = "完成度：0%"
                itemView.txt_money.text = "0.0"
                itemView.txt_target.text = "赞助目标："
                itemView.progress.progress = 0
            } else {
                // This uses integer division, so currentNum 3 of crowdfundingShare 8 gives 300 / 8
                // = 37%. A zero share (no crowdfunding) is not divided by, and shows no progress.
                if (painting.crowdfundingShare > 0)
                    itemView.txt_progress.text = "完成度：" + (100 * painting.currentNum / painting.crowdfundingShare) + "%"
                else itemView.txt_progress.text = ""
                itemView.txt_money.text = painting.buyout?.toString()
                itemView.txt_target.text = "赞助目标：¥" + painting.crowdfunding
                // The bar's maximum is the share count, so currentNum 3 of crowdfundingShare 8
                // fills three eighths of the bar.
                itemView.progress.max = painting.crowdfundingShare
                itemView.progress.progress = painting.currentNum
            }
            // The cover can hold several comma-separated images and only the first is loaded, so
            // "a.jpg,b.jpg" loads "a.jpg" and a value without commas is loaded whole.
            Glide.with(itemView.context).load(painting.cover.split(",")[0]).into(itemView.img)
            itemView.txt_name.text = "《${painting.name}》"
            itemView.txt_author.text = painting.author
            itemView.txt_type.text = LevelUtil.getPaintingLevelString(painting.level)
            itemView.img_type.setImageResource(LevelUtil.getPaintingLevelPic(painting.level))
            itemView.txt_follow_num.text = "关注度：${painting.followCount}"
            if (painting.comment == null) {
                // Writing the default back onto the painting keeps it for later binds, and it lets
                // the branch below run for a painting that had no comments.
                painting.comment = AppConstant.DEFAULT_COMMENT
            }
            if (painting.comment != null) {
                // The anonymous TypeToken subclass keeps the ArrayList<AdvertiseCommentBean> type
                // argument, so Gson can build the list from the comment JSON.
                val content = AppService.gson.fromJson<ArrayList<AdvertiseCommentBean>>(painting.comment,
                        object : TypeToken<ArrayList<AdvertiseCommentBean>>() {

                        }.type)
                // A new MarqueeLayoutAdapter is set on every bind, so a recycled row shows only
                // this painting's comments. Each comment shows an avatar, with ic_logo while it
                // loads or if it fails, followed by its text.
                itemView.scroll_comment.setAdapter(object : MarqueeLayoutAdapter<AdvertiseCommentBean>(content) {
                    override fun getItemLayoutId(): Int = R.layout.item_scroll

                    override fun initView(view: View, position: Int, item: AdvertiseCommentBean) {
                        val imgView = view.findViewById<ImageView>(R.id.iv_comment)
                        val txtView = view.findViewById<TextView>(R.id.tv_comment)
                        Glide.with(view.context).load(item.avatar).apply(RequestOptions().placeholder(R.mipmap.ic_logo).error(R.mipmap.ic_logo)).into(imgView)
                        txtView.text = item.content
                    }

                })
                // Scrolling starts only with two or more comments, so a single comment stays
                // still.
                if (content.size > 1)
                    itemView.scroll_comment.start()
                itemView.setOnClickListener {
                    // A sUid of 0 is taken as not logged in, so the user gets the login tip and
                    // LoginActivity instead of the detail screen.
                    if (App.sUid == 0) {
                        ToastUtil.showShort(itemView.resources.getString(R.string.login_tip))
                        CommonUtil.startActivity(itemView.context as Activity, itemView, LoginActivity::class.java)
                    } else {
                        val bundle = Bundle()
                        // The detail screen receives the painting's paintingId under
                        // AppConstant.ID.
                        bundle.putInt(AppConstant.ID, painting.paintingId)
                        CommonUtil.startActivity(itemView.context as Activity, itemView, PaintingDetailActivity::class.java, bundle)
                    }

                }
            }
        }
    }
}
