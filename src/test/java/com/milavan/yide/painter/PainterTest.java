/*
 * Drives the painter screens through Robolectric against the `server` fixture: the painter tab
 * inside MainActivity, SearchPainterActivity, PainterDetailActivity and the follow flow into
 * MyFollowActivity. Small static helpers walk the view tree (all, row, names), switch tabs, pages
 * and menu rows (tab, pageOf, pick), and poll with idleUntil until asynchronous loads have landed,
 * so each test asserts on what a user would see. Most list checks start from painterTab, which
 * waits for the full unfiltered list in PAINTERS order, and every filter or sort is compared
 * against that baseline. The search tests first reset the stored history to an empty JSON array so
 * their tag assertions start from nothing.
 */
package com.milavan.yide.painter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.milavan.yide.AppTest;
import com.milavan.yide.R;
import com.milavan.yide.core.App;
import com.milavan.yide.core.AppConstant;
import com.milavan.yide.ui.activity.*;
import com.milavan.yide.ui.widget.DataPoint;
import com.milavan.yide.ui.widget.LineChartView;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import top.sydedor.core.AppService;

/** J24–J27: the painter tab, painter search, painter detail, following a painter. A tall screen shows whole lists. */
@Config(qualifiers = "w360dp-h3000dp")
public class PainterTest extends AppTest {
    /**
     * Painter names in the order the tab lists them with no filter; found() and followed() also
     * use this list with retainAll to drop every text that is not a painter name.
     */
    static final List<String> PAINTERS = List.of("林远山", "苏晚晴", "Henri Morel");

    /**
     * Depth-first, pre-order walk that includes root itself, so results come in layout order (a
     * parent before its children, siblings left to right); visibility is not checked, so hidden
     * views are returned too.
     */
    public static <T extends View> List<T> all(View root, Class<T> type) {
        List<T> out = new ArrayList<>();
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(all(((ViewGroup) root).getChildAt(i), type));
        return out;
    }

    /** Idles until the supplier gives the expected value, then checks it. */
    public static <T> void await(T expected, Supplier<T> actual) {
        // Swallowing the timeout lets assertEquals fail with the expected and actual values side
        // by side instead of idleUntil's bare error.
        try { idleUntil(() -> expected.equals(actual.get()), 10000); } catch (AssertionError timedOut) { /* reported below */ }
        assertEquals(expected, actual.get());
    }

    /** The list row (a RecyclerView's child) showing a text that starts with this one. */
    public static View row(View root, String text) {
        // Takes the first matching TextView in tree order; get() throws if no text matches, and
        // the loop below climbs parents until the view is a direct child of a RecyclerView, so the
        // text must sit inside one.
        View v = all(root, TextView.class).stream().filter(t -> t.getText().toString().startsWith(text)).findFirst().get();
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /**
     * Switches without animation and idles once so the switch can take effect, then asks the
     * FragmentPagerAdapter for position i; for a page it has already placed, instantiateItem hands
     * back that fragment, whose view is returned.
     */
    public static View pageOf(ViewPager pager, int i) {
        pager.setCurrentItem(i, false);
        idleUntil(() -> true, 0);
        return ((Fragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, i)).getView();
    }

    /** The intent the activity started last, checked to open the given screen. */
    public static Intent started(Activity a, Class<?> screen) {
        // getNextStartedActivity removes the intent it returns from the shadow's record, so two
        // calls check two separate starts; with nothing started it returns null and the next line
        // throws.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }


    /** Main's tab (R.id.rl_painter, rl_activit…) once the categories are cached; its fragment's view. */
    public static View tab(MainActivity main, int button) {
        // Polls the preferences until all five category keys hold non-empty strings, and only then
        // clicks the tab button.
        AppConstant c = AppConstant.INSTANCE;
        idleUntil(() -> java.util.stream.Stream.of(c.getCATE_TYPE_2(), c.getCATE_TYPE_3(), c.getCATE_TYPE_4(), c.getCATE_TYPE_6(), c.getCATE_TYPE_7())
                .allMatch(k -> !AppService.Companion.getPreferencesHelper().getStringConfig(k).isEmpty()), 10000);
        main.findViewById(button).performClick();
        idleUntil(() -> true, 0);
        // The manager's list is copied so removeIf does not act on it; after hidden and view-less
        // fragments are dropped, the first one left in the manager's order is taken as the tab
        // just shown.
        List<Fragment> shown = new ArrayList<>(main.getSupportFragmentManager().getFragments());
        shown.removeIf(f -> f.isHidden() || f.getView() == null);
        return shown.get(0).getView();
    }

    /** The painter rows' names ("林远山  （1962 - 至今)" → 林远山), in list order. */
    static List<String> names(View root) {
        List<String> out = new ArrayList<>();
        // Only texts containing two spaces followed by a full-width parenthesis count as painter
        // rows, and each is cut at the first such separator, so filter labels and other texts are
        // skipped.
        for (String t : texts(root)) if (t.contains("  （")) out.add(t.substring(0, t.indexOf("  （")));
        return out;
    }

    /** Opens the drop-down menu's tab (0 种类, 1 风格, 2 地域, 3 级别) and picks a row of it. */
    static void pick(View root, int tab, int row) {
        ((ViewGroup) ((ViewGroup) root.findViewById(R.id.dropdownmenu)).getChildAt(0)).getChildAt(tab * 2).performClick();
        // The tab header clicked above is child tab*2 of the menu's first child, so tabs sit at
        // even indexes; because all() also returns hidden views, only the ListView that is shown,
        // the one just opened, is taken.
        ListView menu = all(root, ListView.class).stream().filter(View::isShown).findFirst().get();
        // performItemClick needs a row view, so one is built from the adapter for that position,
        // and both position and id are passed as row.
        menu.performItemClick(menu.getAdapter().getView(row, null, menu), row, row);
    }

    /**
     * Launches Main, opens the painter tab and waits for the unfiltered list, so every caller
     * starts from the full list in PAINTERS order.
     */
    static View painterTab() {
        View root = tab(launch(), R.id.rl_painter);
        await(PAINTERS, () -> names(root));
        return root;
    }

    /**
     * Each of the first three menu tabs is narrowed to one painter and then reset with row 0, and
     * the full list must come back before the next tab, so each filter is checked on its own. In
     * the fourth menu, row 2 reverses the order and row 1 restores it; banner and row taps must
     * start PainterDetailActivity carrying the tapped painter's id.
     */
    @Test
    public void painterTabFiltersByKindStyleRegionAndSortsBothWays() {
        newUser("secret1");
        View root = painterTab();
        int[][] picks = {{0, 2}, {1, 1}, {2, 2}}; // 水彩, 写实, 欧洲
        String[] only = {"苏晚晴", "林远山", "Henri Morel"};
        for (int i = 0; i < 3; i++) {
            pick(root, picks[i][0], picks[i][1]);
            await(List.of(only[i]), () -> names(root));
            pick(root, picks[i][0], 0); // 不限
            await(PAINTERS, () -> names(root));
        }
        pick(root, 3, 2);
        await(List.of("Henri Morel", "林远山", "苏晚晴"), () -> names(root));
        assertTrue(texts(root).contains("倒序"));
        pick(root, 3, 1);
        await(List.of("苏晚晴", "林远山", "Henri Morel"), () -> names(root));

        // The banner holds a single page, and tapping its first child must pass id 1.
        ViewPager banner = all(root.findViewById(R.id.banner), ViewPager.class).get(0);
        assertEquals(1, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        Activity main = (Activity) root.getContext();
        // getIntExtra defaults to 0 here, so a start without an id extra fails this check.
        assertEquals(1, started(main, PainterDetailActivity.class).getIntExtra("id", 0));
        row(root, "Henri Morel").performClick();
        assertEquals(3, started(main, PainterDetailActivity.class).getIntExtra("id", 0));
    }

    /**
     * With SUid set to 0, tapping a painter row shows the login toast and opens LoginActivity
     * instead of the detail screen, and the banner tap is checked the same way.
     */
    @Test
    public void loggedOutTapsOnPaintersAndTheBannerOpenLogin() {
        App.Companion.setSUid(0);
        View root = painterTab();
        row(root, "苏晚晴").performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // Checking this start also consumes the login intent, so the banner check below has to see
        // a start of its own.
        started((Activity) root.getContext(), LoginActivity.class);
        ViewPager banner = all(root.findViewById(R.id.banner), ViewPager.class).get(0);
        idleUntil(() -> banner.getChildCount() > 0, 10000);                    // the banner's page has arrived
        banner.getChildAt(0).performClick();
        started((Activity) root.getContext(), LoginActivity.class);
    }

    /**
     * Setting the text alone does not search; firing IME_ACTION_SEARCH on the EditText calls its
     * editor-action listener as the keyboard would.
     */
    static void search(SearchPainterActivity s, String key) {
        EditText edit = s.findViewById(R.id.edit);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    /**
     * retainAll keeps list order and drops every text that is not a full painter name, leaving
     * only the hits shown in the result list.
     */
    static List<String> found(Activity s) {
        List<String> out = texts(s.findViewById(R.id.recycler));
        out.retainAll(PAINTERS);
        return out;
    }

    static List<String> tags(Activity a) { return texts(a.findViewById(R.id.tags)); }

    /**
     * The newer key must lead the history, and after the activity is destroyed a new instance
     * shows the same tags, so the history comes from storage. Tapping the second tag refills the
     * box, runs that search again and adds the key at the front once more, so a repeated key shows
     * up twice rather than being moved.
     */
    @Test
    public void searchFindsPaintersByNameAndKeepsTheHistory() {
        // Resets the stored painter history to an empty JSON array so that tags from earlier tests
        // cannot appear.
        AppService.Companion.getPreferencesHelper().saveConfig(AppConstant.INSTANCE.getPAINTER_HISTORY(), "[]");
        View root = painterTab();
        root.findViewById(R.id.img_search).performClick();
        // The intent the search icon actually started is used to build the screen, so it receives
        // whatever extras the tab put in.
        ActivityController<SearchPainterActivity> opened = Robolectric.buildActivity(SearchPainterActivity.class,
                started((Activity) root.getContext(), SearchPainterActivity.class)).setup().visible();
        SearchPainterActivity s = opened.get();
        search(s, "苏");
        await(List.of("苏晚晴"), () -> found(s));
        search(s, "Henri");
        await(List.of("Henri Morel"), () -> found(s));
        assertEquals(List.of("Henri", "苏"), tags(s));
        // Running the lifecycle through to destroy before building a fresh instance means the tags
        // seen next cannot come from this instance's fields.
        opened.pause().stop().destroy();

        SearchPainterActivity again = Robolectric.buildActivity(SearchPainterActivity.class).setup().visible().get();
        assertEquals(List.of("Henri", "苏"), tags(again));
        ((ViewGroup) again.findViewById(R.id.tags)).getChildAt(1).performClick();
        // Child 1 is the older tag; clicking it puts that key back into the edit box.
        assertEquals("苏", text(again, R.id.edit));
        await(List.of("苏晚晴"), () -> found(again));
        assertEquals(List.of("苏", "Henri", "苏"), tags(again));
    }

    /**
     * A blank query only shows the toast and adds no tag. Then k1 to k21 are searched and the
     * history keeps 20 entries, newest first, so k21 leads, k2 ends at index 19 and k1 has been
     * dropped.
     */
    @Test
    public void anEmptySearchIsRefusedAndTheHistoryKeepsTheNewest20() {
        AppService.Companion.getPreferencesHelper().saveConfig(AppConstant.INSTANCE.getPAINTER_HISTORY(), "[]");
        SearchPainterActivity s = Robolectric.buildActivity(SearchPainterActivity.class).setup().visible().get();
        search(s, "   ");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of(), tags(s));
        for (int i = 1; i <= 21; i++) search(s, "k" + i);
        List<String> shown = tags(s);
        // Size and both ends are compared as one list so that a failure shows all three values.
        assertEquals(List.of(20, "k21", "k2"), List.of(shown.size(), shown.get(0), shown.get(19)));
    }

    /**
     * Opens a detail screen straight from an intent with the id extra, without going through the
     * tab.
     */
    static PainterDetailActivity detail(int id) {
        return Robolectric.buildActivity(PainterDetailActivity.class, new Intent().putExtra("id", id)).setup().visible().get();
    }

    /** The chart's points as [year, num, price]. */
    @SuppressWarnings("unchecked")
    static List<List<Integer>> chart(Activity a) throws Exception {
        // Reads the private points field by reflection and maps each DataPoint to [year, num,
        // price] in list order; if the field is renamed, getDeclaredField throws
        // NoSuchFieldException.
        Field f = LineChartView.class.getDeclaredField("points");
        f.setAccessible(true);
        List<List<Integer>> out = new ArrayList<>();
        for (DataPoint p : (List<DataPoint>) f.get(a.findViewById(R.id.chart))) out.add(List.of(p.getYear(), p.getNum(), p.getPrice()));
        return out;
    }

    /**
     * Covers the header texts and chart points, the four pager pages (story web page, works, news,
     * activities), a news row opening PainterNewsActivity, the video list reached through the
     * more-menu dialog, and a second painter whose name line ends with a death date and whose
     * chart has one point.
     */
    @Test
    public void painterDetailShowsHeaderChartAndTabs() throws Exception {
        newUser("secret1");
        PainterDetailActivity d = detail(1);
        await("林远山 (1962 - 至今)", () -> text(d, R.id.txt_name));
        assertTrue(texts(d).toString(), texts(d).containsAll(List.of("写实|中国美术学院|中国", "用画笔记录江南的四季。", "上架作品：2", "关注")));
        assertEquals(List.of(List.of(2021, 18000, 3), List.of(2022, 22000, 5), List.of(2023, 26000, 4)), chart(d));
        new LineChartView(d);                                                  // a chart made in code, without layout attributes

        ViewPager pager = d.findViewById(R.id.viewpager);
        // Page 0 is a WebView, so its content is checked through the last loadDataWithBaseURL call
        // the shadow recorded; the null check covers polls made before any data has been loaded.
        WebView story = (WebView) pageOf(pager, 0);
        await(true, () -> shadowOf(story).getLastLoadDataWithBaseURL() != null
                && shadowOf(story).getLastLoadDataWithBaseURL().data.contains("林远山生于杭州"));
        View works = pageOf(pager, 1);
        await(true, () -> texts(works).containsAll(List.of("《西湖晨雾》", "《雨后龙井》")));
        View news = pageOf(pager, 2);
        await(true, () -> texts(news).containsAll(List.of("林远山个展在杭州开幕", "林远山谈写生")));
        row(news, "林远山谈写生").performClick();
        // The news row passes the article body in the vectors extra of the PainterNewsActivity
        // intent.
        assertTrue(started(d, PainterNewsActivity.class).getStringExtra("vectors").contains("写生是与自然对话的方式"));
        View acts = pageOf(pager, 3);
        await(true, () -> texts(acts).containsAll(List.of("湖山四季——林远山个展", "春日写生展")));

        // img_more opens a dialog whose txt_more entry starts MoreVideoActivity, and the screen is
        // then built from that started intent.
        d.findViewById(R.id.img_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_more).performClick();
        MoreVideoActivity videos = Robolectric.buildActivity(MoreVideoActivity.class, started(d, MoreVideoActivity.class)).setup().visible().get();
        await(true, () -> texts(videos).containsAll(List.of("西湖写生现场", "画室访谈")));
        row(videos.getWindow().getDecorView(), "画室访谈").performClick();
        // The video row's url extra is the server base URL followed by the video's relative path.
        assertEquals(server.baseUrl() + "video/painter-1-talk.mp4", started(videos, VideoPlayActivity.class).getStringExtra("url"));

        PainterDetailActivity henri = detail(3);
        await("Henri Morel (1931 -2009-08-14)", () -> text(henri, R.id.txt_name));
        assertEquals(List.of(List.of(2023, 40000, 2)), chart(henri));
    }

    /** The painters My follows lists, once it has loaded. */
    static List<String> followed() {
        // Polls until any painter name appears; the list is cleared on each round so texts from
        // earlier polls do not pile up, and the names keep their on-screen order.
        MyFollowActivity f = Robolectric.buildActivity(MyFollowActivity.class).setup().visible().get();
        List<String> out = new ArrayList<>();
        idleUntil(() -> { out.clear(); out.addAll(texts(f)); out.retainAll(PAINTERS); return !out.isEmpty(); }, 10000);
        return out;
    }

    /**
     * Calls the follow-list API directly and blocks on its first result to count the entries; it
     * is used to wait until a follow or unfollow has reached the server.
     */
    static int followsOnServer(int uid) { return AppService.Companion.getHttpApi().getFollowPainter(uid, 1, 15, 0).toBlocking().first().size(); }

    /**
     * Follows two painters from their detail screens, then checks that a new detail screen for the
     * first one shows the followed label and a follower count one higher, and that My follows
     * lists both with the later follow first. Unfollowing leaves only the other painter.
     */
    @Test
    public void followingAPainterTogglesTheIconAndListsItInMyFollows() {
        int uid = newUser("secret1").getId();
        PainterDetailActivity d2 = detail(2);
        await("关注", () -> text(d2, R.id.txt_follow));
        // The count is parsed only after the label matches the prefix followed by digits, so
        // parseInt never sees a placeholder; for example, a count of 7 here makes the later check
        // expect 8.
        idleUntil(() -> text(d2, R.id.txt_specialist).matches("关注数：\\d+"), 10000);
        int count = Integer.parseInt(text(d2, R.id.txt_specialist).replace("关注数：", ""));
        d2.findViewById(R.id.rl_follow).performClick();
        // The label is asserted right after the click, without waiting for the server.
        assertEquals("已关注", text(d2, R.id.txt_follow));
        PainterDetailActivity d3 = detail(3);
        await("关注", () -> text(d3, R.id.txt_follow));
        d3.findViewById(R.id.rl_follow).performClick();
        // Waits until both follows are on the server before reopening the first painter, so the
        // reloaded screen reflects them.
        idleUntil(() -> followsOnServer(uid) == 2, 10000);
        PainterDetailActivity again = detail(2);
        await("已关注", () -> text(again, R.id.txt_follow));
        assertEquals("关注数：" + (count + 1), text(again, R.id.txt_specialist));
        assertEquals(List.of("Henri Morel", "苏晚晴"), followed());

        again.findViewById(R.id.rl_follow).performClick();
        assertEquals("关注", text(again, R.id.txt_follow));
        idleUntil(() -> followsOnServer(uid) == 1, 10000);
        assertEquals(List.of("Henri Morel"), followed());
    }
}
