/*
 * Wraps a RecyclerView and an empty-state view, both inflated from one layout, inside a
 * FrameLayout. Callers set up the list through the forwarding setters. After loading data, callers
 * pass the item count to setEmpty to show or hide the empty view. The inner RecyclerView is
 * created in every constructor, so the setters can dereference it without checks.
 */
package com.milavan.yide.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.support.v7.widget.DefaultItemAnimator
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.milavan.yide.R

/**
 * RecyclerView自带空视图显示
 */
class EmptyRecyclerView : FrameLayout {
    /**
     * 获得RecyclerView对象
     *
     * @return RecyclerView
     */
    var recyclerView: RecyclerView? = null
    var fl: FrameLayout? = null
    var llEmpty: LinearLayout? = null
    private var mContext: Context? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    @SuppressLint("InflateParams")
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView(context)
    }

    @SuppressLint("InflateParams")
    private fun initView(context: Context) {
        mContext = context
        // The layout is inflated with a null parent, so its root does not get layout params from a
        // parent. It is attached afterwards by addView.
        val view = LayoutInflater.from(context).inflate(R.layout.recycler_empty, null)
        llEmpty = view.findViewById<View>(R.id.ll_empty) as LinearLayout
        fl = view.findViewById<View>(R.id.fl) as FrameLayout
        recyclerView = view.findViewById<View>(R.id.recycler_view) as RecyclerView
        // A fixed size lets the list skip re-measuring itself when only the adapter contents
        // change.
        recyclerView!!.setHasFixedSize(true)
        recyclerView!!.itemAnimator = DefaultItemAnimator()
        this.addView(view)
    }

    /**
     * 当非0 消失
     *
     * @param size 传入一个size
     */
    fun setEmpty(size: Int) {
        // Any positive count hides the empty view, while zero or a negative count shows it.
        // INVISIBLE keeps the empty view's space in the layout.
        if (size > 0) {
            if (llEmpty != null) {
                llEmpty!!.visibility = View.INVISIBLE
            }
        } else {
            if (llEmpty != null) {
                llEmpty!!.visibility = View.VISIBLE
            }
        }

    }

    /**
     * @param adapter 适配器
     */
    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        // A null adapter leaves the current adapter in place instead of clearing it.
        if (adapter != null) {
            recyclerView!!.adapter = adapter
        }
    }

    fun addOnScrollListener(recyclerViewLoadMoreListener: RecyclerViewLoadMoreListener) {
        recyclerView!!.addOnScrollListener(recyclerViewLoadMoreListener)
    }

    /**
     * @param layoutManager 类型
     */
    fun setLayoutManager(layoutManager: LinearLayoutManager) {
        recyclerView!!.layoutManager = layoutManager
    }
}
