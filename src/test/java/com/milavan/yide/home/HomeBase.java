package com.milavan.yide.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import com.milavan.yide.AppTest;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.MainActivity;
import com.milavan.yide.ui.activity.PaintingDetailActivity;
import java.lang.reflect.Field;
import org.robolectric.Robolectric;
import top.sydedor.core.AppService;
import top.sydedor.core.model.http.HttpApi;

/** Helpers of the home group's tests: the screens as the app opens them, taps on banner pages and rows. */
public abstract class HomeBase extends AppTest {

    /** Launcher → Main with the Home feed shown and the categories and guide URLs cached (J1). */
    static MainActivity home() {
        MainActivity main = launch();
        idleUntil(() -> texts(main).contains("版画收藏沙龙") && categoriesCached()
                && !AppService.Companion.getPreferencesHelper().getStringConfig("userRule").isEmpty(), 15000);
        return main;
    }

    static <T extends Activity> T build(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().visible().get();
    }

    static PaintingDetailActivity detail(int id, String name) {
        PaintingDetailActivity d = build(PaintingDetailActivity.class, new Intent().putExtra("id", id));
        idleUntil(() -> texts(d).contains(name), 10000);
        return d;
    }

    /** Lets the app run for [millis] (replies arrive, posted work runs). */
    static void pause(long millis) {
        long end = System.currentTimeMillis() + millis;
        idleUntil(() -> System.currentTimeMillis() >= end, millis + 5000);
    }


    /** The next screen started from [from], which must be [expected]. */
    static Intent next(Activity from, Class<?> expected) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", i);
        assertEquals(expected.getName(), i.getComponent().getClassName());
        return i;
    }

    static int id(Intent i) { return i.getIntExtra("id", -1); }

    /** Waits for the banner's pages, then taps page [position] as a user does after swiping to it. */
    static void tapBanner(View banner, int position) {
        ViewPager pager = (ViewPager) ((ViewGroup) banner).getChildAt(0);
        idleUntil(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > position, 10000);
        pager.setCurrentItem(position, false);
        try {
            Field pos = ViewPager.LayoutParams.class.getDeclaredField("position");
            pos.setAccessible(true);
            for (int k = 0; k < 50; k++, pause(100))
                for (int c = 0; c < pager.getChildCount(); c++)
                    if (pos.getInt(pager.getChildAt(c).getLayoutParams()) == position) { pager.getChildAt(c).performClick(); return; }
        } catch (ReflectiveOperationException e) { throw new RuntimeException(e); }
        fail("banner page " + position + " not shown");
    }

    /** Row [position] of a list, once it is laid out. */
    static View row(RecyclerView list, int position) {
        idleUntil(() -> list.findViewHolderForAdapterPosition(position) != null, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The view of Main's tab [index] (fragment tag "0".."4"). */
    static View tab(MainActivity main, int index) {
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("" + index) != null, 5000);
        Fragment f = main.getSupportFragmentManager().findFragmentByTag("" + index);
        idleUntil(() -> f.getView() != null, 5000);
        return f.getView();
    }

    /** Swipes the screen's tab pager to [page] and waits for [shows]. */
    static void page(Activity a, int page, String shows) {
        ((ViewPager) a.findViewById(R.id.viewpager)).setCurrentItem(page, false);
        idleUntil(() -> texts(a).contains(shows), 10000);
    }
}
