/*
 * Shows one aesthetic-test question and its choices. initViews reads an id from the arguments and,
 * when it is zero or more, asks the presenter to fetch the detail. The presenter calls back
 * initQuestions through the view interface with a position and the question list. initQuestions
 * fills the number and question text and, when choices exist, builds a grid and adapter for them;
 * onDestroy cleans that adapter up only if one was ever made.
 */
package com.milavan.yide.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager

import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.AestheticTestDetailAdapter
import com.milavan.yide.ui.mvpview.AestheticDetailMvpView
import com.milavan.yide.ui.presenter.AestheticDetailPresenter

import java.util.ArrayList

import kotlinx.android.synthetic.main.frag_aesthetic_detail.*

import top.sydedor.core.model.pojo.QuestionChoices
import top.sydedor.core.model.pojo.QuestionDto
import top.sydedor.core.ui.base.BaseFragment

class AestheticDetailFragment : BaseFragment<AestheticDetailMvpView,AestheticDetailPresenter>(), AestheticDetailMvpView {
    private lateinit var adapter: AestheticTestDetailAdapter
    private lateinit var gridManager: GridLayoutManager

    @SuppressLint("SetTextI18n")
    override fun initQuestions(position: Int,questionDto: ArrayList<QuestionDto>) {
        // position is zero-based but the label is one-based, so position 0 shows "No.1".
        txt_number.text = "No.${position + 1}"
        txt_question.text = questionDto[position].question.content
        // The null check comes before size; with no choices the recycler keeps whatever adapter it
        // already had, which is none on the first call.
        if (null != questionDto[position].questionChoices &&
            questionDto[position].questionChoices.size > 0) {
            showItemViewWithSize(questionDto[position].questionChoices)
        }
    }

    override fun getContentViewId(): Int = R.layout.frag_aesthetic_detail

    /**
     * Bundles id under AppConstant.ID; the returned fragment holds the arguments, not the instance
     * this is called on.
     */
    fun newInstance(id: Int): AestheticDetailFragment {
        val aesFrg = AestheticDetailFragment()
        val args = Bundle()
        args.putInt(AppConstant.ID, id)
        aesFrg.arguments = args
        return aesFrg
    }

    override fun initViews() {
        // Bundle.getInt yields 0 for a missing key, which still passes the check; only a negative
        // id skips the fetch.
        val id = arguments.getInt(AppConstant.ID)
        if (id >= 0) {
            (mPresenter as AestheticDetailPresenter).fetchAestheticDetail(id)
        }
    }

    // More than two choices are laid out in two columns, otherwise in one
    private fun showItemViewWithSize(questionChoices: ArrayList<QuestionChoices>) {
        val size = questionChoices.size
        // For example, 3 choices give two columns and 2 choices give one.
        gridManager = when {
            size > 2 -> GridLayoutManager(context, 2, GridLayoutManager.VERTICAL, false)
            else -> GridLayoutManager(context, 1, GridLayoutManager.VERTICAL, false)
        }
        recycler_test.layoutManager = gridManager
        // Each call replaces the adapter, so onDestroy only reaches the latest one.
        adapter = AestheticTestDetailAdapter(context, questionChoices, recycler_test)
        recycler_test.setAdapter(adapter)
    }

    override fun obtainMvpView(): AestheticDetailMvpView = this

    override fun obtainPresenter(): AestheticDetailPresenter {
        mPresenter = AestheticDetailPresenter()
        return mPresenter as AestheticDetailPresenter
    }

    override fun onDestroy() {
        // adapter is lateinit and set only once a question with choices is shown; without this
        // check onDestroy would throw UninitializedPropertyAccessException.
        if (::adapter.isInitialized) {
            adapter.onDialogDestroy()
        }
        super.onDestroy()
    }
}
