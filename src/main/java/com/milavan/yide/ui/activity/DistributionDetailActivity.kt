/*
 * Shows one distribution child's detail, with the avatar and remark in the header and a paged list
 * of DistributionDetail records below, and lets the remark be edited. initViews reads uid,
 * childrenId, remark and avatar from the intent extras, binds the list to an adapter sharing
 * mDistributionDetail, and starts the first load through onRefresh. A tap on txt_note opens
 * EditActivity with request code 555. Its result updates the shown name and is sent to the
 * presenter with uid and childrenId. The presenter returns pages through initDistributionDetail,
 * which replaces the list on page 0 and appends later pages.
 */
package com.milavan.yide.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.DistributionDetailAdapter
import com.milavan.yide.ui.mvpview.DistributionDetailMvpView
import com.milavan.yide.ui.presenter.DistributionDetailPresenter

import kotlinx.android.synthetic.main.activity_distribution_detail.*

import top.sydedor.core.GenApp
import top.sydedor.core.model.pojo.DistributionDetail
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.recyclerview.FullRecyclerView
import top.sydedor.core.util.CommonUtil
import top.sydedor.core.util.network.NetUtil

class DistributionDetailActivity : BaseActivity<DistributionDetailMvpView, DistributionDetailPresenter>(), DistributionDetailMvpView, FullRecyclerView.PullLoadMoreListener {
    override fun onClick(v: View?) {
        if(v != null) {
            // Without a network connection the edit screen is not opened, and a tip is shown
            // instead.
            if (!NetUtil.isConnected(GenApp.context)) {
                showTipMsg("请连接网络哦")
                return
            }
            val bundle = Bundle()
            bundle.putString(AppConstant.NAME, "修改备注")
            // onActivityResult matches request code 555 to pick up the edited name.
            CommonUtil.startActivityForResult(this, v, EditActivity::class.java, bundle, 555)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK for request 555 is handled; a cancel leaves the remark unchanged.
        if(requestCode == 555 && resultCode == Activity.RESULT_OK) {
            val name = data?.getStringExtra(AppConstant.NAME)
            // A missing name, or a uid of 0 or -100, skips both the label update and the server
            // call.
            if (name != null && uid > 0) {
                txt_name.setText(name)
                (mPresenter as DistributionDetailPresenter).updateUserRemark(name, uid, childrenId)
            }
        }
    }

    lateinit var adapter: DistributionDetailAdapter
    lateinit var remark: String
    lateinit var img: String
    /**
     * The adapter holds this same list object, so it is updated in place.
     */
    var mDistributionDetail = mutableListOf<DistributionDetail>()
    /**
     * -100 means not read from the extras; getInt gives 0 for a missing key, which the uid > 0
     * check also rejects.
     */
    var uid = -100
    var childrenId = -100
    /**
     * Zero-based page index passed to fetchDistributionDetial.
     */
    var mPage = 0

    override fun initDistributionDetail(distributionDetails: ArrayList<DistributionDetail>?) {
        // Stops the pull or load indicator 200 ms after every response.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        // Page 0 replaces the list, and later pages append to it.
        if (mPage == 0) {
            mDistributionDetail.clear()
        }
        if (distributionDetails != null) {
            mDistributionDetail.addAll(distributionDetails)
        }
        adapter.notifyDataSetChanged()
        // setEmpty receives the full list size, not the size of this page.
        recycler.setEmpty(mDistributionDetail.size)
    }

    override fun getContentViewId(): Int = R.layout.activity_distribution_detail

    override fun initViews() {
        txt_title.text = "分销详情"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        if (intent.extras != null) {
            uid = intent.extras.getInt(AppConstant.ID)
            childrenId = intent.extras.getInt(AppConstant.USER_ID)
            remark = intent.extras.getString(AppConstant.REMARK)
            img = intent.extras.getString(AppConstant.AVATAR,"");
            // A failed image load falls back to ic_logo.
            Glide.with(this)
                    .load(img)
                    .apply(RequestOptions().error(R.mipmap.ic_logo))
                    .into(img_avatar)
            txt_name.setText(remark)
        }
        recycler.setLinearLayout()
        adapter = DistributionDetailAdapter(mDistributionDetail)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        // The note tap is handled by this activity's onClick.
        txt_note.setOnClickListener(this)
        onRefresh()
    }

    override fun obtainMvpView(): DistributionDetailMvpView {
        return this
    }

    override fun obtainPresenter(): DistributionDetailPresenter {
        mPresenter = DistributionDetailPresenter()
        return mPresenter as DistributionDetailPresenter
    }

    override fun onRefresh() {
        mPage = 0
        // Loads only when a child id came in; paging is keyed by childrenId, not uid.
        if (childrenId != -100) {
            (mPresenter as DistributionDetailPresenter).fetchDistributionDetial(childrenId, mPage)
        }
    }

    override fun onLoadMore() {
        // Incremented before the request, so the first load-more asks for page 1.
        mPage++
        if (childrenId != -100) {
            (mPresenter as DistributionDetailPresenter).fetchDistributionDetial(childrenId, mPage)
        }
    }
}
