/*
 * Shows one painting's details: it reads an id from the launching intent, builds three tabbed
 * fragments that all receive that id, and asks the presenter for the painting. When `initDetail`
 * receives the result, it fills the header views and the banner. It also stores the sale id, the
 * follow flag and a support-button status, which the click handlers read later. `initViews` must
 * run before `initDetail`, because `initDetail` writes into `aFrag`, which is created there.
 * Clicks on the support and comment views are handled in `onClick`; the follow, share and
 * navigation clicks use their own listeners.
 */
package com.milavan.yide.ui.activity

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.support.v7.widget.Toolbar
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.flyco.tablayout.SlidingTabLayout
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.fragment.PaintingHistoryFragment
import com.milavan.yide.ui.fragment.PaintingReportFragment
import com.milavan.yide.ui.fragment.PaintingStoryFragment
import com.milavan.yide.ui.mvpview.PaintingDetailMvpView
import com.milavan.yide.ui.presenter.PaintingDetailPresenter
import com.milavan.yide.ui.widget.CoverImg
import com.milavan.yide.ui.widget.RxRoundProgressBar
import com.milavan.yide.ui.widget.ShareDialog
import com.milavan.yide.ui.widget.VideoBannerLayout
import com.milavan.yide.utils.LevelUtil

import de.hdodenhof.circleimageview.CircleImageView

import top.sydedor.core.model.pojo.PaintingDetail
import top.sydedor.core.model.pojo.PaintingHistory
import top.sydedor.core.model.pojo.PaintingReport
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.TabViewPagerAdapter
import top.sydedor.core.util.CommonUtil

class PaintingDetailActivity : BaseActivity<PaintingDetailMvpView, PaintingDetailPresenter>(), PaintingDetailMvpView {
    override fun initHistory(historyList: ArrayList<PaintingHistory>?) {

    }

    override fun initReport(report: PaintingReport?) {

    }

    override fun initDetail(painting: PaintingDetail?) {
        if (painting != null) {
            Glide.with(this).load(painting.avatar).into(findViewById<CircleImageView>(R.id.img_avatar))
            findViewById<TextView>(R.id.txt_name).text = painting.name
            findViewById<TextView>(R.id.txt_author).text = painting.author
            // The buyout value is shown with a yuan sign in front; this view may be hidden again
            // further down, depending on the sale state.
            findViewById<TextView>(R.id.txt_money).text = "¥" + painting.buyout.toString()
            findViewById<TextView>(R.id.txt_type).text = painting.onlineStr
            findViewById<ImageView>(R.id.img_type).setImageResource(LevelUtil.getPaintingLevelPic(painting.level))
            findViewById<TextView>(R.id.txt_content).text = painting.extra
            findViewById<ImageView>(R.id.img_painter_rank).setImageResource(LevelUtil.getDetailPainterLevelPic(painting.painterLevel))
            findViewById<TextView>(R.id.txt_attr).text = painting.typeStr + " | " + painting.height.toString() + "*" + painting.width.toString() + "cm | " + painting.styleStr
            findViewById<ImageView>(R.id.img_type).setImageResource(LevelUtil.getSellStatePic(painting.online))
            // The completion percentage is only computed for a listed sale in state 0 with a
            // positive share count, which also keeps the divisor non-zero. Integer division
            // truncates, so 37 of 120 shares gives 3700 / 120 = 30%.
            if (painting.paintingSellId > 0 && painting.online == 0 && painting.crowdfundingShare > 0) {
                findViewById<TextView>(R.id.txt_progress).text = "完成度：" + (painting.currentNum * 100 / painting.crowdfundingShare).toString() + "%"
            }
            findViewById<TextView>(R.id.txt_follow_num).text = "关注度：" + painting.followCount
            findViewById<TextView>(R.id.txt_target).text = "赞助目标：¥" + painting.crowdfunding
            // The round bar takes raw share counts rather than a percentage, so the max is the
            // total share count and the progress is the number already taken.
            findViewById<RxRoundProgressBar>(R.id.progress).setMax(painting.crowdfundingShare)
            findViewById<RxRoundProgressBar>(R.id.progress).setProgress(painting.currentNum)
            // The follow flag is stored so the toggle listener in `initViews` can flip it later;
            // `initFollowPic` then redraws the follow button from it.
            follow = painting.follow
            initFollowPic()
            aFrag!!.setHtml(painting.html)
            // Banner items are built in order: the optional video cover first, then each
            // comma-separated cover URL. For example, a video image plus cover "a,b" gives three
            // items: video, a and b.
            val imgs = ArrayList<CoverImg>()
            if (painting.videoImg != null) {
                imgs.add(CoverImg(painting.videoImg!!, true))
            }
            if (painting.cover != null && !TextUtils.isEmpty(painting.cover)) {
                // A trailing comma or a doubled comma yields an empty entry, and that entry still
                // becomes a banner item.
                for (item in painting.cover!!.split(",")) {
                    imgs.add(CoverImg(item, false))
                }
            }
            findViewById<VideoBannerLayout>(R.id.banner).setViewUrls(imgs)
            findViewById<VideoBannerLayout>(R.id.banner).setOnBannerItemClickListener(object : VideoBannerLayout.OnBannerItemClickListener {
                override fun onItemClick(it: Int) {
                    // Tapping the video cover opens the player only when a video URL exists; with
                    // no URL the tap does nothing, because the else branch excludes video covers.
                    if (imgs.get(it).videoCover && painting.video != null && !TextUtils.isEmpty(painting.video)) {
                        val bundle = Bundle()
                        bundle.putString(AppConstant.URL, painting.video)
                        CommonUtil.startActivity(this@PaintingDetailActivity, findViewById<VideoBannerLayout>(R.id.banner), VideoPlayActivity::class.java, bundle)
                    } else if (!imgs.get(it).videoCover) {
                        val bundle = Bundle()
                        // the video cover takes the first banner slot, so gallery indices shift by one
                        if (painting.videoImg != null) {
                            bundle.putInt("current", it - 1)
                        } else {
                            bundle.putInt("current", it)
                        }
                        // The gallery receives the full cover string rather than the built list,
                        // so the index must be relative to the covers alone. In the three-item
                        // example above, tapping item 2 opens cover 1.
                        bundle.putString("gallery", painting.cover)
                        CommonUtil.startActivity(this@PaintingDetailActivity, findViewById<VideoBannerLayout>(R.id.banner), GalleryActivity::class.java, bundle)
                    }
                }
            })
            paintingSellId = painting.paintingSellId
            // With no sale id, or with online set to -1 or 3, the support, target, progress and
            // price views are all hidden. Otherwise they are shown per state: state 0 enables the
            // support status, states 1 and 2 disable it. Any other state value leaves the target
            // views and `buttonStatus` as they were.
            if (paintingSellId != 0 && painting.online != -1 && painting.online != 3) {
                findViewById<TextView>(R.id.txt_money).visibility = View.VISIBLE
                findViewById<TextView>(R.id.txt_support).visibility = View.VISIBLE
                if (painting.online == 0) {
                    findViewById<RelativeLayout>(R.id.rl_target).visibility = View.VISIBLE
                    findViewById<RxRoundProgressBar>(R.id.progress).visibility = View.VISIBLE
                    buttonStatus = true
                } else if (painting.online == 1 || painting.online == 2) {
                    findViewById<RelativeLayout>(R.id.rl_target).visibility = View.GONE
                    findViewById<RxRoundProgressBar>(R.id.progress).visibility = View.GONE
                    buttonStatus = false
                }
            } else {
                findViewById<TextView>(R.id.txt_support).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_target).visibility = View.GONE
                findViewById<RxRoundProgressBar>(R.id.progress).visibility = View.GONE
                findViewById<TextView>(R.id.txt_money).visibility = View.GONE
                buttonStatus = false
            }
        }
    }

    /**
     * A follow value of 0 draws the unfollowed icon, text and colour; any non-zero value draws the
     * followed look.
     */
    private fun initFollowPic() {
        if (follow == 0) {
            findViewById<ImageView>(R.id.img_follow).setImageResource(R.mipmap.ic_follow)
            findViewById<TextView>(R.id.txt_follow).text = "关注"
            findViewById<TextView>(R.id.txt_follow).setTextColor(resources.getColor(R.color.text_3))
        } else {
            findViewById<ImageView>(R.id.img_follow).setImageResource(R.mipmap.ic_follow_s)
            findViewById<TextView>(R.id.txt_follow).text = "已关注"
            findViewById<TextView>(R.id.txt_follow).setTextColor(resources.getColor(R.color.text_1))
        }
    }

    /**
     * Filled from the intent extras in `initViews`. It stays 0 when there are no extras, and that
     * 0 is then passed to the fragments and the presenter.
     */
    var id: Int = 0
    /**
     * Copied from the detail in `initDetail` and forwarded to the support screen. It stays 0 until
     * the detail arrives.
     */
    var paintingSellId: Int = 0
    override fun getContentViewId(): Int {
        return R.layout.activity_painting_detail
    }

    /**
     * Set only in `initDetail` and passed to the support screen as its status flag. Until the
     * detail arrives, or for states outside 0 to 2, it stays false.
     */
    private var buttonStatus: Boolean = false
    /**
     * The tab titles pair with `fragments` by position, so the order of the three `add` calls in
     * `initViews` must match this list.
     */
    val titleList: List<String> = mutableListOf("作品故事", "评估报告", "作品传承")
    var fragments: MutableList<Fragment> = ArrayList()
    lateinit var viewpagerAdapter: TabViewPagerAdapter
    lateinit var aFrag: PaintingStoryFragment
    lateinit var dialog: ShareDialog
    override fun initViews() {
        if (intent.extras != null) {
            id = intent.extras.getInt(AppConstant.ID)
        }
        findViewById<TextView>(R.id.txt_title).text = "作品详情"
        findViewById<Toolbar>(R.id.toolbar).setNavigationIcon(R.mipmap.ic_back)
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                onBackPressed()
            }

        })
        // A single bundle holding the painting id is shared as the arguments of all three
        // fragments.
        val bundle = Bundle()
        bundle.putInt(AppConstant.ID, id)
        aFrag = PaintingStoryFragment();
        aFrag.arguments = bundle
        val bFrag: PaintingReportFragment = PaintingReportFragment();
        bFrag.arguments = bundle
        val cFrag: PaintingHistoryFragment = PaintingHistoryFragment();
        cFrag.arguments = bundle
        fragments.add(aFrag)
        fragments.add(bFrag)
        fragments.add(cFrag)
        // The adapter is given the fragment list and the titles, and the tab layout is bound to
        // the pager after the adapter is set.
        viewpagerAdapter = TabViewPagerAdapter(supportFragmentManager, fragments, titleList)
        findViewById<ViewPager>(R.id.viewpager).adapter = viewpagerAdapter
        findViewById<SlidingTabLayout>(R.id.tab).setViewPager(findViewById<ViewPager>(R.id.viewpager))
        findViewById<TextView>(R.id.txt_support).setOnClickListener(this)
        (mPresenter as PaintingDetailPresenter).getPaintingDetail(id)
        // The share dialog is built once with three empty callbacks and reused on every share tap.
        dialog = ShareDialog(this, {}, {}, {})
        findViewById<RelativeLayout>(R.id.rl_repost).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                dialog.show()
            }
        })
        findViewById<RelativeLayout>(R.id.rl_follow).setOnClickListener(object : View.OnClickListener {
            override fun onClick(it: View) {
                // Subtracting from 1 flips between 0 and 1, provided `follow` holds one of those
                // values. The icon is redrawn before the presenter call, so the UI changes whether
                // or not the request succeeds.
                follow = 1 - follow
                initFollowPic()
                if (follow == 0) {
                    (mPresenter as PaintingDetailPresenter).unfollow(id)
                } else {
                    (mPresenter as PaintingDetailPresenter).follow(id)
                }
            }
        })
        findViewById<RelativeLayout>(R.id.rl_comment).setOnClickListener(this)

        // Only the negative button is set; it leads to the verification screen.
        authDialog = AlertDialog.Builder(this)
                .setMessage("请先进行实名认证")
                .setNegativeButton("去认证", object : DialogInterface.OnClickListener {
                    override fun onClick(p0: DialogInterface?, p1: Int) {
                        CommonUtil.startActivity(this@PaintingDetailActivity, findViewById<TextView>(R.id.txt_support), VerifiedActivity::class.java)
                    }
                })
                .create()
    }

    var follow = 0
    lateinit var authDialog: AlertDialog
    override fun obtainMvpView(): PaintingDetailMvpView {
        return this
    }

    override fun obtainPresenter(): PaintingDetailPresenter {
        mPresenter = PaintingDetailPresenter()
        return mPresenter as PaintingDetailPresenter
    }

    /**
     * Support and comment taps are routed here because both views register the activity itself as
     * their listener.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txt_support -> {
                // Sends the stored sale id and support status from the last `initDetail`. A tap
                // before the detail arrives sends 0 and false.
                var bundle = Bundle()
                bundle.putInt(AppConstant.ID, paintingSellId)
                bundle.putBoolean(AppConstant.STATUS, buttonStatus)
                CommonUtil.startActivity(this, v, WaysOfSupportActivity::class.java, bundle)
            }

            R.id.rl_comment->{
                val bundle = Bundle()
                bundle.putInt(AppConstant.ID, id)
                // The comment screen receives the painting id, not the sale id, together with the
                // fixed type value 2.
                bundle.putInt(AppConstant.TYPE,2)
                CommonUtil.startActivity(this, v, CommentDetailActivity::class.java, bundle)
            }
        }
    }

}
