// Stand-in for MarqueeLayout (com.oushangfeng.marqueelayout), which is not served: shows its
// adapter's items one at a time, starting with the first; after start() it moves on to the next
// item every SWITCH_TIME ms, wrapping round at the end. It reads no XML attributes (the checked-in
// R.java of this package does not match the app's resources), so the defaults always apply.
package com.oushangfeng.marqueelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class MarqueeLayout extends FrameLayout {
    private static final long SWITCH_TIME = 3000;

    private MarqueeLayoutAdapter<?> adapter;
    private View itemView;
    private int position;
    private boolean started;
    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            position = (position + 1) % adapter.getCount();
            adapter.bind(itemView, position);
            postDelayed(this, SWITCH_TIME);
        }
    };

    public MarqueeLayout(Context context) {
        super(context);
    }

    public MarqueeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeLayoutAdapter<?> getAdapter() {
        return adapter;
    }

    public void setAdapter(MarqueeLayoutAdapter<?> adapter) {
        stop();
        removeAllViews();
        this.adapter = adapter;
        position = 0;
        itemView = null;
        if (adapter != null && adapter.getCount() > 0) {
            itemView = LayoutInflater.from(getContext()).inflate(adapter.getItemLayoutId(), this, false);
            adapter.bind(itemView, 0);
            addView(itemView);
        }
    }

    public void start() {
        stop();
        if (itemView != null) {
            started = true;
            postDelayed(next, SWITCH_TIME);
        }
    }

    private void stop() {
        started = false;
        removeCallbacks(next);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            removeCallbacks(next);
            postDelayed(next, SWITCH_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(next);
        super.onDetachedFromWindow();
    }
}
