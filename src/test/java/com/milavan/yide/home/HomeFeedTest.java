/*
 * Tests Main's Home feed: its content, where each card and banner page leads, refreshing, login
 * prompts, and the scan button's result handling. Each test starts from home(), which waits for
 * the feed and the cached categories and guide URLs. Cards are tapped directly, banner pages
 * through tapBanner. Each started screen is then checked through next() and its id extra. The scan
 * test drives CaptureQRCodeActivity by hand. It decodes a made-up result and hands the capture
 * screen's result back to Main, the way the system returns an activity result. Logged-out cases
 * set uid 0 after the feed has loaded, so the cards exist but every tap asks for login.
 */
package com.milavan.yide.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.graphics.Bitmap;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.Base64;
import android.view.View;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.milavan.yide.R;
import com.milavan.yide.core.App;
import com.milavan.yide.ui.activity.*;
import com.milavan.yide.ui.fragment.HomeFragment;
import java.time.Duration;
import java.util.ArrayList;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import top.sydedor.core.model.pojo.HomeBundle;
import top.sydedor.core.model.pojo.User;

public class HomeFeedTest extends HomeBase {

    /** J15: paintings, three painters, the featured course and the rest, the newest activity; cards open; refresh reloads. */
    @Test
    public void feedShowsTheHomeDataOpensItsCardsAndRefreshes() throws Exception {
        // The user's id is used below to post the comment that a refresh has to show.
        User user = newUser("secret1");
        MainActivity main = home();
        List<String> shown = texts(main);
        // The shown texts are the failure message, so a miss reports what the feed actually drew.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("《西湖晨雾》", "《雨后龙井》", "《油画写生入门》", "林远山", "版画收藏沙龙")));
        RecyclerView painters = main.findViewById(R.id.recycler_painter), paintings = main.findViewById(R.id.recycler_painting);
        assertEquals(3, painters.getAdapter().getItemCount());
        // Two courses in the course list, in addition to the featured course card rl_course.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.recycler_course)).getAdapter().getItemCount());

        main.findViewById(R.id.rl_course).performClick();
        // Each card opens its item by id: featured course 1, activity 3, first painter 3, first
        // painting 1.
        assertEquals(1, id(next(main, CourseDetailActivity.class)));
        main.findViewById(R.id.rl_activity).performClick();
        assertEquals(3, id(next(main, ActivitDetailActivity.class)));
        row(painters, 0).performClick();
        assertEquals(3, id(next(main, PainterDetailActivity.class)));
        row(paintings, 0).performClick();
        assertEquals(1, id(next(main, PaintingDetailActivity.class)));

        String comment = "晨雾真美" + System.nanoTime();
        // Posted over the API after the feed has loaded, so the feed can show it only after a
        // reload.
        api().postPaintingComment(1, user.getId(), comment, 0).toBlocking().subscribe();
        SwipeRefreshLayout swipe = main.findViewById(R.id.swipe);               // pull to refresh
        // mListener is SwipeRefreshLayout's private listener; calling its onRefresh does what a
        // completed pull does, without a touch gesture.
        Field pulled = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pulled.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pulled.get(swipe)).onRefresh();
        idleUntil(() -> texts(main).contains(comment), 10000);
    }

    /** J15: a home bundle without courses or activities, and the Home page left while its spinner still runs. */
    @Test
    public void feedTakesNoCoursesAndMayBeLeftBeforeTheSpinnerStops() {
        MainActivity main = home();
        HomeFragment page = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("0");
        // A bundle of four empty lists; the course list must take it and end up with no items, not
        // fail.
        page.initHome(new HomeBundle(new ArrayList<>(), new ArrayList<>(), new ArrayList<>(), new ArrayList<>()));
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.recycler_course)).getAdapter().getItemCount());
        // commitNow removes the page at once, while work it posted, such as stopping the spinner,
        // may still be queued.
        main.getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        // Runs the main looper for a second so that the queued work runs after removal; the test
        // passes if nothing throws.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** J15's harmless mistake: a logged-out user tapping a card or a banner is asked to log in. */
    @Test
    public void cardsAskALoggedOutUserToLogIn() {
        MainActivity main = home();
        // Logging out after the feed has loaded keeps every card on screen while making each tap a
        // logged-out tap.
        App.Companion.setSUid(0);
        // The trailing null marks the banner, which is tapped through tapBanner and not
        // performClick.
        View[] cards = {main.findViewById(R.id.rl_course), main.findViewById(R.id.rl_activity), row(main.findViewById(R.id.recycler_painting), 1),
                row(main.findViewById(R.id.recycler_painter), 1), row(main.findViewById(R.id.recycler_course), 0), null};
        for (View card : cards) {
            if (card == null) tapBanner(main.findViewById(R.id.banner), 0); else card.performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            // next() also asserts that LoginActivity is what was started.
            next(main, LoginActivity.class);
        }
    }

    /** J16: banner targetType 2..6 opens course, painting, painter, activity or web page with the banner's id or URL. */
    @Test
    public void bannersOpenTheirTargets() {
        newUser("secret1");
        MainActivity main = home();
        tapBanner(main.findViewById(R.id.banner), 0);
        // Home banner page 0 opens course 1 and page 1 opens painting 1, both by the banner's id.
        assertEquals(1, id(next(main, CourseDetailActivity.class)));
        tapBanner(main.findViewById(R.id.banner), 1);
        assertEquals(1, id(next(main, PaintingDetailActivity.class)));

        main.findViewById(R.id.rl_painter).performClick();
        // The painters tab is fragment "2" and the activities tab is fragment "3", each with its
        // own banner.
        tapBanner(tab(main, 2).findViewById(R.id.banner), 0);
        assertEquals(1, id(next(main, PainterDetailActivity.class)));

        main.findViewById(R.id.rl_activit).performClick();
        tapBanner(tab(main, 3).findViewById(R.id.banner), 0);
        assertEquals(1, id(next(main, ActivitDetailActivity.class)));
        tapBanner(tab(main, 3).findViewById(R.id.banner), 1);
        // A web-page banner passes its URL, here the cached user guide, and not an id.
        assertEquals(server.baseUrl() + "pages/user-guide.html", next(main, WebActivity.class).getStringExtra("url"));
    }

    /** J17: the capture screen's result, Base64 of ScanResult JSON, opens the painting for itemType 1; else "无效二维码". */
    @Test
    public void scannedPaintingCodeOpensThePaintingOtherCodesAreInvalid() {
        newUser("secret1");
        MainActivity main = home();
        // on vibrate the capture screen loads no beep (Robolectric has no media for it)
        ((AudioManager) main.getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        // One painting code (itemType 1), one code of another itemType, and null for a plain URL
        // that is not Base64 at all.
        String[] codes = {"{\"id\":2,\"itemType\":1}", "{\"id\":2,\"itemType\":2}", null};
        for (String json : codes) {
            main.findViewById(R.id.img_scan).performClick();
            next(main, CaptureQRCodeActivity.class);
            ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
            // Main starts the capture screen for a result with request code 1.
            assertEquals(1, scan.requestCode);
            CaptureQRCodeActivity capture = Robolectric.buildActivity(CaptureQRCodeActivity.class, scan.intent).setup().get();
            String text = json == null ? "https://example.com/not-ours" : Base64.encodeToString(json.getBytes(), Base64.DEFAULT);
            // Feeds the decoded text straight to handleDecode with a 1x1 bitmap, skipping the
            // camera.
            capture.handleDecode(new Result(text, null, null, BarcodeFormat.QR_CODE), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
            // Cleared just before the result is delivered, so the toast check sees only Main's
            // answer to this result.
            ShadowToast.reset();
            // Hands the capture screen's result code and intent to Main as its activity result.
            shadowOf(main).receiveResult(scan.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
            // Comparing by reference works here, as json is the very string taken from codes.
            if (json == codes[0]) assertEquals(2, id(next(main, PaintingDetailActivity.class)));
            else {
                assertEquals("无效二维码", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(main).getNextStartedActivity());
            }
        }
        // Logged out, the scan button asks for login before any capture screen opens.
        App.Companion.setSUid(0);
        main.findViewById(R.id.img_scan).performClick();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        next(main, LoginActivity.class);
    }
}
