/*
 * Exercises MainActivity as the app shell: switching bottom tabs, the login gate on Mine and the
 * double back press that exits, push messages lighting the dots and posting a notification, the
 * crash handler surviving a worker exception, the bottom share dialog, location fixes changing the
 * activity tab's city, the category-driven filters, and the cached user shown on Mine. The tab
 * helper finds each fragment by a tag equal to its tab index and waits for a given text, so later
 * steps act on a loaded screen. Several tests set App's static state (SUid, city, new-message
 * flag) before or after launching; the location test puts the city back in a finally block.
 */
package com.milavan.yide.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.view.*;
import android.widget.*;
import com.amap.api.location.AMapLocation;
import com.milavan.yide.AppTest;
import com.milavan.yide.R;
import com.milavan.yide.core.App;
import com.milavan.yide.model.service.ModelHelper;
import com.milavan.yide.ui.activity.*;
import com.milavan.yide.ui.fragment.PainterFragment;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import java.util.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import server.Store;
import top.sydedor.core.AppService;
import top.sydedor.core.model.pojo.*;

/** The main shell: tabs, push message, crash handler, share dialog, location, cached categories and user. */
public class MainShellTest extends AppTest {

    /** Taps a bottom tab and returns the fragment it shows once its text has arrived. */
    static Fragment tab(MainActivity main, int tabId, int index, String shows) {
        // Fragments are found by the tags "0" to "4", matching the tab index; the wait ends once
        // that fragment has a view whose texts contain shows, and it is looked up again for the
        // return.
        main.findViewById(tabId).performClick();
        idleUntil(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("" + index);
            return f != null && f.getView() != null && texts(f.getView()).stream().anyMatch(t -> t.contains(shows));
        }, 10000);
        return main.getSupportFragmentManager().findFragmentByTag("" + index);
    }

    /** Launcher to Main, once the categories the filters read are cached (the tabs need them). */
    static MainActivity start() {
        // Unlike launch() alone, this also waits for the cached categories, which the filter tests
        // read.
        MainActivity main = launch();
        idleUntil(() -> categoriesCached(), 10000);
        return main;
    }

    static String followText(MainActivity main) {
        // Builds the label expected for the first home painting from the data homeFrag holds, for
        // example a count of 5 gives 关注度：5.
        return "关注度：" + main.homeFrag.getPaintingList().get(0).getFollowCount();
    }

    @Test
    public void tabsShowTheirDataAndHomeRefreshesWhenTappedAgain() {
        User user = newUser("secret1");
        MainActivity main = start();
        // The painting list must be filled before tabs are switched, since followText reads its
        // first entry.
        idleUntil(() -> texts(main).contains("林远山") && !main.homeFrag.getPaintingList().isEmpty(), 15000);
        Fragment study = tab(main, R.id.rl_study, 1, "油画写生入门");
        // Switching tabs hides the previous fragment instead of removing it, so it still exists
        // with isHidden true.
        assertTrue(main.homeFrag.isHidden());
        tab(main, R.id.rl_painter, 2, "林远山");
        tab(main, R.id.rl_activit, 3, "水彩的光与色");
        tab(main, R.id.rl_mine, 4, user.getNickname());
        assertTrue(study.isHidden());
        tab(main, R.id.rl_home, 0, "林远山");

        // Someone follows the first painting; tapping Home again shows the new count.
        Painting first = main.homeFrag.getPaintingList().get(0);
        String before = followText(main);
        // Another new user follows the first painting straight through the API, so the app can
        // only learn of it by reloading.
        AppService.Companion.getHttpApi().postFollow(2, first.getPaintingId(), newUser("secret1").getId()).toBlocking().first();
        main.findViewById(R.id.rl_home).performClick();
        // first was captured before the reload, so the reloaded count must be its old count plus
        // one, and the new label must also be on screen.
        idleUntil(() -> !followText(main).equals(before) && texts(main).contains(followText(main)), 10000);
        assertEquals("关注度：" + (first.getFollowCount() + 1), followText(main));
    }

    @Test
    public void mineAsksALoggedOutUserToLogInAndBackExitsOnTheSecondPress() {
        // Logged out, tapping Mine shows the login tip, starts LoginActivity and leaves Home
        // shown.
        App.Companion.setSUid(0);
        MainActivity main = launch();
        main.findViewById(R.id.rl_mine).performClick();
        assertEquals(main.getString(R.string.login_tip), ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertFalse(main.homeFrag.isHidden());

        // The first back press only shows the toast; the second finishes the activity.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void pushMessageShowsTheDotsAndANotificationOpeningMessages() {
        newUser("secret1");
        MainActivity main = launch();
        Fragment mine = tab(main, R.id.rl_mine, 4, "普通会员");
        View mainDot = main.findViewById(R.id.dot), mineDot = mine.getView().findViewById(R.id.dot);
        assertNotEquals(View.VISIBLE, mainDot.getVisibility());
        // The flag is cleared first so that the later true reading can only come from this
        // delivery.
        App.Companion.setHasNewMsg(false);

        UMessage message = new UMessage();
        message.title = "画作上新";
        message.text = "林远山发布了新作品";
        PushAgent.getInstance(main).deliver(message);
        idleUntil(() -> mainDot.getVisibility() == View.VISIBLE, 5000);
        assertEquals(View.VISIBLE, mineDot.getVisibility());
        assertTrue(App.Companion.getHasNewMsg());

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(0);
        assertEquals("画作上新", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("林远山发布了新作品", n.extras.getString(Notification.EXTRA_TEXT));
        // The notification's full-screen PendingIntent wraps an intent that must target
        // MessageActivity.
        Intent opens = shadowOf(n.fullScreenIntent).getSavedIntent();
        assertEquals(MessageActivity.class.getName(), opens.getComponent().getClassName());

        // with the app in the background, a message still gives one notification
        ActivityManager.RunningAppProcessInfo away = new ActivityManager.RunningAppProcessInfo(main.getPackageName(), android.os.Process.myPid(), null);
        // The shadow ActivityManager reports this process as cached, so the second delivery
        // happens with the app in the background.
        away.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(away));
        PushAgent.getInstance(main).deliver(message);
        // The main looper is idled directly because there is no visible change to wait for.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(nm).size());
    }

    @Test
    public void anUncaughtWorkerThrowIsLoggedAndTheAppKeepsRunning() throws Exception {
        MainActivity main = launch();
        // The exception reaches the default uncaught handler; the test waits for a Cockroach log
        // line naming both the thread and the message, then opens the study tab to show the UI
        // still responds.
        Thread worker = new Thread(() -> { throw new IllegalStateException("worker broke"); }, "yide-worker");
        worker.start();
        worker.join();
        idleUntil(() -> ShadowLog.getLogsForTag("Cockroach").stream()
                .anyMatch(l -> l.msg.contains("yide-worker") && l.msg.contains("worker broke")), 5000);
        tab(main, R.id.rl_study, 1, "油画写生入门");
    }

    @Test
    public void shareDialogOpensAtTheBottomAndCallsTheTappedTarget() {
        newUser("secret1");
        MainActivity main = launch();
        Fragment mine = tab(main, R.id.rl_mine, 4, "普通会员");
        mine.getView().findViewById(R.id.rl_share).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        List<String> toasts = new ArrayList<>();
        // Each target click shows a short toast; they are collected in click order and compared in
        // one assertion.
        for (int target : new int[] {R.id.ll_weibo, R.id.ll_wechat, R.id.ll_friends}) {
            dialog.findViewById(target).performClick();
            toasts.add(ShadowToast.getTextOfLatestToast());
        }
        assertEquals(Arrays.asList("wb", "wx", "friends"), toasts);
    }

    @Test
    public void locationFixSetsTheActivityTabsCityAndAnErrorKeepsTheDefault() {
        // The city is static and read by other tests, so it is set to a known value first and
        // restored in finally.
        App.Companion.setSCity("杭州市");
        try {
            MainActivity main = start();
            assertTrue(main.getMLocationClient().isStarted());
            // AMap answers its listener (the AMap service and network are not reachable here).
            AMapLocation error = new AMapLocation("");
            // An error fix leaves the city unchanged and logs its code under the AmapError tag.
            error.setErrorCode(12);
            error.setErrorInfo("缺少定位权限");
            main.onLocationChanged(error);
            assertEquals("杭州市", App.Companion.getSCity());
            assertTrue(ShadowLog.getLogsForTag("AmapError").stream().anyMatch(l -> l.msg.contains("ErrCode:12")));

            // A fix with code 0 and a city replaces App's city, which the activity tab then uses.
            AMapLocation fix = new AMapLocation("lbs");
            fix.setErrorCode(0);
            fix.setCity("上海市");
            main.onLocationChanged(fix);
            Fragment activit = tab(main, R.id.rl_activit, 3, "版画收藏沙龙");
            // The city is shown without its trailing 市 and after 在, so 上海市 becomes 在上海, and an
            // event listed under the default city is no longer shown.
            assertEquals("在上海", ((TextView) activit.getView().findViewById(R.id.txt_address)).getText().toString());
            assertFalse(texts(activit.getView()).contains("水彩的光与色"));
        } finally {
            App.Companion.setSCity("杭州市");
        }
    }

    /**
     * Labels are read from the adapter items through String.valueOf rather than from row views, so
     * no layout pass is needed.
     */
    static List<String> items(ListView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.add(String.valueOf(list.getAdapter().getItem(i)));
        return out;
    }

    @Test
    public void cachedCategoriesFillThePaintingPainterAndActivityFilters() {
        MainActivity main = start();
        // The first entry of each filter list is the 不限 row for no filter.
        List<String> types = Arrays.asList("不限", "油画", "水彩", "版画", "其他"), styles = Arrays.asList("不限", "写实", "印象", "抽象", "当代");

        PainterFragment painters = (PainterFragment) tab(main, R.id.rl_painter, 2, "林远山");
        assertEquals(types, items(painters.getTypeview()));
        assertEquals(styles, items(painters.getStyleview()));
        assertEquals(Arrays.asList("不限", "中国", "欧洲", "美洲"), items(painters.getLocationview()));

        Fragment activities = tab(main, R.id.rl_activit, 3, "展览");
        assertTrue(texts(activities.getView()).containsAll(Arrays.asList("全部", "展览", "讲座", "沙龙")));

        tab(main, R.id.rl_home, 0, "林远山");
        main.homeFrag.getView().findViewById(R.id.rl_more_painting).performClick();
        // The intent started by the more-paintings button is used to build PaintingListActivity,
        // so it gets the same extras.
        PaintingListActivity list = Robolectric.buildActivity(PaintingListActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals(styles, items(list.getStyleview()));
        assertEquals(Arrays.asList("不限", "价格从低到高", "价格从高到低"), items(list.getPriceview()));
        assertEquals(types, items(list.getTypeview()));
    }

    static boolean avatarLoaded(Fragment mine) {
        // The avatar counts as loaded once the ImageView has a drawable that was not created from
        // the ic_logo mipmap.
        Drawable d = ((ImageView) mine.getView().findViewById(R.id.img_avatar)).getDrawable();
        return d != null && shadowOf(d).getCreatedFromResId() != R.mipmap.ic_logo;
    }

    /**
     * The first launch shows the cached user as a 普通会员. After the server's record is changed, a
     * second launch refreshes the cached user, the test waits for the database copy to carry the
     * new nickname, and Mine must then show it with status 1 as a 认证会员 and load the new avatar.
     */
    @Test
    public void mineShowsTheCachedUserAndTheRefreshedOneAfterTheNextStart() {
        User user = newUser("secret1");
        MainActivity main = launch();
        Fragment mine = tab(main, R.id.rl_mine, 4, user.getNickname());
        assertTrue(texts(mine.getView()).toString(), texts(mine.getView()).contains("普通会员"));

        Store.User stored = server.store().user(user.getId());
        stored.nickname = "林小满";
        stored.status = 1;
        stored.avatar = server.baseUrl() + "img/banner-home-1.png";
        MainActivity next = launch();
        idleUntil(() -> "林小满".equals(ModelHelper.INSTANCE.fetchUser().getNickname()), 10000);
        Fragment mine2 = tab(next, R.id.rl_mine, 4, "林小满");
        assertTrue(texts(mine2.getView()).contains("认证会员"));
        idleUntil(() -> avatarLoaded(mine2), 10000);
    }
}
