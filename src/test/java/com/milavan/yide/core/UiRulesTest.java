/*
 * Drives two shared widgets in a bare Robolectric activity: the paging list, checked for when it
 * asks for more rows and what it shows when empty, and the image banner, checked for which
 * position a tap on the visible page reports. Both tests lay the view out at a fixed 480 by 800
 * pixels, so rows and pages have real bounds before any scroll or tap.
 */
package com.milavan.yide.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.milavan.yide.AppTest;
import com.milavan.yide.ui.widget.BannerLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import top.sydedor.core.ui.recyclerview.FullRecyclerView;

/** The list and banner rules that the paged screens and the tabs' banners rest on. */
public class UiRulesTest extends AppTest {

    /**
     * Measures with EXACTLY specs and lays out at the origin; without this the RecyclerView has no
     * size and creates no rows, so scrolls would do nothing.
     */
    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void fullRecyclerViewLoadsMoreOnceAtTheEndWhileThereIsMore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FullRecyclerView list = new FullRecyclerView(activity);
        activity.setContentView(list);
        List<String> calls = new ArrayList<>();
        list.setOnPullLoadMoreListener(new FullRecyclerView.PullLoadMoreListener() {
            @Override public void onRefresh() { calls.add("refresh"); }
            @Override public void onLoadMore() { calls.add("more"); }
        });
        list.setLinearLayout();
        // Thirty rows of 100 px give 3000 px of content in an 800 px viewport, so scrolling stops
        // at 2200 px.
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                TextView row = new TextView(parent.getContext());
                row.setHeight(100);
                return new RecyclerView.ViewHolder(row) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText("row " + position);
            }
            @Override public int getItemCount() { return 30; }
        });
        layout(list);
        RecyclerView recycler = find(list, RecyclerView.class);

        // 500 px down leaves 1700 px still below, far from the end, so no load-more call is
        // expected.
        recycler.scrollBy(0, 500);
        assertTrue(calls.isEmpty());
        // The 5000 px scroll is clamped at the end, and the further 10 px at the end must still
        // leave exactly one more call in total.
        recycler.scrollBy(0, 5000);
        recycler.scrollBy(0, 10);
        assertEquals(Arrays.asList("more"), calls);

        // After the load ends and the list is told nothing more exists, moving off the end and
        // back must not ask again.
        list.setPullLoadMoreCompleted();
        list.setHasMore(false);
        recycler.scrollBy(0, -10);
        recycler.scrollBy(0, 10);
        assertEquals(Arrays.asList("more"), calls);

        list.setEmpty(0);
        assertTrue(texts(list).contains("暂无数据"));
    }

    @Test
    public void bannerTapHandsOnThePositionOfThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BannerLayout banner = new BannerLayout(activity);
        activity.setContentView(banner);
        List<Integer> taps = new ArrayList<>();
        banner.setOnBannerItemClickListener(taps::add);
        banner.setViewUrls(Arrays.asList(server.baseUrl() + "img/a.png", server.baseUrl() + "img/b.png"));
        layout(banner);
        ViewPager pager = find(banner, ViewPager.class);
        // Moves to the second page without animation, then lays out again so the pager places its
        // pages.
        pager.setCurrentItem(1, false);
        layout(banner);
        // The page whose left edge equals the pager's scroll offset is the one on screen; only it
        // is clicked, so the single expected tap is 1.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getLeft() - pager.getScrollX() == 0) page.performClick();
        }
        assertEquals(Arrays.asList(1), taps);
    }
}
