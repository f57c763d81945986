/*
 * Shows a full-screen, swipeable gallery of images passed in the launching intent. initViews binds
 * the views, makes the status bar transparent and wires the back arrow, then calls initGallery.
 * initGallery reads a comma-separated URL string and a start index from the extras and builds one
 * GalleryFragment per URL into a pager adapter. A page-change listener then keeps the "n/total"
 * label in step with the page shown.
 */
package com.milavan.yide.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.milavan.yide.R;
import com.milavan.yide.ui.adapter.FragmentAdapter;
import com.milavan.yide.ui.fragment.GalleryFragment;

import java.util.ArrayList;
import java.util.List;

import top.sydedor.core.ui.base.BaseActivity;
import top.sydedor.core.ui.base.MvpView;
import top.sydedor.core.ui.base.Presenter;
import top.sydedor.core.ui.widget.StatusBarHelper;
import top.sydedor.ui.widget.photoview.GalleryViewPager;

/**
 * 全屏显示图片
 *
 */
public class GalleryActivity extends BaseActivity {

    /**
     * These are bound by findViewById in initViews and stay null until it runs.
     */
    GalleryViewPager viewPager;
    Toolbar toolbar;
    TextView txtTip;
    FrameLayout statusHolder;

    /**
     * Holds one fragment per URL, in URL order; the adapter is built over this same list.
     */
    private List<Fragment> fragmentList = new ArrayList<>();
    private FragmentAdapter adapter;
    /**
     * The raw "gallery" extra, URLs joined by commas; it is null if the extra is absent.
     */
    private String images;
    /**
     * The zero-based page index, seeded from the "current" extra and updated during scrolling.
     */
    private int currentPager;
    /**
     * The URL count after splitting, used as the label's denominator.
     */
    private int sumPager;

    @Override
    protected int getContentViewId() {
        return R.layout.activity_gallery;
    }

    @Override
    protected void initViews() {
        viewPager = (GalleryViewPager) findViewById(R.id.view_pager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        txtTip = (TextView) findViewById(R.id.txt_tip);
        statusHolder = (FrameLayout) findViewById(R.id.status_holder);
        StatusBarHelper.setStatusBarTrans(this, false);
        // The height is set in raw pixels, so it is not scaled by screen density.
        statusHolder.getLayoutParams().height = 20;
        toolbar.setNavigationIcon(R.mipmap.ic_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // This runs last because initGallery writes to viewPager and txtTip, which are bound just
        // above.
        initGallery();
    }

    @Override
    protected MvpView obtainMvpView() {
        // Returns null because this screen uses neither an MVP view nor a presenter.
        return null;
    }

    @Override
    protected Presenter obtainPresenter() {
        return null;
    }

    @Override
    public void onClick(View view) {

    }


    private void initGallery() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt returns 0 when "current" is missing, so the gallery starts at the first
            // image.
            images = bundle.getString("gallery");
            currentPager = bundle.getInt("current");
        }


        if (images != null) {
            // split drops trailing empty strings, so "a,b," gives 2 pages, while an empty string
            // still gives one page with an empty URL.
            String[] urls = images.split(",");
            sumPager = urls.length;

            for (int i = 0; i < sumPager; i++) {
                GalleryFragment fragment = new GalleryFragment();
                fragment.setImgUrl(urls[i]);
                fragmentList.add(fragment);
            }

            adapter = new FragmentAdapter(getSupportFragmentManager(), fragmentList);
            viewPager.setAdapter(adapter);

            // A value of -1 hides the initial label; for example, current 1 with 3 URLs shows
            // "2/3".
            if (currentPager != -1) {
                txtTip.setText((currentPager + 1) + "/" + sumPager);
            }
            // Page 0 is already the pager's default, so only later pages need a jump; false skips
            // the scroll animation.
            if (currentPager > 0) {
                viewPager.setCurrentItem(currentPager, false);
            }

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // position is the leftmost visible page, which is the settled page once
                    // scrolling stops.
                    currentPager = position;
                }

                @Override
                public void onPageSelected(int position) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    // The label updates only when scrolling settles, so positions passed during a
                    // drag never reach it.
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        // The expression evaluates left to right: currentPager + 1 is added as
                        // numbers before the string is joined, so 2 + 1 with 5 pages gives "3/5".
                        txtTip.setText(currentPager + 1 + "/" + sumPager);
                    }
                }
            });
        }
    }
}
