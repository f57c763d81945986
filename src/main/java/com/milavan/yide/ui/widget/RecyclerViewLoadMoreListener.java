/*
 * Scroll listener that requests the next page when the list has been scrolled down to its end.
 * onScrolled records whether the last movement was downward. onScrollStateChanged then checks the
 * layout manager given to the constructor and calls onLoadMore only when that flag is set, at
 * least limit items are loaded and the last visible position is close enough to the end. Each
 * constructor sets exactly one of the three managers, and that one decides which branch runs.
 */
package com.milavan.yide.ui.widget;

import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

public class RecyclerViewLoadMoreListener extends RecyclerView.OnScrollListener {
	/**
	 * No load is requested while the adapter holds fewer than this many items.
	 */
	private int limit;

	private boolean isSlidingToLast = false;

	private LinearLayoutManager linearLayoutManager;
	private OnLoadMoreListener onLoadMoreListener;
	private StaggeredGridLayoutManager staggeredGridLayoutManager;
	private GridLayoutManager gridLayoutManager;
	private int spanCount;

	public RecyclerViewLoadMoreListener(@NonNull LinearLayoutManager linearLayoutManager, @NonNull OnLoadMoreListener
			onLoadMoreListener, int limit) {
        this.linearLayoutManager = linearLayoutManager;
        this.onLoadMoreListener = onLoadMoreListener;
		this.limit = limit;
	}

	public RecyclerViewLoadMoreListener(@NonNull StaggeredGridLayoutManager staggeredGridLayoutManager, int spanCount,
										@NonNull OnLoadMoreListener onLoadMoreListener, int limit) {
        this.staggeredGridLayoutManager = staggeredGridLayoutManager;
        this.onLoadMoreListener = onLoadMoreListener;
		this.limit = limit;
		this.spanCount = spanCount;
	}

	public RecyclerViewLoadMoreListener(@NonNull GridLayoutManager gridLayoutManager, int spanCount,
										@NonNull OnLoadMoreListener onLoadMoreListener, int limit) {
        this.gridLayoutManager = gridLayoutManager;
        this.onLoadMoreListener = onLoadMoreListener;
		this.limit = limit;
		this.spanCount = spanCount;
	}

	@Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // The linear case fires only when the very last item is visible.
        if (this.linearLayoutManager != null) {
            if (isSlidingToLast && linearLayoutManager.getItemCount() >= limit
                    && linearLayoutManager.findLastVisibleItemPosition() ==
					linearLayoutManager.getItemCount() - 1) {
				onLoadMoreListener.onLoadMore();
			}
		} else if (this.staggeredGridLayoutManager != null) {
			// 最后一个可见Item的位置
			if (isSlidingToLast && staggeredGridLayoutManager.getItemCount() >= limit) {
				int[] lastVisiblePositions = staggeredGridLayoutManager.findLastVisibleItemPositions(new int[spanCount]);
				// Only the last entry of the per-span array is compared. Loading fires once it
				// reaches the final spanCount positions, so with 20 items and 2 spans it fires at
				// position 18 or 19.
				int lastVisiblePos = lastVisiblePositions[lastVisiblePositions.length - 1];
				if (lastVisiblePos >= staggeredGridLayoutManager.getItemCount() - spanCount) {
					onLoadMoreListener.onLoadMore();
				}
			}

		} else {
			// This check is strict, unlike the staggered one. With 20 items and 3 spans, the last
			// visible position must be 18 or 19. The null check also covers a listener built with
			// no manager.
			if (isSlidingToLast && gridLayoutManager != null && gridLayoutManager.getItemCount() >= limit && gridLayoutManager
					.findLastVisibleItemPosition() > gridLayoutManager.getItemCount() - spanCount) {
				onLoadMoreListener.onLoadMore();
			}
		}
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// Only a positive dy counts as moving toward the end. A zero or upward scroll clears the
		// flag.
		if (dy > 0) {
			isSlidingToLast = true;
		} else {
			isSlidingToLast = false;
		}
	}

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
