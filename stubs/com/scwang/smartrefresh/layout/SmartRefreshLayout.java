// Stand-in for SmartRefreshLayout (com.scwang.smartrefresh.layout), which is not served: the
// support library's SwipeRefreshLayout, so a pull runs the listener given to setOnRefreshListener.
// It has no load-more of its own, so setEnableLoadMore has nothing to switch.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

import com.scwang.smartrefresh.header.MaterialHeader;

public class SmartRefreshLayout extends SwipeRefreshLayout {
    private final Runnable stopRefreshing = new Runnable() {
        @Override
        public void run() {
            setRefreshing(false);
        }
    };

    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartRefreshLayout setRefreshHeader(MaterialHeader header) {
        if (header.getColorSchemeColors() != null) {
            setColorSchemeColors(header.getColorSchemeColors());
        }
        return this;
    }

    public SmartRefreshLayout setEnableLoadMore(boolean enabled) {
        return this;
    }

    /** Hides the refresh spinner after delayed milliseconds. */
    public SmartRefreshLayout finishRefresh(int delayed) {
        removeCallbacks(stopRefreshing);
        postDelayed(stopRefreshing, delayed);
        return this;
    }
}
