/*
 * Wraps a RecyclerView and an empty-state TextView in one frame inside a SwipeRefreshLayout. Two
 * flags drive paging. isLoading is set when a refresh or a load-more starts, and only
 * setPullLoadMoreCompleted clears it. hasMore is set by the caller and stops further load-more
 * calls. Load-more needs a LinearLayoutManager, such as the one setLinearLayout installs.
 */
package top.sydedor.core.ui.recyclerview

import android.content.Context
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

/**
 * 下拉刷新、上拉加载更多的RecyclerView，列表为空时显示空视图
 *
 * Pulling down calls [PullLoadMoreListener.onRefresh]; scrolling to the last item calls
 * [PullLoadMoreListener.onLoadMore] while there is more to load. Either one stays "loading" until
 * [setPullLoadMoreCompleted] is called, so no second request starts meanwhile.
 */
class FullRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    interface PullLoadMoreListener {
        fun onRefresh()
        fun onLoadMore()
    }

    private val swipe = SwipeRefreshLayout(context)
    private val recyclerView = RecyclerView(context)
    private val emptyView = TextView(context)
    private var listener: PullLoadMoreListener? = null
    /**
     * Starts true, so reaching the end asks for more until the caller reports otherwise with
     * setHasMore.
     */
    private var hasMore = true
    private var isLoading = false

    /**
     * The JvmName accessors keep this property's JVM methods from clashing with the setAdapter
     * function below, so both can exist in one class.
     */
    var adapter: RecyclerView.Adapter<*>?
        @JvmName("getAdapterProperty") get() = recyclerView.adapter
        @JvmName("setAdapterProperty") set(value) {
            recyclerView.adapter = value
        }

    init {
        orientation = VERTICAL
        val content = FrameLayout(context)
        content.addView(recyclerView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        emptyView.text = "暂无数据"
        emptyView.gravity = Gravity.CENTER
        emptyView.visibility = View.GONE
        content.addView(emptyView, FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        swipe.addView(content)
        // The refresh target is the frame, so ask the list itself whether it can still scroll up.
        swipe.setOnChildScrollUpCallback { _, _ -> recyclerView.canScrollVertically(-1) }
        swipe.setOnRefreshListener {
            // A pull also blocks load-more until setPullLoadMoreCompleted runs.
            isLoading = true
            listener?.onRefresh()
        }
        addView(swipe, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                // Any other layout manager returns here, so load-more never fires without a
                // LinearLayoutManager.
                val lm = view.layoutManager as? LinearLayoutManager ?: return
                // dy > 0 limits this to downward scrolls. With 10 items, reaching position 9
                // (itemCount - 1) triggers one onLoadMore.
                if (dy > 0 && hasMore && !isLoading && lm.findLastVisibleItemPosition() >= lm.itemCount - 1) {
                    isLoading = true
                    listener?.onLoadMore()
                }
            }
        })
    }

    fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        recyclerView.adapter = adapter
    }

    fun setLinearLayout() {
        recyclerView.layoutManager = LinearLayoutManager(context)
    }

    /** 当size为0时显示空视图 */
    fun setEmpty(size: Int) {
        // Zero or a negative size shows the empty view on top of the list.
        emptyView.visibility = if (size > 0) View.GONE else View.VISIBLE
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    fun setColorSchemeResources(vararg colorResIds: Int) {
        swipe.setColorSchemeResources(*colorResIds)
    }

    fun addItemDecoration(decoration: RecyclerView.ItemDecoration) {
        recyclerView.addItemDecoration(decoration)
    }

    fun setOnPullLoadMoreListener(listener: PullLoadMoreListener) {
        this.listener = listener
    }

    /** 刷新或加载结束 */
    fun setPullLoadMoreCompleted() {
        isLoading = false
        // Clears the loading flag and the refresh spinner together. hasMore keeps whatever the
        // caller last set.
        swipe.isRefreshing = false
    }
}
