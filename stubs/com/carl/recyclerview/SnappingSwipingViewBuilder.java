// Stand-in for SnappingSwipingViewBuilder (com.carl.recyclerview), which is not served: sets up a
// SnappyRecyclerView as a horizontal list with the given adapter. setSnapMethod(2) makes it snap one
// item per swipe, like a pager; any other method lets a fling run on and settle on the nearest item.
package com.carl.recyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;

public class SnappingSwipingViewBuilder {
    private final SnappyRecyclerView view;

    public SnappingSwipingViewBuilder(Context context, SnappyRecyclerView view) {
        this.view = view;
        view.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
    }

    public SnappingSwipingViewBuilder setAdapter(RecyclerView.Adapter<?> adapter) {
        view.setAdapter(adapter);
        return this;
    }

    public SnappyRecyclerView setSnapMethod(int method) {
        (method == 2 ? new PagerSnapHelper() : new LinearSnapHelper()).attachToRecyclerView(view);
        return view;
    }
}
