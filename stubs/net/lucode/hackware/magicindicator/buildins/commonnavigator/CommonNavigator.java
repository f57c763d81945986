// Stand-in for MagicIndicator's CommonNavigator (net.lucode.hackware.magicindicator), which is not
// served: a row of the adapter's title views with its indicator under them. In adjust mode the
// titles share the width equally; otherwise the row scrolls sideways. The first title starts
// selected.
package net.lucode.hackware.magicindicator.buildins.commonnavigator;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;

public class CommonNavigator extends FrameLayout {
    private boolean adjustMode;
    private CommonNavigatorAdapter adapter;
    private LinearLayout titleContainer;
    private IPagerIndicator indicator;
    private HorizontalScrollView scrollView;

    public CommonNavigator(Context context) {
        super(context);
    }

    public boolean isAdjustMode() {
        return adjustMode;
    }

    public void setAdjustMode(boolean adjustMode) {
        this.adjustMode = adjustMode;
        build();
    }

    public CommonNavigatorAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(CommonNavigatorAdapter adapter) {
        this.adapter = adapter;
        build();
    }

    private void build() {
        removeAllViews();
        scrollView = null;
        if (adapter == null) {
            return;
        }
        FrameLayout content = new FrameLayout(getContext());
        titleContainer = new LinearLayout(getContext());
        for (int i = 0; i < adapter.getCount(); i++) {
            View title = (View) adapter.getTitleView(getContext(), i);
            titleContainer.addView(title, adjustMode
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        indicator = adapter.getIndicator(getContext());
        content.addView(titleContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        content.addView((View) indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        if (adjustMode) {
            addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        } else {
            scrollView = new HorizontalScrollView(getContext());
            scrollView.setHorizontalScrollBarEnabled(false);
            scrollView.setFillViewport(true);
            scrollView.addView(content, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        onPageSelected(0);
    }

    /**
     * Here a selection switches the titles and the indicator in one step; the library's navigator
     * also takes onPageScrolled and moves the indicator and title states gradually during a swipe,
     * which this stub does not.
     */
    public void onPageSelected(int position) {
        if (titleContainer == null || position < 0 || position >= titleContainer.getChildCount()) {
            return;
        }
        for (int i = 0; i < titleContainer.getChildCount(); i++) {
            IPagerTitleView title = (IPagerTitleView) titleContainer.getChildAt(i);
            if (i == position) {
                title.onSelected();
            } else {
                title.onDeselected();
            }
        }
        View selected = titleContainer.getChildAt(position);
        if (indicator != null) {
            indicator.onPageSelected(selected);
        }
        if (scrollView != null) {
            scrollView.smoothScrollTo(selected.getLeft() - (scrollView.getWidth() - selected.getWidth()) / 2, 0);
        }
    }
}
