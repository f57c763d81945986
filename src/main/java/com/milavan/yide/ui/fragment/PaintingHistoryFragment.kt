/*
 * Shows a painting's history as a list. initViews reads the painting id from the arguments, asks
 * the shared PaintingDetailPresenter for that painting's history and sets up the recycler. The
 * presenter answers through initHistory, the one PaintingDetailMvpView callback this fragment acts
 * on, while initReport and initDetail are left empty. histories is the list given to the adapter,
 * so it is refilled in place rather than reassigned.
 */
package com.milavan.yide.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.view.View

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.PaintingHistoryAdapter
import com.milavan.yide.ui.mvpview.PaintingDetailMvpView
import com.milavan.yide.ui.presenter.PaintingDetailPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.frag_painting_history.*

import top.sydedor.core.model.pojo.PaintingDetail
import top.sydedor.core.model.pojo.PaintingHistory
import top.sydedor.core.model.pojo.PaintingReport
import top.sydedor.core.ui.base.BaseFragment

class PaintingHistoryFragment : BaseFragment<PaintingDetailMvpView, PaintingDetailPresenter>(), PaintingDetailMvpView {

    var histories = mutableListOf<PaintingHistory>()
    var paintingId: Int = 0
    lateinit var adapter: PaintingHistoryAdapter

    override fun getContentViewId(): Int = R.layout.frag_painting_history

    override fun initViews() {
        if (arguments != null) {
            paintingId = arguments.getInt(AppConstant.ID)
        }
        // An id of 0 or below, as when arguments are missing, makes no request at all.
        if (paintingId > 0) {
            (mPresenter as PaintingDetailPresenter).getPaintingHistory(paintingId)
        }
        recycler.layoutManager = LinearLayoutManager(context)
        adapter = PaintingHistoryAdapter(histories)
        recycler.adapter = adapter
    }

    override fun obtainMvpView(): PaintingDetailMvpView {
        return this
    }

    override fun obtainPresenter(): PaintingDetailPresenter {
        mPresenter = PaintingDetailPresenter()
        return mPresenter as PaintingDetailPresenter
    }

    override fun initHistory(historyList: ArrayList<PaintingHistory>?) {
        // A null list counts as empty: the old items are cleared, nothing is added, and the empty
        // view is shown in place of the recycler.
        histories.clear()
        historyList?.let { histories.addAll(it) }
        adapter.notifyDataSetChanged()
        if (histories.isEmpty()) {
            // INVISIBLE rather than GONE keeps both views' space in the layout while swapping
            // which one is seen.
            recycler.visibility = View.INVISIBLE
            ll_empty.visibility = View.VISIBLE
        } else {
            recycler.visibility = View.VISIBLE
            ll_empty.visibility = View.INVISIBLE
        }
    }

    override fun initReport(report: PaintingReport?) {

    }

    override fun initDetail(paintingDetail: PaintingDetail?) {

    }
}
