/*
 * Shows the paged comment list for one course, painting or painter, and posts new comments or
 * replies to it. initViews reads the item id and type from the intent extras, binds the
 * pull-to-refresh list to a CommentAdapter that shares mComments, and calls onRefresh. The
 * presenter answers through initCommentsList, which clears the list on page 0 and appends later
 * pages. A CommentEvent from the bus or a tap on the input bar opens CommentDialogFragment, whose
 * setCommentText callback posts the text with the current mParentId. postSuccess then resets the
 * parent and reloads from page 0.
 */
package com.milavan.yide.ui.activity

import android.text.TextUtils
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.model.event.CommentEvent
import com.milavan.yide.ui.adapter.CommentAdapter
import com.milavan.yide.ui.mvpview.CommentDetailMvpView
import com.milavan.yide.ui.presenter.CommentDetailPresenter
import com.milavan.yide.ui.widget.CommentDialogFragment
import com.milavan.yide.ui.widget.DialogFragmentDataCallback

import kotlinx.android.synthetic.main.activity_comment_detail.*

import org.greenrobot.eventbus.Subscribe

import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.CommonCommentBean
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class CommentDetailActivity : BaseActivity<CommentDetailMvpView, CommentDetailPresenter>(),
        CommentDetailMvpView, FullRecyclerView.PullLoadMoreListener, DialogFragmentDataCallback {

    override fun onClick(v: View?) {

    }

    /**
     * -100 marks that no id was read; onRefresh loads nothing while it holds.
     */
    private var itemId: Int = -100
    lateinit var commentDialogFragment: CommentDialogFragment
    private lateinit var adapter: CommentAdapter
    /**
     * The adapter built in initViews holds this same list object, so it is changed in place and
     * then notified.
     */
    private var mComments: MutableList<CommonCommentBean> = ArrayList()
    var itemType: Int = 0
    /**
     * Zero-based page index: onRefresh sets it to 0 and onLoadMore adds 1 before each request.
     */
    private var mPage: Int = 0
    /**
     * Id of the comment being replied to; 0 means a top-level comment.
     */
    private var mParentId: Int = 0

    override fun setCommentText(commentTextTemp: String?) {
        // Text that is blank after trimming sends no request, and an itemType other than 1, 2 or 3
        // sends nothing either.
        if (!TextUtils.isEmpty(commentTextTemp!!.trim())) {
            // item types: 1 = course, 2 = painting, 3 = painter
            when (itemType) {
                // The course call takes the parent id last, while the painting and painter calls
                // take it second.
                1 -> (mPresenter as CommentDetailPresenter).postCourseComment(itemId, commentTextTemp, mParentId)

                2 -> (mPresenter as CommentDetailPresenter).postPaintingComment(itemId, mParentId, commentTextTemp)

                3 -> (mPresenter as CommentDetailPresenter).postPainterComment(itemId, mParentId, commentTextTemp)
            }
        }
    }

    override fun postSuccess() {
        mParentId = 0
        showTipMsg("评论成功")
        // Reloads from page 0 so the new comment shows in the refreshed list.
        onRefresh()
    }

    override fun initCommentsList(commentBean: ArrayList<CommonCommentBean>?) {
        // Ends the refresh or load-more spinner 200 ms after every response, whether or not the
        // page held data.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        // Page 0 replaces the list, and later pages append to it.
        if (mPage == 0) {
            mComments.clear()
        }
        if (commentBean != null) {
            mComments.addAll(commentBean)
        }
        adapter.notifyDataSetChanged()
        // A null page, or one shorter than PAGELIMIT, is treated as the last page. For example,
        // with PAGELIMIT 15, a page of 7 turns load-more off.
        recycler.setHasMore(commentBean != null && commentBean.size >= AppConstant.PAGELIMIT)
        // setEmpty gets the total item count, not the size of this page.
        recycler.setEmpty(mComments.size)
    }

    override fun onRefresh() {
        if (itemId != -100) {
            // Refresh restarts at page 0, so initCommentsList clears mComments when the answer
            // arrives.
            mPage = 0
            when (itemType) {
                1 -> (mPresenter as CommentDetailPresenter).fetchCourseCommentsList(itemId, mPage)

                2 -> (mPresenter as CommentDetailPresenter).getPaintingComment(itemId, mPage)

                3 -> (mPresenter as CommentDetailPresenter).getPainterComments(itemId, mPage)
            }
        }
    }

    override fun onLoadMore() {
        // Incremented before the request, so the first load-more asks for page 1.
        mPage++
        when (itemType) {
            1 -> (mPresenter as CommentDetailPresenter).fetchCourseCommentsList(itemId, mPage)

            2 -> (mPresenter as CommentDetailPresenter).getPaintingComment(itemId, mPage)

            3 -> (mPresenter as CommentDetailPresenter).getPainterComments(itemId, mPage)
        }
    }

    override fun getContentViewId(): Int = R.layout.activity_comment_detail

    override fun initViews() {
        // Registered here so onParentUserEvent receives CommentEvent; onDestroy unregisters it.
        AppService.bus.register(this)
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }
        txt_title.text = "评论列表"
        val bundle = intent.extras
        if (bundle != null) {
            // getInt returns 0 for a missing key, so itemId stays -100 only when the intent has no
            // extras at all.
            itemId = bundle.getInt(AppConstant.ID)
            itemType = bundle.getInt(AppConstant.TYPE)
        }
        recycler.setLinearLayout()
        recycler.setColorSchemeResources(R.color.colorAccent)
        // The adapter keeps the same list object that initCommentsList fills.
        adapter = CommentAdapter(mComments)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        commentDialogFragment = CommentDialogFragment()
        rl_input.setOnClickListener {
            // The input bar writes a top-level comment, whatever reply was opened before.
            mParentId = 0
            commentDialogFragment.setEditHint("写评论")
            commentDialogFragment.show(fragmentManager, "CommentDialogFragment")
        }
        // The first page loads as soon as the views are set up.
        onRefresh()
    }

    /**
     * Opens the dialog as a reply: the hint names the parent, and mParentId carries its id into
     * setCommentText.
     */
    @Subscribe
    fun onParentUserEvent(commentEvent: CommentEvent) {
        // The reply target stays set until postSuccess or a tap on the input bar resets it to 0.
        mParentId = commentEvent.parentId
        commentDialogFragment.setEditHint("回复 " + commentEvent.parentName + " :")
        commentDialogFragment.show(fragmentManager, "CommentDialogFragment")
    }

    override fun onDestroy() {
        // Pairs with the register call in initViews.
        AppService.bus.unregister(this)
        super.onDestroy()
    }

    override fun obtainMvpView(): CommentDetailMvpView {
        return this
    }

    override fun obtainPresenter(): CommentDetailPresenter {
        // Stored in mPresenter, which the other methods cast back to CommentDetailPresenter.
        mPresenter = CommentDetailPresenter()
        return mPresenter as CommentDetailPresenter
    }
}
