// Stand-in for SmartRefreshLayout's MaterialHeader (com.scwang.smartrefresh.header), which is not
// served: holds the colours of the refresh spinner that SmartRefreshLayout.setRefreshHeader applies.
package com.scwang.smartrefresh.header;

import android.content.Context;

public class MaterialHeader {
    private int[] colors;

    public MaterialHeader(Context context) {
    }

    public MaterialHeader setColorSchemeColors(int... colors) {
        this.colors = colors;
        return this;
    }

    public int[] getColorSchemeColors() {
        return colors;
    }
}
