/*
 * Exercises the activity tab and the screens reached from it against the server's data. It covers
 * listing by city and type, the detail page, joining, posting photos and seeing them on the photo
 * wall, and the user's own activities. The 3000dp-tall screen lets long pages lay out in full.
 * Each screen is built with Robolectric from the intent the previous screen started, and results
 * go back through receiveResult, so each step follows the platform's activity flow. Most checks
 * read visible texts, cut down by titles to the four known names, or query the server through the
 * HTTP API.
 */
package com.milavan.yide.activit;

import static com.milavan.yide.painter.PainterTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.milavan.yide.AppTest;
import com.milavan.yide.R;
import com.milavan.yide.core.App;
import com.milavan.yide.ui.activity.*;
import com.milavan.yide.ui.widget.NineGridImageView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import top.sydedor.core.AppService;
import top.sydedor.core.model.pojo.PhotoWallstBean;

/** J36–J43: the activity tab, city choice, activity detail, joining, posting photos, the photo wall, my activities. */
@Config(qualifiers = "w360dp-h3000dp")
public class ActivitTest extends AppTest {
    /**
     * The only texts titles() keeps, so labels and other on-screen text never disturb the order
     * checks.
     */
    static final List<String> ALL = List.of("湖山四季——林远山个展", "水彩的光与色", "版画收藏沙龙", "春日写生展");

    /** The activity titles shown, in order. */
    static List<String> titles(View root) {
        // Copies all texts and then keeps the matching ones. retainAll keeps their on-screen order
        // and any repeats, so the result can be compared with an ordered list.
        List<String> out = new ArrayList<>(texts(root));
        out.retainAll(ALL);
        return out;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        // setup brings the activity to the resumed state and visible() makes it shown, so its
        // views are laid out and clickable.
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * The detail screen reads which activity to show from the "id" extra.
     */
    static ActivitDetailActivity detail(int id) { return open(ActivitDetailActivity.class, new Intent().putExtra("id", id)); }

    /**
     * Sets the text in one step; no key events are sent.
     */
    static void type(Activity a, int id, String text) { ((EditText) a.findViewById(id)).setText(text); }

    @Test
    public void activityTabListsTheCitysActivitiesByType() {
        newUser("secret1");
        View root = tab(launch(), R.id.rl_activit);
        // Before any type is chosen, the tab lists the current city's two activities in this
        // order.
        await(List.of("水彩的光与色", "湖山四季——林远山个展"), () -> titles(root));
        assertTrue(texts(root).toString(), texts(root).containsAll(List.of("在杭州", "全部", "展览", "讲座", "沙龙", "2029年11月2日 9:30-12:00", "杭州市上城区延安路 98 号")));
        // Each row is a type label followed by the titles expected after tapping it. The rows run
        // in order: "沙龙" expects no titles, and "全部" at the end brings both back.
        String[][] byType = {{"讲座", "水彩的光与色"}, {"沙龙"}, {"全部", "水彩的光与色", "湖山四季——林远山个展"}};
        for (String[] t : byType) {
            all(root.findViewById(R.id.tab), TextView.class).stream().filter(v -> v.getText().toString().equals(t[0])).findFirst().get().performClick();
            // subList(1, length) drops the label, so for {"沙龙"} the expected list is empty.
            await(List.of(t).subList(1, t.length), () -> titles(root));
        }
        Activity main = (Activity) root.getContext();
        // Both the list row and the banner's first page must start the detail screen for id 1.
        row(root, "湖山四季").performClick();
        assertEquals(1, started(main, ActivitDetailActivity.class).getIntExtra("id", 0));
        ViewPager banner = all(root.findViewById(R.id.banner), ViewPager.class).get(0);
        assertEquals(2, banner.getAdapter().getCount());
        banner.getChildAt(0).performClick();
        assertEquals(1, started(main, ActivitDetailActivity.class).getIntExtra("id", 0));
    }

    @Test
    public void aChosenCityReloadsTheTab() {
        newUser("secret1");
        View root = tab(launch(), R.id.rl_activit);
        Activity main = (Activity) root.getContext();
        await(2, () -> titles(root).size());
        // Each city is chosen in SelectCityActivity, whose result intent is handed back to Main
        // with receiveResult.
        for (String city : List.of("上海市", "北京市")) {
            root.findViewById(R.id.txt_address).performClick();
            Intent pick = started(main, SelectCityActivity.class);
            SelectCityActivity cities = open(SelectCityActivity.class, pick);
            await(true, () -> texts(cities).containsAll(List.of("杭州市", "上海市", "北京市")));
            row(cities.getWindow().getDecorView(), city).performClick();
            assertTrue(cities.isFinishing());
            shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
            // Each city shows one different title. The header then reads "在" plus the city's first
            // two characters, e.g. "上海市" gives "在上海".
            await(List.of(city.equals("上海市") ? "版画收藏沙龙" : "春日写生展"), () -> titles(root));
            assertTrue(texts(root).contains("在" + city.substring(0, 2)));
        }
    }

    @Test
    public void detailShowsGuestsSimilarActivitiesAndTheButtonAsTheRecordSays() {
        newUser("secret1");
        ActivitDetailActivity d = detail(1);
        // Waits for the title to load before checking the rest of the page.
        await("湖山四季——林远山个展", () -> text(d, R.id.txt_title_activit_detail));
        assertTrue(texts(d).toString(), texts(d).containsAll(List.of("2029年10月12日 14:00-17:00", "杭州市西湖区南山路 218 号", "100人",
                "林远山", "展出林远山近年写生新作。", "14:00 开幕；15:00 导览；16:00 交流", "水彩的光与色", "春日写生展")));
        // Activity 1 can still be joined, while activity 4 shows the ended label below.
        assertEquals("参加活动", text(d, R.id.btn_bottom));
        row(d.findViewById(R.id.recycler_activit_guest), "林远山").performClick();
        assertEquals(1, started(d, PainterDetailActivity.class).getIntExtra("id", 0));
        row(d.findViewById(R.id.recycler_activit_similar), "春日写生展").performClick();
        // A similar-activity row starts the detail screen with that activity's id, here 4.
        assertEquals(4, started(d, ActivitDetailActivity.class).getIntExtra("id", 0));
        ActivitDetailActivity ended = detail(4);
        await("已结束", () -> text(ended, R.id.btn_bottom));
    }

    @Test
    public void joiningMarksTheActivityJoined() {
        newUser("secret1");
        ActivitDetailActivity d = detail(2);
        await("参加活动", () -> text(d, R.id.btn_bottom));
        // The count label ends in "/". Stripping it gives the joined count, e.g. "12/" gives 12,
        // and after joining the label must read one more.
        int joined = Integer.parseInt(text(d, R.id.txt_actual_num_activit_detail).replace("/", ""));
        d.findViewById(R.id.btn_bottom).performClick();
        Intent request = started(d, JoinActivityActivity.class);
        JoinActivityActivity join = open(JoinActivityActivity.class, request);
        // Submitting is disabled until the form is filled in.
        assertFalse(join.findViewById(R.id.btn_bottom).isEnabled());
        type(join, R.id.edit_name, "张三");
        type(join, R.id.edit_phone, newPhone());
        join.findViewById(R.id.btn_bottom).performClick();
        idleUntil(join::isFinishing, 10000);
        // The join result is handed back by hand. The detail screen must switch its button without
        // being reopened.
        shadowOf(d).receiveResult(request, Activity.RESULT_OK, shadowOf(join).getResultIntent());
        assertEquals("已参加", text(d, R.id.btn_bottom));
        // A newly opened detail screen must read the joined state and the higher count from the
        // server.
        ActivitDetailActivity again = detail(2);
        await("已参加", () -> text(again, R.id.btn_bottom));
        assertEquals((joined + 1) + "/", text(again, R.id.txt_actual_num_activit_detail));
    }

    @Test
    public void joiningNeedsAValidPhoneAndJoiningOrPostingALogin() {
        newUser("secret1");
        ActivitDetailActivity d = detail(1);
        await("参加活动", () -> text(d, R.id.btn_bottom));
        d.findViewById(R.id.btn_bottom).performClick();
        JoinActivityActivity join = open(JoinActivityActivity.class, started(d, JoinActivityActivity.class));
        type(join, R.id.edit_name, "张三");
        // A five-digit phone is refused with a toast and the form stays open. A reopened detail
        // still offers joining, so nothing was recorded.
        type(join, R.id.edit_phone, "12345");
        join.findViewById(R.id.btn_bottom).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertFalse(join.isFinishing());
        ActivitDetailActivity again = detail(1);
        await("参加活动", () -> text(again, R.id.btn_bottom));

        // With uid 0, both the join button and the add-photo button must show the login toast,
        // start LoginActivity and finish the detail screen.
        App.Companion.setSUid(0);
        for (int button : new int[]{R.id.btn_bottom, R.id.ll_add}) {
            ActivitDetailActivity out = detail(1);
            out.findViewById(button).performClick();
            assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
            started(out, LoginActivity.class);
            assertTrue(out.isFinishing());
        }
    }

    /** Takes a photo as a camera app would: a picture in the file CropImageUtil handed over, then RESULT_OK. */
    static void takePhoto(PostPhotosActivity post, int seed) throws Exception {
        // The item count is taken first, so the wait below ends on exactly one new photo.
        RecyclerView grid = post.findViewById(R.id.recycler);
        int before = grid.getAdapter().getItemCount();
        // The last child of the grid is taken as the add tile.
        grid.getChildAt(grid.getChildCount() - 1).performClick(); // the add tile
        ShadowDialog.getLatestDialog().findViewById(R.id.photo).performClick();
        Intent camera = shadowOf(post).getNextStartedActivity();
        // A 1600×1200 picture. Red is random per seed, green is the seed itself and blue is 100,
        // so different seeds give different photos. The seeds used (10–30) stay within a colour
        // channel's 0–255 range.
        int[] px = new int[1600 * 1200];
        Random r = new Random(seed);
        for (int i = 0; i < px.length; i++) px[i] = Color.rgb(r.nextInt(256), seed, 100);
        Bitmap b = Bitmap.createBitmap(px, 1600, 1200, Bitmap.Config.ARGB_8888);
        // The file is written before the result is delivered. The screen gets RESULT_OK with no
        // data intent and has to find the picture in this file.
        try (FileOutputStream out = new FileOutputStream(new File(post.getCacheDir(), "camera.jpg"))) { b.compress(Bitmap.CompressFormat.JPEG, 95, out); }
        shadowOf(post).receiveResult(camera, Activity.RESULT_OK, null);
        // Waits up to fifteen seconds for the grid to grow by one.
        idleUntil(() -> grid.getAdapter().getItemCount() == before + 1, 15000);
    }

    /**
     * Opens the post screen from the detail's add button, takes one photo per seed, types the
     * caption and submits. It then waits for the screen to finish and checks the success toast.
     */
    static void post(ActivitDetailActivity d, String content, int... seeds) throws Exception {
        d.findViewById(R.id.ll_add).performClick();
        PostPhotosActivity post = open(PostPhotosActivity.class, started(d, PostPhotosActivity.class));
        for (int s : seeds) takePhoto(post, s);
        type(post, R.id.edit_content, content);
        post.findViewById(R.id.btn_bottom).performClick();
        idleUntil(post::isFinishing, 10000);
        assertEquals("发布照片成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void postedPhotosShowOnTheWall() throws Exception {
        // Camera and storage permissions are granted to the whole application up front.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
        String nickname = newUser("secret1").getNickname();
        ActivitDetailActivity d = detail(3);
        await("版画收藏沙龙", () -> text(d, R.id.txt_title_activit_detail));
        post(d, "第一组", 10, 20);
        post(d, "第二组", 30);
        // The wall lists the newest post first, so index 1 is "第一组" with its two photos. Each
        // stored photo must be 800 pixels wide, down from the 1600 taken.
        List<PhotoWallstBean> wall = AppService.Companion.getHttpApi().fetchPhotoWalls(3, 0, 15).toBlocking().first();
        assertEquals(2, wall.size());
        for (String url : wall.get(1).getPhoto().split(",")) { // stored on the stand-in, scaled down by the compression
            try (InputStream in = new URL(url).openStream()) { assertEquals(800, BitmapFactory.decodeStream(in).getWidth()); }
        }

        ActivitDetailActivity again = detail(3);
        RecyclerView strip = again.findViewById(R.id.recycler_photo_wall);
        // The strip may have no adapter yet, which counts as 0. Three photos are expected in all.
        await(3, () -> strip.getAdapter() == null ? 0 : strip.getAdapter().getItemCount());
        strip.getChildAt(0).performClick();
        PhotoWallActivity shown = open(PhotoWallActivity.class, started(again, PhotoWallActivity.class));
        await(true, () -> texts(shown).containsAll(List.of("第二组", "第一组", nickname)));
        List<NineGridImageView> grids = all(shown.getWindow().getDecorView(), NineGridImageView.class);
        // The newest post's grid holds one image, the older post's grid two.
        assertEquals(List.of(1, 2), List.of(grids.get(0).getChildCount(), grids.get(1).getChildCount()));
    }

    @Test
    public void postingWithoutAPhotoIsRefused() {
        newUser("secret1");
        // Opened straight with activity id 3 and no photo taken.
        PostPhotosActivity post = open(PostPhotosActivity.class, new Intent().putExtra("id", 3));
        type(post, R.id.edit_content, "没有照片");
        post.findViewById(R.id.btn_bottom).performClick();
        assertEquals("请上传照片", ShadowToast.getTextOfLatestToast());
        assertFalse(post.isFinishing());
    }

    @Test
    public void myActivitiesListJoinedAndEnded() throws Exception {
        int uid = newUser("secret1").getId();
        // Activities 1 and 2 are joined through the API, not the UI.
        for (int id : new int[]{1, 2}) AppService.Companion.getHttpApi().postUserJoin(id, uid, "张三", newPhone()).toBlocking().first();
        // Activity 1 ends: the stand-in keeps the real clock, so its end time is moved instead (and put back).
        Field seed = server.store().getClass().getDeclaredField("seed");
        // The store's private "seed" JSON is read by reflection; its first "activities" entry is
        // changed in place.
        seed.setAccessible(true);
        JsonObject first = ((JsonObject) seed.get(server.store())).getAsJsonArray("activities").get(0).getAsJsonObject();
        long end = first.get("endTime").getAsLong();
        // An end time one second in the past makes the activity count as ended. The finally block
        // writes the old value back so later tests see the data unchanged.
        first.addProperty("endTime", System.currentTimeMillis() - 1000);
        try {
            View mine = tab(launch(), R.id.rl_mine);
            mine.findViewById(R.id.rl_activit).performClick();
            MyActivitActivity my = open(MyActivitActivity.class, started((Activity) mine.getContext(), MyActivitActivity.class));
            ViewPager pager = my.findViewById(R.id.viewpager);
            // Page 0 lists joined activities and page 1 ended ones, so the activity whose end was
            // moved appears on both.
            View joined = pageOf(pager, 0);
            await(List.of("水彩的光与色", "湖山四季——林远山个展"), () -> titles(joined));
            View ended = pageOf(pager, 1);
            await(List.of("湖山四季——林远山个展"), () -> titles(ended));
        } finally {
            first.addProperty("endTime", end);
        }
    }
}
