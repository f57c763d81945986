/*
 * Shows the details of one event, looked up by an id taken from the launching intent, and handles
 * joining, sharing and photo posting for it. initViews reads the id, sizes the banner, sets up the
 * guest list and asks the presenter to fetch the detail. initActivitDetail, the view callback that
 * receives an ActivitiesDetail, fills every view and rebuilds the photo wall and similar-event
 * adapters on each load. resumeViews and swipe-to-refresh fetch again, and clicks are ignored
 * while mId still holds its initial -100. The join screen is opened for result 777, and its reply
 * can switch the button to the joined state.
 */
package com.milavan.yide.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.text.Html
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.ActivitGuestAdapter
import com.milavan.yide.ui.adapter.ActivitPhotoWallAdapter
import com.milavan.yide.ui.adapter.ActivitSimilarAdapter
import com.milavan.yide.ui.mvpview.ActivitDetailMvpView
import com.milavan.yide.ui.presenter.ActivitDetailPresenter
import com.milavan.yide.ui.widget.GalleryDialog
import com.milavan.yide.ui.widget.ShareDialog

import java.text.SimpleDateFormat
import java.util.Date

import kotlinx.android.synthetic.main.activity_activit_detail.*

import top.sydedor.core.model.pojo.ActivitiesDetail
import top.sydedor.core.model.pojo.PaintersBean
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.screen.ScreenUtil

/**
 * Acts as both the MVP view and the swipe refresh listener, and its click handler is registered on
 * the share icon, the bottom button and ll_add.
 */
class ActivitDetailActivity : BaseActivity<ActivitDetailMvpView, ActivitDetailPresenter>(), ActivitDetailMvpView, SwipeRefreshLayout.OnRefreshListener {

    private var mIsBottomShow: Boolean = true
    private var mTitle: String? = null
    private var mDate: String? = null
    lateinit var mDetail: ActivitiesDetail
    var shareLink: String? = null
    lateinit var dialog: ShareDialog
    lateinit var similarAdapter: ActivitSimilarAdapter
    lateinit var photoWallAdapter: ActivitPhotoWallAdapter
    lateinit var manager: LinearLayoutManager
    private var galleryDialog: GalleryDialog? = null
    lateinit var guestAdapter: ActivitGuestAdapter
    var painters: MutableList<PaintersBean> = mutableListOf()
    /**
     * The sentinel -100 makes onClick do nothing until initViews has read an id. Bundle.getInt
     * returns 0, not -100, when the key is absent.
     */
    var mId = -100
    var isJoined = false
    /**
     * The value of mDetail.join that marks the current user as already joined.
     */
    val JOINED = 1
    var isRefresh = false

    @SuppressLint("SetTextI18n", "SimpleDateFormat")
    override fun initActivitDetail(detail: ActivitiesDetail) {
        mDetail = detail
        txt_title_activit_detail.text = mDetail.title
        txt_end_time.text = mDetail.timeDesc

        txt_address_activit_detail.text = mDetail.address
        // For actualNum 12 and num 30 the two views show "12/" and "30人".
        txt_actual_num_activit_detail.text = "${mDetail.actualNum}/"
        txt_num_activit_detail.text = "${mDetail.num}人"
        try {
            // img holds comma-separated URLs, so "a.jpg,b.jpg" gives two banner pages. Any
            // exception is printed and the banner stays as it was.
            val list = mDetail.img.split(",")
            banner_activit.setViewUrls(list)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Three button states: joined; not joined with endTime at or before now, which counts as
        // ended, so endTime equal to now is ended; otherwise joinable.
        if (mDetail.join == JOINED) {
            btn_bottom.text = "已参加"
            btn_bottom.alpha = 0.4f
            isJoined = true
            btn_bottom.isClickable = false
        } else {
            if (mDetail.endTime <= System.currentTimeMillis()) {
                btn_bottom.text = "已结束"
                btn_bottom.alpha = 0.4f
                isJoined = false
                btn_bottom.isClickable = false
            } else {
                btn_bottom.text = "参加活动"
                btn_bottom.alpha = 1f
                isJoined = false
                btn_bottom.isClickable = true
            }
        }

        // The link is only replaced by a non-empty url, so an empty url keeps the link from an
        // earlier load.
        if (mDetail.url!!.isNotEmpty()) {
            shareLink = mDetail.url
        }
        // A null description is parsed as an empty string.
        txt_activit_intro_body.text = getRichText(mDetail.activityDes ?: "")
        txt_activit_process_body.text = getRichText(mDetail.activityProcess)
        // The guest list is only replaced when painters is non-null and non-empty; otherwise the
        // previous guests stay on screen.
        if (mDetail.painters != null)
            if (mDetail.painters.isNotEmpty()) showGuestRecycler(mDetail)

        // photoWallAdapter is lateinit and is assigned only inside showPhotoWallRecycler, so it is
        // notified only in this branch.
        if (mDetail.photoWall.size > 0) {
            showPhotoWallRecycler(mDetail, mDetail.id)
            photoWallAdapter.notifyDataSetChanged()
        }

        mTitle = detail.title
        // Formats with the default locale, so an endTime on 5 March gives "03月05日".
        val sdf = SimpleDateFormat("MM月dd日")
        mDate = sdf.format(Date(mDetail.endTime))

        if (mDetail.activities.size > 0) {
            showSimilarRecycler(mDetail)
            similarAdapter.notifyDataSetChanged()
        }

        guestAdapter.notifyDataSetChanged()
    }

    override fun getContentViewId(): Int = R.layout.activity_activit_detail

    override fun initViews() {
        // The launching intent must carry extras with AppConstant.ID.
        val bundle = intent.extras
        mId = bundle.getInt(AppConstant.ID)
        txt_title.text = "活动详情"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { _ ->
            onBackPressed()
        }

        img_share.setOnClickListener(this)

        swipe_activit.setColorSchemeColors(resources.getColor(R.color.colorAccent))
        swipe_activit.setOnRefreshListener(this)
        val params = banner_activit.layoutParams
        params.width = ScreenUtil.getScreenWidth(this)
        // Keeps the banner at 16:9 using integer division: a width of 1080 gives 1080 * 9 / 16 =
        // 607.
        params.height = params.width * 9 / 16
        banner_activit.layoutParams = params

        (mPresenter as ActivitDetailPresenter).fetchActivitDetail(mId)
        recycler_activit_guest.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        // The adapter is bound to the painters list itself, which showGuestRecycler refills in
        // place.
        guestAdapter = ActivitGuestAdapter(painters)
        recycler_activit_guest.adapter = guestAdapter
        btn_bottom.setOnClickListener(this)

        ll_add.setOnClickListener(this)
    }

    override fun resumeViews() {
        super.resumeViews()
        // Refetches each time the screen resumes, for example after coming back from the join or
        // post photo screens.
        onRefresh()
    }

    private fun showGuestRecycler(detail: ActivitiesDetail) {
        // Clears and refills rather than reassigning, so guestAdapter keeps seeing the same list
        // object.
        painters.clear()
        painters.addAll(detail.painters)
        guestAdapter.notifyDataSetChanged()
    }

    private fun showPhotoWallRecycler(detail: ActivitiesDetail, activityId: Int) {
        photoWallAdapter = ActivitPhotoWallAdapter(detail.photoWall, activityId)
        manager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        recycler_photo_wall.layoutManager = manager
        recycler_photo_wall.adapter = photoWallAdapter
    }

    private fun showSimilarRecycler(detail: ActivitiesDetail) {
        similarAdapter = ActivitSimilarAdapter(detail.activities)
        recycler_activit_similar.layoutManager = LinearLayoutManager(this)
        recycler_activit_similar.adapter = similarAdapter
    }

    override fun onRefresh() {
        isRefresh = true
        (mPresenter as ActivitDetailPresenter).fetchActivitDetail(mId)
        // Hides the spinner after 200 ms whether or not the fetch has finished.
        swipe_activit.postDelayed({ swipe_activit.isRefreshing = false }, 200)
    }

    override fun obtainMvpView(): ActivitDetailMvpView = this

    override fun obtainPresenter(): ActivitDetailPresenter {
        // Stores the new presenter in mPresenter, which initViews and onRefresh cast back to
        // ActivitDetailPresenter.
        mPresenter = ActivitDetailPresenter()
        return mPresenter as ActivitDetailPresenter
    }

    private fun getRichText(content: String): CharSequence {
        // API 24 and above take a mode flag. Older versions use the single-argument overload.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
        else
            Html.fromHtml(content)

    }

    override fun onClick(v: View?) {
        if (mId == -100) return
        when (v?.id) {
            R.id.btn_bottom -> {
                // A uid of 0 is treated as logged out: open login, close this screen, then show
                // the tip.
                if (App.sUid == 0) {
                    CommonUtil.startActivity(this, btn_bottom, LoginActivity::class.java)
                    finish()
                    showTipMsg("请先登录")
                } else {
                    val bundle = Bundle()
                    bundle.putInt(AppConstant.ID, mId)
                    // 777 is the request code that onActivityResult matches.
                    CommonUtil.startActivityForResult(this, btn_bottom, JoinActivityActivity::class.java, bundle, 777)
                }
            }
            R.id.img_share -> {
                // Each share option shows a tip with its channel prefix followed by shareLink,
                // then dismisses the dialog. A null link appears as "null" in the template.
                dialog = ShareDialog(this,
                        object : ShareDialog.onWbClickListener {
                            override fun onWbClick() {
                                showTipMsg("wb$shareLink")
                                dialog.dismiss()
                            }
                        },
                        object : ShareDialog.onWxClickListener {
                            override fun onWxClick() {
                                showTipMsg("wx$shareLink")
                                dialog.dismiss()
                            }
                        },
                        object : ShareDialog.onFrClickListener {
                            override fun onFrClick() {
                                showTipMsg("朋友圈$shareLink")
                                dialog.dismiss()
                            }
                        })
                dialog.show()
            }
            R.id.ll_add -> {
                if (App.sUid == 0) {
                    CommonUtil.startActivity(this, btn_bottom, LoginActivity::class.java)
                    finish()
                    showTipMsg("请先登录")
                } else {
                    val bundle = Bundle()
                    bundle.putInt(AppConstant.ID, mId)
                    CommonUtil.startActivity(this, ll_add, PostPhotosActivity::class.java, bundle)
                }
            }
        }
    }

    override fun initUserJoin() {

    }

    override fun initUserQuit() {

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for request 777 is handled. Other codes and results are ignored.
        if (Activity.RESULT_OK == resultCode) {
            when (requestCode) {
                777 -> {
                    // The joined flag is read from a boolean extra stored under the AppConstant.ID
                    // key, defaulting to false.
                    isJoined = data!!.getBooleanExtra(AppConstant.ID, false)
                    if (isJoined) {
                        // The label is switched only if it still shows the joinable text, so an
                        // ended or already joined button is left unchanged.
                        if (btn_bottom.text.toString() == "参加活动") {
                            btn_bottom.text = "已参加"
                            btn_bottom.alpha = 0.4f
                            btn_bottom.isClickable = false
                        }

                    }
                }
            }
        }
    }

}
