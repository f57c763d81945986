// Stand-in for SnappyRecyclerView (com.carl.recyclerview), which is not served: a RecyclerView that
// SnappingSwipingViewBuilder turns into a sideways list that snaps to its items.
package com.carl.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class SnappyRecyclerView extends RecyclerView {

    public SnappyRecyclerView(Context context) {
        super(context);
    }

    public SnappyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
