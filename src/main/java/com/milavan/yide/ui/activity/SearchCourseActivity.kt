/*
 * Searches courses by keyword through the presenter and shows them in a pull-to-refresh list that
 * loads further pages, alongside a tag list of recent keywords. A search can start from the
 * keyboard search action, the button or a history tag; each route goes through doSearch, which
 * resets mPage to 0, requests results and puts the key at the front of the history. Results come
 * back through initCourses, which uses the shared mPage to decide whether to replace or append.
 * The history is read from preferences as JSON in initViews and written back as JSON in onDestroy.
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
import com.milavan.yide.ui.adapter.CourseAdapter
import com.milavan.yide.ui.mvpview.SearchCourseMvpView
import com.milavan.yide.ui.presenter.SearchCoursePresenter
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import kotlinx.android.synthetic.main.activity_search_course.*

import top.sydedor.core.AppService
import top.sydedor.core.model.pojo.CoursesBean
import top.sydedor.core.ui.base.BaseActivity
import top.sydedor.core.ui.recyclerview.FullRecyclerView
import top.sydedor.core.util.CommonUtil

class SearchCourseActivity : BaseActivity<SearchCourseMvpView, SearchCoursePresenter>(), SearchCourseMvpView, FullRecyclerView.PullLoadMoreListener {
    /**
     * 当前页数
     */
    var mPage: Int = 0
    /**
     * Held by the adapter and changed in place, so a notify call is needed after each change.
     */
    var courses: MutableList<CoursesBean> = ArrayList()
    lateinit var adapter: CourseAdapter
    /**
     * Last searched keyword; refresh and load-more both reuse it rather than reading the field
     * again.
     */
    var key: String = ""

    lateinit var tagAdapter: TagAdapter<String>
    var datas: MutableList<String> = ArrayList()


    /**
     * Page 0 replaces the list and later pages append; a null list adds nothing but still updates
     * the adapter and the empty state. Ending the pull indicator is delayed by 200 ms.
     */
    override fun initCourses(courseList: ArrayList<CoursesBean>?) {
        recycler.postDelayed({
            recycler.setPullLoadMoreCompleted()
        }, 200)
        // The first arriving results swap the history panel for the list; nothing here shows the
        // panel again.
        if (ll_history.visibility == View.VISIBLE) {
            ll_history.visibility = View.INVISIBLE
            recycler.visibility = View.VISIBLE
        }
        if (mPage == 0) {
            courses.clear()
        }
        if (courseList != null) {
            courses.addAll(courseList)
        }
        adapter.notifyDataSetChanged()
        recycler.setEmpty(courses.size)
    }

    override fun onRefresh() {
        // With no previous search, a refresh sends no request.
        if (!TextUtils.isEmpty(key)) {
            edit.setText(key)
            mPage = 0
            (mPresenter as SearchCoursePresenter).getCourses(key, mPage)
        }

    }

    override fun onLoadMore() {
        // The page goes up before the request, so the reply arrives with mPage above 0 and is
        // appended.
        mPage++
        (mPresenter as SearchCoursePresenter).getCourses(key, mPage)
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_search_course
    }

    override fun initViews() {
        txt_search.setOnClickListener {
            onBackPressed()
        }
        adapter = CourseAdapter(courses)
        recycler.setLinearLayout()

        val json: String = AppService.preferencesHelper.getStringConfig(AppConstant.COURSE_HISTORY)
        // If parsing yields null, the history starts empty.
        val history: List<String>? = AppService.gson.fromJson<List<String>>(json, object : TypeToken<List<String>>() {}.type)
        if (history != null) {
            datas.addAll(history)
        }
        recycler.setColorSchemeResources(R.color.colorAccent)
        recycler.setAdapter(adapter)
        recycler.setOnPullLoadMoreListener(this)

        edit.imeOptions = EditorInfo.IME_ACTION_SEARCH
        edit.setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                key = edit.text.toString().trim()
                if (TextUtils.isEmpty(key)) {
                    showTipMsg("搜索内容不能为空")
                } else {
                    doSearch(key)
                }
            }
            // Returning false in every case leaves the editor action unconsumed.
            false
        }
        val mInflater = LayoutInflater.from(this)
        // The adapter reads the same datas list, so doSearch must call notifyDataChanged after
        // editing it.
        tagAdapter = object : TagAdapter<String>(datas) {

            override fun getView(parent: FlowLayout, position: Int, s: String): View {
                val tv = mInflater.inflate(R.layout.txt_search_history,
                        tags, false) as TextView
                tv.text = s
                return tv
            }
        }

        tags.adapter = tagAdapter
        tags.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View, position: Int, parent: FlowLayout): Boolean {
                // Fills the field with the tapped entry and searches it; returning true marks the
                // tap as handled.
                edit.setText(datas.get(position))
                key = edit.text.toString().trim()
                doSearch(key)
                return true
            }
        })


    }


    /**
     * The key is inserted at index 0 even if it is already present, so repeats can appear. At 21
     * entries, removing index 20 drops the oldest one and keeps the list at 20.
     */
    private fun doSearch(key: String) {
        mPage = 0
        (mPresenter as SearchCoursePresenter).getCourses(key, mPage)
        CommonUtil.closeKeyboard(this)
        datas.add(0, key)
        if (datas.size > 20) {
            datas.removeAt(20)
        }
        tagAdapter.notifyDataChanged()
    }


    override fun onDestroy() {
        super.onDestroy()
        CommonUtil.closeKeyboard(this)
        // History is saved only here, so the whole list is written under the same key initViews
        // reads.
        AppService.preferencesHelper.saveConfig(AppConstant.COURSE_HISTORY,
                AppService.gson.toJson(datas))
    }

    override fun obtainMvpView(): SearchCourseMvpView {
        return this
    }

    override fun obtainPresenter(): SearchCoursePresenter {
        mPresenter = SearchCoursePresenter()
        return mPresenter as SearchCoursePresenter
    }

    override fun onClick(v: View?) {
        key = edit.text.toString().trim()
        if (TextUtils.isEmpty(key)) {
            showTipMsg("搜索内容不能为空")
        } else {
            doSearch(key)
        }
    }
}
