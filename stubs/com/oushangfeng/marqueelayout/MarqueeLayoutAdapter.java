// Stand-in for MarqueeLayoutAdapter (com.oushangfeng.marqueelayout), which is not served: the items
// a MarqueeLayout shows, each bound into a view inflated from getItemLayoutId().
package com.oushangfeng.marqueelayout;

import android.view.View;

import java.util.List;

public abstract class MarqueeLayoutAdapter<T> {
    private final List<T> list;

    public MarqueeLayoutAdapter(List<T> list) {
        this.list = list;
    }

    public abstract int getItemLayoutId();

    public abstract void initView(View view, int position, T item);

    int getCount() {
        return list == null ? 0 : list.size();
    }

    void bind(View view, int position) {
        initView(view, position, list.get(position));
    }
}
