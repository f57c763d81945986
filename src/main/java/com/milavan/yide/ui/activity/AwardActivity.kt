/*
 * Shows a screen of three titled tabs, each backed by its own fragment through a
 * TabViewPagerAdapter, above a podium of the top three ranked users. initViews registers on the
 * app bus, sets up the tabs, asks the presenter for ranks and builds the share dialog. Ranks are
 * drawn in initRankList, and any ShareEvent on the bus opens the share dialog. The bus
 * registration is released in onDestroy.
 */
package com.milavan.yide.ui.activity

import android.support.v4.app.Fragment
import android.text.TextUtils
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import com.milavan.yide.model.event.ShareEvent
import com.milavan.yide.ui.fragment.RecBoardFragment
import com.milavan.yide.ui.fragment.RecPainterFragment
import com.milavan.yide.ui.fragment.RecPaintingFragment
import com.milavan.yide.ui.mvpview.AwardMvpView
import com.milavan.yide.ui.presenter.AwardPresenter
import com.milavan.yide.ui.widget.ShareDialog

import kotlinx.android.synthetic.main.activity_award.*

import org.greenrobot.eventbus.Subscribe

import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.SharePainter
import top.sydedor.core.model.pojo.SharePainting
import top.sydedor.core.model.pojo.ShareRank
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.widget.TabViewPagerAdapter

class AwardActivity : BaseActivity<AwardMvpView, AwardPresenter>(), AwardMvpView {

    /**
     * Tab titles, in the same order as the fragments added in initViews.
     */
    val titleList = mutableListOf<String>("推广艺术家", "推广作品", "获奖排行榜" )
    lateinit var viewpagerAdapter: TabViewPagerAdapter
    var fragments = mutableListOf<Fragment>()
    lateinit var dialog: ShareDialog

    override fun initPainting(paintingList: ArrayList<SharePainting>?) {

    }

    override fun initPainter(painterList: ArrayList<SharePainter>?) {
    }


    /**
     * Ranks as last rendered, padded to at least three entries.
     */
    var ranks = mutableListOf<ShareRank>()

    /**
     * Clears and refills from the given list, then pads with placeholder entries (empty avatar,
     * nickname "暂无") until there are three, so indexes 0 to 2 below are always valid. Example: a
     * null list gives three placeholders, while a list of five keeps all five but only the first
     * three are shown.
     */
    override fun initRankList(shareRankList: ArrayList<ShareRank>?) {
        ranks.clear()
        if (shareRankList != null)
            ranks.addAll(shareRankList)
        while (ranks.size < 3) {
            val rank = ShareRank().apply {
                avatar = ""
                nickname = "暂无"
            }
            ranks.add(rank)
        }
        name_1.text = ranks[0].nickname
        name_2.text = ranks[1].nickname
        name_3.text = ranks[2].nickname
        // An empty avatar shows the logo directly; a non-empty one is loaded with Glide, which
        // falls back to the logo if loading fails.
        if (TextUtils.isEmpty(ranks[0].avatar)) {
            avatar_1.setImageResource(R.mipmap.ic_logo)
        } else {
            Glide.with(this).load(ranks[0].avatar).apply(RequestOptions().error(R.mipmap.ic_logo)).into(avatar_1)
        }
        if (TextUtils.isEmpty(ranks[1].avatar)) {
            avatar_2.setImageResource(R.mipmap.ic_logo)
        } else {
            Glide.with(this).load(ranks[1].avatar).apply(RequestOptions().error(R.mipmap.ic_logo)).into(avatar_2)
        }
        if (TextUtils.isEmpty(ranks[2].avatar)) {
            avatar_3.setImageResource(R.mipmap.ic_logo)
        } else {
            Glide.with(this).load(ranks[2].avatar).apply(RequestOptions().error(R.mipmap.ic_logo)).into(avatar_3)
        }
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_award
    }

    override fun obtainMvpView(): AwardMvpView {
        return this
    }

    override fun onClick(v: View?) {
        TODO("not implemented")
    }

    @Subscribe
    fun share(event: ShareEvent) {
        // dialog is assigned at the end of initViews.
        dialog.show()
    }

    override fun initViews() {
        AppService.bus.register(this)
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }

        txt_title.text = "有奖推荐"

        val aFrag = RecPainterFragment()
        val bFrag = RecPaintingFragment()
        val cFrag = RecBoardFragment()
        fragments.add(aFrag)
        fragments.add(bFrag)
        fragments.add(cFrag)
        // The adapter pairs fragments with titleList by position.
        viewpagerAdapter = TabViewPagerAdapter(supportFragmentManager, fragments, titleList)
        viewpager.adapter = viewpagerAdapter
        tab.setViewPager(viewpager)

        (mPresenter as AwardPresenter).getShareRank(3, 0)

        // The listeners read dialog only when clicked, after this assignment has completed, so
        // they can dismiss it; each shows a short tip and closes the dialog.
        dialog = ShareDialog(this,
                ShareDialog.onWbClickListener {
                    showTipMsg("wb")
                    dialog.dismiss()
                },
                ShareDialog.onWxClickListener {
                    showTipMsg("wx")
                    dialog.dismiss()
                },
                ShareDialog.onFrClickListener {
                    showTipMsg("fr")
                    dialog.dismiss()
                })
    }

    override fun obtainPresenter(): AwardPresenter {
        mPresenter = AwardPresenter()
        return mPresenter as AwardPresenter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with the register call in initViews.
        AppService.bus.unregister(this)
    }

}
