/*
 * Builds an artist detail screen. initViews reads the id from the intent extras and asks the
 * presenter for the detail when the id is positive. It also sets up four tab fragments that share
 * one argument bundle, plus the share, follow, comment and more-sheet actions. The presenter
 * answers through initDetail, which fills the price chart, avatar, name line, attributes, stats,
 * follow state and cover banner. The other view callbacks have empty bodies, and mPresenter is
 * created in obtainPresenter and cast back wherever it is used.
 */
package com.milavan.yide.ui.activity

import android.os.Bundle
import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.fragment.PainterActivitFragment
import com.milavan.yide.ui.fragment.PainterNewsFragment
import com.milavan.yide.ui.fragment.PainterPaintingFragment
import com.milavan.yide.ui.fragment.PainterStoryFragment
import com.milavan.yide.ui.mvpview.PainterDetailMvpView
import com.milavan.yide.ui.presenter.PainterDetailPresenter
import com.milavan.yide.ui.widget.CoverImg
import com.milavan.yide.ui.widget.DataPoint
import com.milavan.yide.ui.widget.ShareDialog
import com.milavan.yide.ui.widget.VideoBannerLayout
import com.milavan.yide.utils.LevelUtil

import kotlinx.android.synthetic.main.activity_painter_detail.*

import top.sydedor.core.model.pojo.Activities
import top.sydedor.core.model.pojo.PainterDetail
import top.sydedor.core.model.pojo.PainterNews
import top.sydedor.core.model.pojo.Painting
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.BottomSheet
import top.sydedor.core.ui.widget.TabViewPagerAdapter
import top.sydedor.core.util.CommonUtil

class PainterDetailActivity : BaseActivity<PainterDetailMvpView, PainterDetailPresenter>(),PainterDetailMvpView{

    /**
     * Stays 0 when the extras are missing, which skips the detail request but still passes 0 to
     * the fragments, the comment screen and the more-video screen.
     */
    var id = 0
    /**
     * Titles match the fragments added in initViews by position, so both lists must keep the same
     * order and length.
     */
    val titleList : MutableList<String> = listOf("故事","作品","资讯","活动").toMutableList()
    lateinit var viewpagerAdapter: TabViewPagerAdapter
    var fragments : MutableList<Fragment> = mutableListOf()
    lateinit var dialog : ShareDialog
    /**
     * A value of 0 shows as not followed and anything else as followed; the toggle uses 1 -
     * follow, which only alternates if the value is 0 or 1.
     */
    var follow = 0
    /**
     * Built in initMoreSheet during initViews, before the img_more listener that shows it is
     * attached.
     */
    lateinit var mSheet : BottomSheet

    override fun initActivit(activitList: ArrayList<Activities>?) {}

    override fun initPainting(paintingList: java.util.ArrayList<Painting>?) {}

    override fun initNews(newsList: List<PainterNews>?) {}

    override fun initDetail(painterDetail: PainterDetail?) {
        // The chart is shown only for a non-empty price list, with one DataPoint per entry; a null
        // or empty list hides it.
        if(painterDetail?.painterPrices!=null){
            if(painterDetail?.painterPrices.size > 0){
                val points = ArrayList<DataPoint>()
                for(item in painterDetail?.painterPrices){
                    val point = DataPoint()
                    point.num = item.price
                    point.price = item.num
                    point.year = item.year
                    points.add(point)
                }
                chart.setData(points)
            }else{
                chart.visibility = View.GONE
            }
        }else{
            chart.visibility = View.GONE
        }


        Glide.with(this)
                .load(painterDetail?.avatar)
                .apply(RequestOptions().error(R.mipmap.ic_logo))
                .into(img_avatar)
        // Takes the text before the first '-', so 'YYYY-MM-DD' gives 'YYYY'; with no birthdate the
        // span opens with nothing.
        var birthYear = ""
        if(painterDetail?.birthdate != null){
            birthYear = painterDetail!!.birthdate.split("-")[0]

        }
        // A deathDay longer than one character closes the span; otherwise the span ends with '至今'
        // (to date).
        if(painterDetail!!.deathDay.length > 1)
            txt_name.text = painterDetail.name+" ("+birthYear+" -"+painterDetail.deathDay+")"
        else{
            txt_name.text = painterDetail.name+" ("+birthYear+" - 至今)"
        }

        // The '未知' (unknown) default is written onto the detail object itself before the three
        // attributes are joined with '|'.
        if(painterDetail.styleStr == null){
            painterDetail.styleStr = "未知"
        }
        txt_attr.text = painterDetail.styleStr+"|"+painterDetail.education+"|"+painterDetail.countryStr

        txt_content.text = painterDetail.artDeclaration

        img_painter_rank.setImageResource(LevelUtil.getDetailPainterLevelPic(painterDetail.painterLevel))

        txt_sup_time.text = "上架作品："+painterDetail.paintingOnSellNum
        txt_sup_num.text = "作品价值："+painterDetail.paintingOnSellPrice
        txt_money.text = "已售作品："+painterDetail.paintingSellOutNum
        txt_painting_num.text = "赞助人数："+painterDetail.sponsorNum
        txt_rec_num.text = "赞助金额："+painterDetail.sponsorPrice
        txt_specialist.text = "关注数："+painterDetail.followCount

        // The server's follow state seeds the local toggle before the icon is first drawn.
        follow = painterDetail.follows
        initFollowPic()

        // coverImg goes first, flagged true so tapping it can open the video, and each
        // comma-separated entry of cover follows, flagged false; coverImg 'a' with cover 'b,c'
        // gives [a(true), b(false), c(false)].
        val imgs  = mutableListOf<CoverImg>()
        if (painterDetail.coverImg != null && !TextUtils.isEmpty(painterDetail.coverImg)){
            imgs.add(CoverImg(painterDetail.coverImg,true))
        }

        if(painterDetail.cover != null && !TextUtils.isEmpty(painterDetail.cover)){
            for(item in painterDetail.cover.split(",")){
                imgs.add(CoverImg(item,false))
            }
        }
        // An empty list leaves the banner's current content in place.
        if(imgs.size > 0){
            banner.setViewUrls(imgs)
        }

        banner.setOnBannerItemClickListener(object : VideoBannerLayout.OnBannerItemClickListener{
            override fun onItemClick(position: Int) {
                // Opens VideoPlayActivity with coverVideo as the URL only when the tapped entry is
                // the coverImg one and coverVideo is non-empty.
                if(imgs[position].videoCover && painterDetail.coverVideo != null && !TextUtils.isEmpty(painterDetail?.coverVideo)) {
                    val bundle = Bundle()
                    bundle.putString(AppConstant.URL, painterDetail.coverVideo)
                    CommonUtil.startActivity(this@PainterDetailActivity, banner, VideoPlayActivity::class.java, bundle)
                }
            }
        })
    }

    /**
     * Redraws the icon, label and colour from follow; it runs when the detail arrives and after
     * each toggle.
     */
    private fun initFollowPic(){
        if(follow == 0){
            img_follow.setImageResource(R.mipmap.ic_follow)
            txt_follow.text = "关注"
            txt_follow.setTextColor(resources.getColor(R.color.text_3))
        }else{
            img_follow.setImageResource(R.mipmap.ic_follow_s)
            txt_follow.text = "已关注"
            txt_follow.setTextColor(resources.getColor(R.color.text_1))
        }
    }

    override fun initPage(html: String?) {
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_painter_detail
    }

    override fun initViews() {
        if(intent.extras != null){
            id = intent.extras.getInt(AppConstant.ID)
        }
        // The result returns through initDetail.
        if(id > 0){
            (mPresenter as PainterDetailPresenter).getPainterDetail(id)
        }
        txt_title.text = "艺术家详情"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        // One Bundle instance, holding the id and STATUS false, is given to all four fragments.
        var bundle = Bundle()
        bundle.putInt(AppConstant.ID,id)
        bundle.putBoolean(AppConstant.STATUS,false)

        val aFrag = PainterStoryFragment() //大师介绍
        aFrag.setArguments(bundle)

        val bFrag = PainterPaintingFragment() //大师作品
        bFrag.setArguments(bundle)

        val cFrag = PainterNewsFragment() //大师资讯
        cFrag.setArguments(bundle)

        val dFrag = PainterActivitFragment() //大师活动
        dFrag.setArguments(bundle)
        fragments.add(aFrag)
        fragments.add(bFrag)
        fragments.add(cFrag)
        fragments.add(dFrag)
        viewpagerAdapter = TabViewPagerAdapter(
                supportFragmentManager,
                fragments,
                titleList)
        viewpager.adapter = viewpagerAdapter
        tab.setViewPager(viewpager)
        // The chart starts with one fixed point; initDetail replaces it through setData when
        // prices exist or hides the chart otherwise.
        val points = ArrayList<DataPoint>()
        val point = DataPoint()
        point.year = 2017
        point.num = 25
        point.price = 1500
        points.add(point)
        chart.setData(points)
        // Each of the three listener objects passed here has an empty click body.
        dialog = ShareDialog(this,ShareWbClickListener, ShareWxClickListener, ShareFrClickListener)

        rl_repost.setOnClickListener {
            dialog.show()
        }
        rl_follow.setOnClickListener {
            // The local state and icon change before the presenter call, so the screen does not
            // wait on the request.
            follow = 1-follow
            initFollowPic()
            if(follow == 0){
                (mPresenter as PainterDetailPresenter).unfollow(id)
            }else{
                (mPresenter as PainterDetailPresenter).follow(id)
            }
        }
        // Handled by this activity's onClick, which matches rl_comment by id.
        rl_comment.setOnClickListener(this)
        initMoreSheet()
        img_more.setOnClickListener {
            mSheet.show()
        }
    }

    /**
     * Tapping txt_more opens MoreVideoActivity with the painter id, then dismisses the sheet.
     */
    private fun initMoreSheet() {
        val gView = LayoutInflater.from(this).inflate(R.layout.sheet_more_video, null)
        val txt = gView.findViewById<TextView>(R.id.txt_more)
        txt.setOnClickListener {
                val bundle = Bundle()
                bundle.putInt(AppConstant.ID,id)
                CommonUtil.startActivity(this@PainterDetailActivity,img_more,MoreVideoActivity::class.java,bundle)
                mSheet.dismiss()
            }
        mSheet = BottomSheet.Builder(this).initCustomView(gView).build()
    }

    override fun obtainMvpView(): PainterDetailMvpView {
            return this
    }

    /**
     * Stored in mPresenter so other methods can cast it back to PainterDetailPresenter.
     */
    override fun obtainPresenter(): PainterDetailPresenter {
        mPresenter = PainterDetailPresenter()
        return mPresenter as PainterDetailPresenter
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.rl_comment ->{
                val bundle = Bundle()
                bundle.putInt(AppConstant.ID,id)
                // Passes the painter id together with TYPE 3 to the comment screen.
                bundle.putInt(AppConstant.TYPE,3)
                CommonUtil.startActivity(this@PainterDetailActivity,v,CommentDetailActivity::class.java,bundle)
            }
        }
    }



}
