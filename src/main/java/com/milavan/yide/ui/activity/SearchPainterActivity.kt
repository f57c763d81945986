/*
 * Lets the user search painters by keyword, showing paged results in a pull-to-refresh list and up
 * to 20 recent keywords as tappable tags. Every search path (keyboard search action, onClick,
 * tapping a history tag) goes through doSearch, which resets to page 0, asks the presenter, and
 * puts the keyword at the front of the history. The presenter answers through initPainter, and
 * mPage is the shared state that tells it whether to replace or append results. The history is
 * read from preferences as JSON in initViews and written back only in onDestroy.
 */
package com.milavan.yide.ui.activity

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.google.gson.reflect.TypeToken
import com.milavan.yide.R
import com.milavan.yide.core.AppConstant
import com.milavan.yide.ui.adapter.PainterAdapter
import com.milavan.yide.ui.mvpview.SearchPainterMvpView
import com.milavan.yide.ui.presenter.SearchPainterPresenter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import kotlinx.android.synthetic.main.activity_search_course.*
import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.Painter
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.recyclerview.FullRecyclerView
import top.sydedor.core.util.CommonUtil

class SearchPainterActivity : BaseActivity<SearchPainterMvpView, SearchPainterPresenter>(), SearchPainterMvpView, FullRecyclerView.PullLoadMoreListener {

    /**
     * Wraps the painters list itself, so changing painters and then notifying is enough to update
     * the screen.
     */
    lateinit var adapter: PainterAdapter

    /**
     * Page of the latest request; when it is 0, the next result replaces the list instead of
     * extending it.
     */
    var mPage: Int = 0
    var painters = mutableListOf<Painter>()
    /**
     * Last submitted trimmed keyword, reused by refresh and load-more.
     */
    var key: String = ""
    /**
     * History keywords with the newest first, shared with tagAdapter.
     */
    var datas = mutableListOf<String>()
    lateinit var tagAdapter : TagAdapter<String>

    override fun getContentViewId(): Int {
        return R.layout.activity_search_course
    }

    override fun initViews() {



        txt_search.setOnClickListener { onBackPressed() }
        adapter = PainterAdapter(painters)
        recycler.setLinearLayout()
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.adapter = adapter
        recycler.setOnPullLoadMoreListener(this)
        edit.imeOptions = EditorInfo.IME_ACTION_SEARCH
        // Returning false lets the keyboard's default handling run after the search.
        edit.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                key = edit.text.toString().trim()
                if (TextUtils.isEmpty(key)) {
                    showTipMsg("搜索内容不能为空")
                } else {
                    doSearch(key)
                }
            }
            false
        }


        // Gson returns null for a missing preference string, which the null check below handles.
        val history = AppService.gson.fromJson<MutableList<String>>(AppService.preferencesHelper.getStringConfig(AppConstant.PAINTER_HISTORY) ,
                object : TypeToken<List<String>>() {

                }.type)

        if (history!= null){
            datas.addAll(history)
        }

        val mInflater = LayoutInflater.from(this)
        tagAdapter = object : TagAdapter<String>(datas) {
            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val tv = mInflater.inflate(R.layout.txt_search_history,
                        tags, false) as TextView
                tv.text = s
                return tv
            }
        }
        tags.adapter = tagAdapter

        // Tapping a tag copies its text into the field and searches it; returning true consumes
        // the tap.
        tags.setOnTagClickListener { _, position, _ ->
            edit.setText(datas[position])
            key = edit.text.toString().trim()
            doSearch(key)
            true
        }

    }

    private fun doSearch(key:String){
        mPage = 0
        (mPresenter as SearchPainterPresenter).searchPainter(key, mPage)
        // 用于关闭键盘
        CommonUtil.closeKeyboard(this)

        // Only one keyword is added per call, so the size is at most 21 and one removal trims it
        // back: 20 entries plus a new one drops the oldest at index 20.
        datas.add(0 , key)
        if (datas.size > 20) {
            datas.removeAt(20)
        }
        tagAdapter.notifyDataChanged()
    }

    override fun onDestroy() {
        super.onDestroy()
        CommonUtil.closeKeyboard(this)
        // The history is only persisted here, so keywords added in this session survive only if
        // the activity is destroyed normally.
        AppService.preferencesHelper.saveConfig(AppConstant.PAINTER_HISTORY , AppService.gson.toJson(datas))
    }


    override fun onClick(v: View?) {
        key = edit.text.toString().trim()
        if (TextUtils.isEmpty(key)) {
            showTipMsg("搜索内容不能为空")
        } else {
            doSearch(key)

        }
    }

    override fun onRefresh() {
        // Refreshing does nothing before the first search has set a keyword.
        if (!TextUtils.isEmpty(key)) {
            edit.setText(key)
            mPage = 0
            (mPresenter as SearchPainterPresenter).searchPainter(key, mPage)
        }
    }

    override fun onLoadMore() {
        mPage++
        (mPresenter as SearchPainterPresenter).searchPainter(key, mPage)
    }

    override fun initPainter(painterList: ArrayList<Painter>?) {
        // Stops the pull or load indicator after a 200 ms delay, whether or not any results came
        // back.
        recycler.postDelayed({ recycler.setPullLoadMoreCompleted() }, 200)
        // The first result hides the history panel for good and reveals the list.
        if (ll_history.visibility == View.VISIBLE) {
            ll_history.visibility = View.INVISIBLE
            recycler.visibility = View.VISIBLE
        }
        if (mPage == 0) {
            painters.clear()
        }
        if (painterList != null) {
            painters.addAll(painterList)
        }
        adapter.notifyDataSetChanged()
        // Passes the total count so the list can show its empty state when no painters are held.
        recycler.setEmpty(painters.size)
    }

    override fun obtainMvpView(): SearchPainterMvpView = this
    override fun obtainPresenter(): SearchPainterPresenter {
        // Also stored in mPresenter, which the casts in the search calls rely on.
        mPresenter = SearchPainterPresenter()
        return mPresenter as SearchPainterPresenter
    }


}
