/*
 * Shows a paged, pull-to-refresh list of photo-wall entries for the id passed in the intent.
 * Refresh resets the page to 0 and load-more advances it, and each asks the presenter for that
 * page. The presenter answers through initPhotoWalls, which replaces the list for page 0 and
 * appends otherwise, then updates the adapter and the empty and has-more states. The adapter is
 * built on the same pictures list, so changes show after notifyDataSetChanged.
 */
package com.milavan.yide.ui.activity

import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.PhotoWallAdapter
import com.milavan.yide.ui.mvpview.PhotoWallMvpView
import com.milavan.yide.ui.presenter.PhotoWallPresenter

import kotlinx.android.synthetic.main.activity_photowall.*

import top.sydedor.core.model.pojo.PhotoWallstBean
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class PhotoWallActivity : BaseActivity<PhotoWallMvpView, PhotoWallPresenter>(), PhotoWallMvpView,
        FullRecyclerView.PullLoadMoreListener {
    override fun onClick(p0: View?) {
    }

    lateinit var adapter: PhotoWallAdapter

    /**
     * Stays -100 when the intent has no extras, and is then sent as is.
     */
    var id = -100

    /**
     * Zero-based page index shared by refresh, load-more and initPhotoWalls.
     */
    var mPage = 0

    override fun initPhotoWalls(photoWallstBean: ArrayList<PhotoWallstBean>) {
        // Ends the pull or load indicator 200 ms later rather than at once.
        recycler.postDelayed( {
            recycler.setPullLoadMoreCompleted()
        }, 200)
        if (mPage == 0) {
            pictures.clear()
        }
        pictures.addAll(photoWallstBean)
        adapter.notifyDataSetChanged()
        recycler.setEmpty(pictures.size)
        // A full page means more may follow: PAGELIMIT or more entries keeps load-more on, fewer
        // turns it off.
        recycler.setHasMore(photoWallstBean.size >= AppConstant.PAGELIMIT)
    }

    /**
     * Initialised at construction, so the list exists before initViews hands it to the adapter.
     */
    var pictures: MutableList<PhotoWallstBean> = ArrayList()

    override fun onRefresh() {
        mPage = 0
        (mPresenter as PhotoWallPresenter).fetchPhotoWallList(id, mPage)
    }

    override fun onLoadMore() {
        // Incremented before the request, so the presenter gets the next page, e.g. 0 then 1.
        mPage ++
        (mPresenter as PhotoWallPresenter).fetchPhotoWallList(id, mPage)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_photowall
    }

    override fun initViews() {
        if (intent.extras!=null) {
            id = intent.extras.getInt(AppConstant.ID)
        }
        txt_title.text = "照片墙"
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        recycler.setLinearLayout()
        adapter = PhotoWallAdapter(pictures)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        // Loads the first page as soon as the list is set up.
        onRefresh()
    }

    override fun obtainMvpView(): PhotoWallMvpView {
        return this
    }

    override fun obtainPresenter(): PhotoWallPresenter {
        mPresenter = PhotoWallPresenter()
        return mPresenter as PhotoWallPresenter
    }
}
