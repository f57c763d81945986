// Stand-in for TagAdapter (com.zhy.view.flowlayout), which is not served: makes one view per item of
// its list for a TagFlowLayout; notifyDataChanged rebuilds the layout's tags from the list.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.List;

public abstract class TagAdapter<T> {
    private final List<T> datas;
    TagFlowLayout layout;

    public TagAdapter(List<T> datas) {
        this.datas = datas;
    }

    public abstract View getView(FlowLayout parent, int position, T t);

    int getCount() {
        return datas == null ? 0 : datas.size();
    }

    T getItem(int position) {
        return datas.get(position);
    }

    public void notifyDataChanged() {
        if (layout != null) {
            layout.buildTags();
        }
    }
}
