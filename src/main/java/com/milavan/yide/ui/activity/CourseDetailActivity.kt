/*
 * Shows one course: a header with author, category, follow and redeem state, a video player, and
 * three tabbed pages. initViews reads the course ID, asks the presenter for the intro, builds the
 * tabs and sizes the player; the presenter answers through initCourseIntro, followSuccessed and
 * unfollowSuccessed. Episode picks arrive as CourseListBean events and redeem changes as
 * ExchangeEvent on the app bus. The handlers and onClick share has_pay, should_pay, resource,
 * title and courseItemId to decide whether to play, show the mask or prompt. Registering on the
 * bus in initViews is paired with unregistering in onDestroy.
 */
package com.milavan.yide.ui.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import com.bumptech.glide.Glide
import com.google.android.exoplayer2.util.Util
import com.liulishuo.filedownloader.FileDownloader
import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.download.TasksManager
import com.milavan.yide.model.event.ExchangeEvent
import com.milavan.yide.model.event.GetTitleEvent
import com.milavan.yide.model.service.ModelHelper
import com.milavan.yide.ui.fragment.CourseEpisodeFragment
import com.milavan.yide.ui.fragment.CourseIntroFragment
import com.milavan.yide.ui.fragment.CourseListFragment
import com.milavan.yide.ui.mvpview.CourseDetailMvpView
import com.milavan.yide.ui.presenter.CourseDetailPresenter
import com.milavan.yide.ui.widget.ShareDialog

import java.lang.ref.WeakReference

import kotlinx.android.synthetic.main.activity_course_detail.*

import org.greenrobot.eventbus.Subscribe

import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.CourseIntroBean
import top.sydedor.core.model.pojo.CourseListBean
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.TabViewPagerAdapter
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.DateFormatter
import top.sydedor.exoplayer.ui.SimpleMediaSource

class CourseDetailActivity : BaseActivity<CourseDetailMvpView, CourseDetailPresenter>(), CourseDetailMvpView {
    /**
     * Presenter callback after a follow request succeeds; flipping isFollow makes the next tap on
     * rl_follow send an unfollow.
     */
    override fun followSuccessed() {
        this.img_follow.setImageResource(R.mipmap.ic_follow_s)
        this.txt_follow.text = "已关注"
        this.txt_follow.setTextColor(resources.getColor(R.color.text_1))
        isFollow = FOLLOW
    }

    /**
     * Mirror of followSuccessed: restores the not-followed icon and colour and sets isFollow so
     * the next tap sends a follow.
     */
    override fun unfollowSuccessed() {
        this.img_follow.setImageResource(R.mipmap.ic_follow)
        this.txt_follow.text = "关注"
        this.txt_follow.setTextColor(resources.getColor(R.color.text_3))
        isFollow = UN_FOLLOW
    }

    /**
     * Presenter callback after a play is counted through addVideoPlay; it leaves the screen
     * unchanged.
     */
    override fun addVideoPlaySuccess(courseListBean: CourseListBean?) {

    }

    @SuppressLint("SetTextI18n")
    override fun initCourseIntro(courseIntroBean: CourseIntroBean?) {
        //更新头部
        if (courseIntroBean == null) {
            return
        }
        // Only the first entry of a comma-separated avatar field is loaded; a value with no comma
        // is loaded whole.
        Glide.with(this).load(courseIntroBean.autorAvator.split(",")[0]).into(this.img_avatar)
        this.txt_name.text = courseIntroBean.title
        this.txt_author.text = "作者：" + courseIntroBean.autorName
        this.txt_time.text = ("更新时间： " + DateFormatter.getSplitTime(courseIntroBean.updated))
        this.txt_type.text = ("所属类别：" + courseIntroBean.category)
        // A fresh intro resets the episode pay flag, so the intro video counts as free until an
        // episode event sets should_pay from its type.
        should_pay = 0
        has_pay = courseIntroBean.pay
        painterId = courseIntroBean.painterId
        // This activity is itself registered on the bus, so this post also reaches
        // onExchangedEvent, which sets the label again, jumps to the first tab and passes has_pay
        // to the list fragment.
        AppService.bus.post(ExchangeEvent(AppConstant.PAY, has_pay))
        // has_pay is -1 until the first intro arrives, 0 for a course not yet redeemed and 1 once
        // redeemed; onClick relies on these three values.
        if (has_pay == 0){
            this.txt_exchange_1.text = "兑换课程"
            this.txt_exchange_1.alpha = 1f
        } else{
            this.txt_exchange_1.text = "已兑换"
            this.txt_exchange_1.alpha = 0.4f
        }
        //点击之后的蒙层
        if (courseIntroBean.img == null) {
            // Replacing a null image field with an empty string keeps the split below from failing
            // on a null value.
            courseIntroBean.img = ""
        }

        Glide.with(this).load(courseIntroBean.img.split(",")[0]).into(this.img_mask)
        this.mCourseId = courseIntroBean.courseId
        this.courseItemId = courseIntroBean.courseItemId
        // Title and resource default to empty strings because the btn_play handler treats an empty
        // resource as "no video" and preparePlayer skips empty names.
        this.title = if (courseIntroBean.title == null) "" else courseIntroBean.title
        this.resource = if (courseIntroBean.reousrces == null) "" else courseIntroBean.reousrces
        //更新是否关注
        isFollow = courseIntroBean.follow
        if (isFollow == FOLLOW) {
            this.img_follow.setImageResource(R.mipmap.ic_follow_s)
            this.txt_follow.text= "已关注"
            this.txt_follow.setTextColor(resources.getColor(R.color.text_1))
        } else {
            this.img_follow.setImageResource(R.mipmap.ic_follow)
            this.txt_follow.text = "关注"
            this.txt_follow.setTextColor(resources.getColor(R.color.text_3))
        }
        // Follow and unfollow requests are keyed by the course ID, not by the mId extra used to
        // fetch the intro.
        this.followId = courseIntroBean.courseId

        //更新简介
        if (courseIntroBean.detail != null) {
            val detail = courseIntroBean.detail
            // The detail object is broadcast for the pages that subscribe to it; the share link is
            // only taken from an intro that has a detail.
            AppService.bus.post(detail)
            this.shareLink = if (courseIntroBean.url == null) "" else courseIntroBean.url
        }
    }

    /**
     * The list page is kept in a field because onExchangedEvent, postNotifyDataChanged and
     * onDestroy reach into it after setup.
     */
    private lateinit var cFrag: CourseListFragment
    private lateinit var dialog: ShareDialog
    private var sWidth: Int = 0
    private var sHeight: Int = 0
    /**
     * -100 marks an ID that has not been set; onClick checks mId and mCourseId against it before
     * following or opening comments.
     */
    private var mId: Int = -100
    private var mCourseId: Int = -100
    private var mItemId: Int = -100
    private var mResource: String? = null
    private var isFollow = 0
    /**
     * Holds PORTRAIT_STATUS or LANDSCAPE_STATUS; the toolbar back action reads it to choose
     * between leaving and returning to portrait.
     */
    private var orientation = 0
    private val PORTRAIT_STATUS = 0
    private val LANDSCAPE_STATUS = 1
    private val UN_FOLLOW = 0
    private val FOLLOW = 1
    var resource = ""
    var title = ""
    private var shareLink: String? = ""
    /**
     * -1 means no intro has been loaded yet; the redeem button does nothing in that state.
     */
    var has_pay = -1
    var courseItemId = -100
    var followId = -100
    var painterId = 0
    var should_pay = 0
    override fun getContentViewId(): Int {
        return R.layout.activity_course_detail
    }

    override fun initViews() {
        // Registered before the intro fetch so the ExchangeEvent posted from initCourseIntro
        // reaches this activity.
        AppService.bus.register(this)
        val bundle = intent.extras
        mId = bundle.getInt(AppConstant.ID)
        // Only an ID other than -100 sets up the screen; with -100 the method returns before any
        // listener, tab or player is configured, which is why onDestroy checks cFrag before use.
        if (mId != -100) {
            mResource = bundle.getString(AppConstant.RESOURCE)
            mItemId = bundle.getInt(AppConstant.ITEM_ID)
            (mPresenter as CourseDetailPresenter).fetchVideoIntro(mId)
        } else {
            return
        }
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            // In landscape, back returns to portrait instead of leaving the activity.
            if (orientation == PORTRAIT_STATUS) {
                finish()
            } else {
                player_view.setPortrait(true)
                requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                changeToPortrait()
            }
        }
        ic_back_landscape.setOnClickListener {
            player_view.setPortrait(true)
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
            changeToPortrait()
        }
        btn_play.setOnClickListener(this)
        rl_comment.setOnClickListener(this)
        rl_follow.setOnClickListener(this)
        rl_repost.setOnClickListener(this)
        txt_exchange_1.setOnClickListener(this)
        img_avatar.setOnClickListener {
            if (painterId > 0){
                val bundle = Bundle()
                bundle.putInt(AppConstant.ID, painterId)
                CommonUtil.startActivity(this, img_avatar, PainterDetailActivity::class.java, bundle)
            }
        }
        // Each page gets its own Bundle holding the same course ID under the STATUS key.
        val aBundle = Bundle()
        aBundle.putInt(AppConstant.STATUS, mId)
        val bBundle = Bundle()
        bBundle.putInt(AppConstant.STATUS, mId)
        val cBundle = Bundle()
        cBundle.putInt(AppConstant.STATUS, mId)
        val aFrag = CourseIntroFragment()
        val bFrag = CourseEpisodeFragment()
        cFrag = CourseListFragment()
        fragments.add(aFrag)
        aFrag.arguments = aBundle
        fragments.add(bFrag)
        bFrag.arguments = bBundle
        fragments.add(cFrag)
        cFrag.arguments = cBundle

        viewpagerAdapter = TabViewPagerAdapter(supportFragmentManager, fragments, titleList)
        viewpager.adapter = viewpagerAdapter
        // With three pages the limit is 2, which keeps every page in memory so none is rebuilt
        // when switching tabs.
        viewpager.offscreenPageLimit = fragments.size - 1
        tab.setViewPager(viewpager)
        //下载
        TasksManager.getImpl().onCreate(WeakReference(this))
        //分享
        dialog = ShareDialog(this,
                ShareDialog.onWbClickListener {
                    showTipMsg("wb" + shareLink)
                    dialog.dismiss()
                },
                ShareDialog.onWxClickListener {
                    showTipMsg("wx" + shareLink)
                    dialog.dismiss()
                },
                ShareDialog.onFrClickListener {
                    showTipMsg("朋友圈" + shareLink)
                    dialog.dismiss()
                })

        this.txt_title.text="课程详情"

        //获取分辨率
        val wm = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val dm = DisplayMetrics()
        wm.defaultDisplay.getMetrics(dm)
        sHeight = dm.heightPixels
        // The player is inset by 12 dp on each side; for example a 1080 px wide screen where
        // dpToPixel(12f) is 36 gives 1008 px wide and 1008 * 9 / 16 = 567 px tall.
        sWidth = dm.widthPixels - CommonUtil.dpToPixel(12f) * 2
        val playerParams = player_view.layoutParams as FrameLayout.LayoutParams
        playerParams.width = sWidth
        playerParams.height = sWidth * 9 / 16
        initPlayer()
    }

    /**
     * Used for streamed episodes: releases the previous player first, starts the new source and
     * asks the presenter to count a play for the item. Empty URL or name does nothing.
     */
    private fun preparePlayerAddNum(url: String, displayName: String, itemId: Int) {
            if (url.isNotEmpty() && displayName.isNotEmpty()) {
                player_view.releaseSelfPlayer()
                val mediaSource = SimpleMediaSource(url)
                mediaSource.displayName = displayName
                player_view.play(mediaSource)
                (mPresenter as CourseDetailPresenter).addVideoPlay(itemId)
        }
    }



    /**
     * Used for downloaded files: plays the local path without releasing first and without counting
     * a play.
     */
    private fun preparePlayer(url: String, displayName: String) {
        if (url.isNotEmpty() && displayName.isNotEmpty()) {
            val mediaSource = SimpleMediaSource(url)
            mediaSource.displayName = displayName
            player_view.play(mediaSource)
        }
    }


    private fun initPlayer() {
        // The player's back control closes the activity only in portrait; in both cases it returns
        // false to the player.
        player_view.setBackListener { view, isPortrait ->
            if (isPortrait) {
                finish()
            }
            false
        }
        // 0 = portrait, 1 = landscape
        player_view.setOrientationListener {
            if (it == 0) {
                changeToPortrait()
            } else if (it == 1) {
                changeToLandscape()
            }
        }
        player_view.setFullScreenListener { view, isPortrait ->
            false
        }
    }

    /**
     * Restores the 16:9 inset card with rounded corners, shows the surrounding UI again and puts
     * back the scroll flags so the header collapses as the page scrolls.
     */
    private fun changeToPortrait() {
        player_view.setPortrait(true)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val cardVideoParams = card_video.layoutParams as LinearLayout.LayoutParams
        cardVideoParams.width = sWidth
        cardVideoParams.height = sWidth * 9 / 16
        card_video.radius = CommonUtil.dpToPixel(2f).toFloat()
        val playerParams = player_view.layoutParams as FrameLayout.LayoutParams
        playerParams.width = sWidth
        playerParams.height = sWidth * 9 / 16
        toolbar.visibility = View.VISIBLE
        txt_name.visibility = View.VISIBLE
        rl_intro.visibility = View.VISIBLE
        viewpager.visibility = View.VISIBLE
        tab.visibility = View.VISIBLE
        ll_bottom.visibility = View.VISIBLE
        ic_back_landscape.visibility = View.INVISIBLE
        val params = collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL or AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS
        orientation = PORTRAIT_STATUS
    }

    /**
     * sHeight was read in portrait, so it becomes the landscape width; the card height sWidth plus
     * both 12 dp margins is the full portrait width, and the player subtracts the navigation bar
     * height from it.
     */
    private fun changeToLandscape() {
        player_view.setPortrait(false)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        val cardVideoParams = card_video.layoutParams as LinearLayout.LayoutParams
        cardVideoParams.width = sHeight
        cardVideoParams.height = sWidth + CommonUtil.dpToPixel(12f) * 2
        card_video.radius = 0f
        val playerParams = player_view.layoutParams as FrameLayout.LayoutParams
        playerParams.width = sHeight
        playerParams.height = sWidth + CommonUtil.dpToPixel(12f) * 2 - CommonUtil.getNavigationBarHeight(this)
        toolbar.visibility = View.GONE
        txt_name.visibility = View.GONE
        rl_intro.visibility = View.GONE
        viewpager.visibility = View.GONE
        tab.visibility = View.GONE
        ll_bottom.visibility = View.GONE
        ic_back_landscape.visibility = View.VISIBLE
        val params = collapsing_toolbar.layoutParams as AppBarLayout.LayoutParams
        // Without the scroll flag the collapsing header no longer scrolls away while the video
        // fills the screen.
        params.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_SNAP
        orientation = LANDSCAPE_STATUS
    }

    @Subscribe
    fun onDownloadTitleEvent(titleEvent: GetTitleEvent) {
        showPopupWindow(ll_bottom, titleEvent.title)
    }


    @Subscribe
    fun onListEvent(courseListBean: CourseListBean) {
        this.txt_name.text = courseListBean.title
        AppService.bus.post(courseListBean.detail)
        this.img_mask.visibility = View.GONE
        this.btn_play.visibility = View.GONE
        this.resource = courseListBean.resources
        this.courseItemId = courseListBean.id
        should_pay = courseListBean.type
        // A downloaded copy of the item takes precedence over streaming, so no play is counted for
        // it.
        val downloaded = ModelHelper.fetchDownloadedByItemId(courseItemId)
        // Type 1 marks a paid episode: it plays only when has_pay is 1; otherwise the mask and
        // play button come back, playback stops and a redeem prompt is shown.
        if (should_pay == 1){
            if (this.has_pay == 1){
                if (downloaded.isNullOrEmpty()) {
                    preparePlayerAddNum(courseListBean.resources, courseListBean.title, courseItemId)
                } else {
                    preparePlayer(downloaded[0].path, downloaded[0].name)
                }
            } else{
                this.img_mask.visibility = View.VISIBLE
                this.btn_play.visibility = View.VISIBLE
                Glide.with(this).load(courseListBean.img).into(this.img_mask)
                this.player_view.stop()
                showTipMsg("请先兑换课程")
            }
        } else{
            this.img_mask.visibility = View.GONE
            this.btn_play.visibility = View.GONE
            if (downloaded.isNullOrEmpty()) {
                preparePlayerAddNum(courseListBean.resources, courseListBean.title, courseItemId)
            } else {
                preparePlayer(downloaded[0].path, downloaded[0].name)
            }
        }

    }

    @Subscribe
    fun onExchangedEvent(event: ExchangeEvent){
        if (event.hasPay == 1){
            this.txt_exchange_1.text = "已兑换"
            this.txt_exchange_1.alpha = 0.4f
        } else{
            this.txt_exchange_1.text = "兑换课程"
            this.txt_exchange_1.alpha = 1f
        }
        this.viewpager.currentItem = 0
        this.cFrag.setTag(event.hasPay)
        this.has_pay = event.hasPay
    }


    override fun onStart() {
        super.onStart()
        // From API 24 an activity can stay visible while paused in multi-window mode, so playback
        // follows onStart and onStop there and onResume and onPause on older versions.
        if (Util.SDK_INT > 23) {
            player_view.resume()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23) {
            player_view.resume()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) {
            player_view.pause()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            player_view.pause()
        }
    }

    override fun onDestroy() {
        // Unregistering first stops bus events from reaching views that are being torn down.
        AppService.bus.unregister(this)
        player_view.releaseSelfPlayer()
        TasksManager.getImpl().onDestroy()
        // Leaving the screen pauses all running downloads, not only ones started here.
        FileDownloader.getImpl().pauseAll()
        // cFrag is unset when initViews returned early for an ID of -100.
        if (::cFrag.isInitialized){
            cFrag.onDestroy()
        }
        super.onDestroy()
    }

    /**
     * Can be called off the main thread; the adapter refresh is posted to the UI thread and
     * skipped while the list page has no adapter.
     */
    fun postNotifyDataChanged() {
        if (cFrag.hasAdapter){
            runOnUiThread {
                cFrag.adapter.notifyDataSetChanged()
            }
        }
    }

    fun showPopupWindow(rootview: View, downloadTitle: String) {
        //加载布局
        val contentView = LayoutInflater.from(this).inflate(R.layout.dialog_download, null)
        // The popup spans the width and is 48 dp tall, and neither takes focus nor closes on
        // outside touches.
        val mPopWindow = PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dpToPixel(48f), true)
        mPopWindow.contentView = contentView
        mPopWindow.isFocusable = false
        mPopWindow.isOutsideTouchable = false
        //如果不设置PopupWindow的背景，无论是点击外部区域还是Back键都无法dismiss弹框
        //延时消失
        contentView.postDelayed({
            mPopWindow.dismiss()
        }, 750)
        //弹出
        if ((mPopWindow.isShowing)) {
            mPopWindow.dismiss()
        }
        runOnUiThread {
            contentView.findViewById<TextView>(R.id.txt_download).text = downloadTitle

        }

        val location = IntArray(2)
        //获取控件的位置
        rootview.getLocationOnScreen(location)

        //显示在顶部 设置坐标
        mPopWindow.showAtLocation(rootview, Gravity.NO_GRAVITY, location[0], location[1] - mPopWindow.height)

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back in portrait finishes the activity; in landscape it switches the player's controller
        // orientation and consumes the key. Other keys go to the default handling.
        return if (event != null && event.keyCode == KeyEvent.KEYCODE_BACK) {
            if (player_view.isPortrait()) {
                finish()
                false
            } else {
                player_view.toggleControllerOrientation()
                true
            }
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    val titleList = mutableListOf("课程介绍", "本集内容", "课程列表")
    var fragments: MutableList<Fragment> = ArrayList()
    private lateinit var viewpagerAdapter: TabViewPagerAdapter

    /**
     * Most actions require a logged-in user, which the code recognises as App.sUid not being 0.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btn_play -> {
                val downloaded = ModelHelper.fetchDownloadedByItemId(courseItemId)
                // For paid items only has_pay 0 blocks playback here, so the -1 state before the
                // intro loads falls through to playing.
                if (should_pay == 1){
                    if (has_pay == 0){
                        showTipMsg("请先兑换课程")
                    } else{
                        if (downloaded.isNullOrEmpty()) {
                            preparePlayerAddNum(resource, title, courseItemId)
                        } else {
                            preparePlayer(downloaded[0].path, downloaded[0].name)
                        }
                        this.btn_play.visibility = View.GONE
                        this.img_mask.visibility = View.GONE
                    }
                } else{
                    // For free items an empty resource means there is nothing to play, so the mask
                    // stays visible.
                    if (resource == ""){
                        showTipMsg("暂无视频")
                    } else{
                        if (downloaded.isNullOrEmpty()) {
                            preparePlayerAddNum(resource, title, courseItemId)
                        } else {
                            preparePlayer(downloaded[0].path, downloaded[0].name)
                        }
                        this.btn_play.visibility = View.GONE
                        this.img_mask.visibility = View.GONE
                    }
                }
            }
            R.id.rl_comment -> {
                //跳转到评论页面
                val bundle = Bundle()
                // Comments are opened for the course with type 1, and only once an intro has set
                // mCourseId.
                bundle.putInt(AppConstant.ID, mCourseId)
                bundle.putInt(AppConstant.TYPE, 1)
                if (mCourseId != -100) {
                    CommonUtil.startActivity(this, rl_comment, CommentDetailActivity::class.java, bundle)
                }

            }
            R.id.rl_follow -> {
                if (App.sUid == 0) {
                    CommonUtil.startActivity(this, rl_follow, LoginActivity::class.java)
                } else {
                    // No request is sent while mId is -100, and isFollow values other than 0 or 1
                    // are ignored.
                    if (mId != -100) {
                        if (isFollow == UN_FOLLOW) {
                            (mPresenter as CourseDetailPresenter).follow(AppConstant.COURSE_TYPE, followId)
                        } else if (isFollow == FOLLOW) {
                            (mPresenter as CourseDetailPresenter).unfollow(AppConstant.COURSE_TYPE, followId)
                        }
                    }

                }

            }
            R.id.rl_repost -> {
                if (App.sUid == 0) {
                    CommonUtil.startActivity(this, rl_follow, LoginActivity::class.java)
                } else {
                    //跳转到分享页面
                    dialog.show()
                }
            }
            R.id.txt_exchange_1 -> {
                if (App.sUid == 0) {
                    CommonUtil.startActivity(this, txt_exchange_1, LoginActivity::class.java)
                    finish()
                    showTipMsg("请先登录")
                } else{
                    // The label text set by initCourseIntro and onExchangedEvent is checked before
                    // has_pay.
                    if (txt_exchange_1.text == "已兑换"){
                        showTipMsg("您已购买本课程")
                    } else{
                        when(has_pay){
                            -1 -> {}
                            0 ->{
                                val bundle = Bundle()
                                bundle.putInt(AppConstant.ID, mCourseId)
                                CommonUtil.startActivity(this, txt_exchange_1, ExchangeCourseActivity::class.java, bundle)
                            }
                            else -> {
                                showTipMsg("您已购买本课程")
                            }
                        }

                    }
                }

            }
        }
    }

    override fun obtainMvpView(): CourseDetailMvpView {
        return this
    }

    override fun obtainPresenter(): CourseDetailPresenter {
        // Creates the presenter and stores it in mPresenter, which the rest of the activity casts
        // back to CourseDetailPresenter.
        mPresenter = CourseDetailPresenter()
        return mPresenter as CourseDetailPresenter

    }
}
