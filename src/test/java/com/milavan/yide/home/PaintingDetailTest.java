/*
 * Tests painting detail, following, and the share dialog. detail() opens a painting by id and
 * waits for its name. page() switches the detail's tab pager between details, report and history.
 * tapBanner taps cover pages, which open the video player or the gallery. The follow test toggles
 * the follow state on two paintings and reopens the detail. It then checks My Follow's painting
 * tab, which is read from the stored state. The share test opens the dialog on a painting and a
 * painter and checks that its options start nothing and show nothing.
 */
package com.milavan.yide.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.*;
import com.milavan.yide.ui.widget.RadarView;
import com.milavan.yide.ui.widget.ShareDialog;
import java.time.Duration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class PaintingDetailTest extends HomeBase {

    /** J19, J60, J61: details, story, report (chart), history; the video cover plays full screen, a cover opens the gallery at it. */
    @Test
    public void detailShowsItsTabsAndOpensVideoAndGallery() {
        newUser("secret1");
        PaintingDetailActivity d = detail(1, "西湖晨雾");
        assertTrue(texts(d).toString(), texts(d).containsAll(java.util.Arrays.asList("林远山", "众筹中", "晨雾中的苏堤，布面油画。", "油画 | 60*80cm | 写实")));
        // The story tab shows its text as HTML loaded through loadDataWithBaseURL, so the check
        // reads that data.
        WebView story = d.getAFrag().getView().findViewById(R.id.web);
        assertTrue(shadowOf(story).getLastLoadDataWithBaseURL().data.contains("画家连续七个清晨写生而成"));
        // Page 1 is the report; waiting for its assessment text ensures the chart has been filled.
        page(d, 1, "技法成熟，风格稳定，具有收藏价值。");
        assertTrue(texts(d).contains("评估等级：诗意"));
        RadarView chart = d.findViewById(R.id.xRadarView1);                  // technique, development, times, innovate, style
        // The five chart values are compared with a tolerance of 1e-9.
        assertArrayEquals(new double[]{0.9, 0.8, 0.65, 0.7, 0.85}, chart.getPercents(), 1e-9);
        // Page 2 is the history, checked by one of its entries.
        page(d, 2, "参加“湖山四季”个展");

        // With a video, banner page 0 is the video cover and opens the player on the painting's
        // video URL.
        tapBanner(d.findViewById(R.id.banner), 0);
        Intent video = next(d, VideoPlayActivity.class);
        assertEquals(server.baseUrl() + "video/painting-1.mp4", video.getStringExtra("url"));
        tapBanner(d.findViewById(R.id.banner), 2);
        Intent gallery = next(d, GalleryActivity.class);
        // Banner page 2 opens the gallery at image 1, because page 0 is the video and not an
        // image; the sold painting below has no video, so its page 0 gives 0.
        assertEquals(1, gallery.getIntExtra("current", -1));

        VideoPlayActivity player = Robolectric.buildActivity(VideoPlayActivity.class, video).setup().get();
        // Gives the player 200 ms on the main looper to set its video URI.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        VideoView view = find(player.findViewById(R.id.player_view), VideoView.class);
        assertEquals(server.baseUrl() + "video/painting-1.mp4", shadowOf(view).getVideoURIString());
        GalleryActivity full = build(GalleryActivity.class, gallery);
        // "2/2" shows the 0-based current image 1 as the second of two.
        assertEquals("2/2", ((TextView) full.findViewById(R.id.txt_tip)).getText().toString());
        assertEquals(1, ((ViewPager) full.findViewById(R.id.view_pager)).getCurrentItem());

        PaintingDetailActivity sold = detail(3, "普罗旺斯的午后");                 // sold, no video
        // The sold painting hides txt_support.
        assertEquals(View.GONE, sold.findViewById(R.id.txt_support).getVisibility());
        tapBanner(sold.findViewById(R.id.banner), 0);
        assertEquals(0, next(sold, GalleryActivity.class).getIntExtra("current", -1));
    }

    /**
     * The follow label's text is the state the test checks, "关注" or "已关注".
     */
    private static String followState(Activity a) { return ((TextView) a.findViewById(R.id.txt_follow)).getText().toString(); }

    /** J20: the follow icon toggles at once, the stand-in stores it and My follows (画作 tab) lists the painting. */
    @Test
    public void followToggleIsStoredAndListedInMyFollows() {
        newUser("secret1");
        // Paintings 4 and 1 both start unfollowed; the label flips at once on tap, and the pause
        // lets the follow request reach the server.
        for (int id : new int[]{4, 1}) {
            PaintingDetailActivity d = detail(id, id == 4 ? "雨后龙井" : "西湖晨雾");
            assertEquals("关注", followState(d));
            d.findViewById(R.id.rl_follow).performClick();
            assertEquals("已关注", followState(d));
            pause(1000);
        }
        // A freshly opened detail reads the followed state back from the server.
        assertEquals("已关注", followState(detail(4, "雨后龙井")));
        MyFollowActivity follows = build(MyFollowActivity.class, new Intent());
        // Page 1 of My Follow is the painting tab, which has to list both followed paintings.
        page(follows, 1, "雨后龙井");
        assertTrue(texts(follows).contains("西湖晨雾"));

        PaintingDetailActivity d = detail(4, "雨后龙井");
        d.findViewById(R.id.rl_follow).performClick();
        assertEquals("关注", followState(d));
        pause(1000);
        MyFollowActivity after = build(MyFollowActivity.class, new Intent());
        // Waiting for 西湖晨雾 ensures the list has loaded before checking that the unfollowed 雨后龙井 is
        // absent.
        page(after, 1, "西湖晨雾");
        assertTrue(!texts(after).contains("雨后龙井"));
    }

    /** J23: rl_repost opens the share dialog on a painting and a painter; its options answer nothing, as their listeners are empty. */
    @Test
    public void shareDialogOpensAndItsOptionsDoNothing() {
        newUser("secret1");
        // Painting 2 and painter 1 both carry rl_repost.
        Activity[] screens = {detail(2, "城市之光"), build(PainterDetailActivity.class, new Intent().putExtra("id", 1))};
        for (Activity a : screens) {
            a.findViewById(R.id.rl_repost).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share instanceof ShareDialog && share.isShowing());
            // Cleared so that any toast from the option taps would be seen.
            ShadowToast.reset();
            for (int option : new int[]{R.id.ll_weibo, R.id.ll_wechat, R.id.ll_friends}) share.findViewById(option).performClick();
            // After all three options the dialog is still showing, no toast appeared and no screen
            // was started.
            assertTrue(share.isShowing());
            assertNull(ShadowToast.getLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
    }
}
