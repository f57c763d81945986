/*
 * Shows the signed-in user's messages in a pull-to-refresh, load-more list. initViews wires the
 * toolbar and list, then calls onRefresh to request page 0. Refresh and load-more set mPage and
 * ask the presenter for that page, and the presenter answers through initMsg. initMsg decides from
 * mPage whether to replace or extend the shared messages list.
 */
package com.milavan.yide.ui.activity

import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.App
import com.milavan.yide.ui.adapter.MessageAdapter
import com.milavan.yide.ui.mvpview.MessageMvpView
import com.milavan.yide.ui.presenter.MessagePresenter

import kotlinx.android.synthetic.main.activity_message.*

import top.sydedor.core.model.pojo.Message
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.recyclerview.FullRecyclerView

class MessageActivity : BaseActivity<MessageMvpView, MessagePresenter>(), MessageMvpView, FullRecyclerView.PullLoadMoreListener {
    lateinit var adapter: MessageAdapter
    /**
     * The adapter is built around this same list instance, so it must be changed in place and
     * never reassigned.
     */
    var messages: MutableList<Message> = ArrayList()
    /**
     * This is the page last requested, and initMsg reads it to choose between replacing and
     * appending.
     */
    var mPage: Int = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_message
    }

    override fun onClick(v: View?) {

    }

    override fun initViews() {
        txt_title.text = "我的消息"

        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener { onBackPressed() }

        recycler.setLinearLayout()
        adapter = MessageAdapter(messages)
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)
        // This loads page 0 before the user pulls.
        onRefresh()

        // User info is fetched and messages marked read only when App.sUid is positive.
        if (App.sUid > 0) {
            (mPresenter as MessagePresenter).getUserInfo()
            (mPresenter as MessagePresenter).readMsg()
        }
    }

    override fun obtainMvpView(): MessageMvpView {
        return this
    }

    override fun obtainPresenter(): MessagePresenter {
        mPresenter = MessagePresenter()
        return mPresenter as MessagePresenter
    }

    override fun onRefresh() {
        mPage = 0
        (mPresenter as MessagePresenter).getMsgs(mPage)
    }

    override fun onLoadMore() {
        // The page advances before the request, so page 2 follows a refresh and two loads.
        mPage += 1
        (mPresenter as MessagePresenter).getMsgs(mPage)
    }

    override fun initMsg(msgs: ArrayList<Message>?) {
        // Stops the refresh and load indicators 200 ms later, whatever the result.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)

        // Page 0 replaces the list. Later pages append, so pages 0 and 1 of 10 items each give 20
        // rows.
        if (mPage == 0) {
            messages.clear()
        }

        // A null result adds nothing, and the list keeps its current rows.
        msgs?.let { messages.addAll(msgs) }
        adapter.notifyDataSetChanged()

        recycler.setEmpty(messages.size)
    }

}
