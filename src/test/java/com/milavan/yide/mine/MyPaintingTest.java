/*
 * Covers an artist's own paintings. One test lists them by approval status. The other publishes a
 * painting, checks the validation toasts, then reopens it after rejection and resubmits it. works
 * reads one user's rows from the server's works table, and the tests set "status" and "reason" on
 * those rows directly. addPhoto picks one album photo through the add tile. select opens
 * SelectActivity from a row, taps a choice and hands the result back.
 */
package com.milavan.yide.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import com.google.gson.JsonObject;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.MyPaintingActivity;
import com.milavan.yide.ui.activity.PublishActivity;
import com.milavan.yide.ui.activity.SelectActivity;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import top.sydedor.core.model.pojo.User;

public class MyPaintingTest extends MineBase {

    static List<JsonObject> works(User u) {
        // Rows are matched on their "uid" field.
        return table("works").stream().filter(w -> w.get("uid").getAsInt() == u.getId()).collect(Collectors.toList());
    }

    static View tab(MyPaintingActivity my, int i) {
        // Indexes 0, 1 and 2 are the three tabs; 1 is 已通过 and 2 is 未通过.
        return my.getFragments().get(i).getView();
    }

    /** J45: the artist's paintings, one tab per review state. */
    @Test
    public void myPaintingsByReviewState() {
        User u = verifiedUser(true);
        for (String name : new String[]{"春江", "夏荷", "秋山", "冬雪"})
            api().postPic(0, name, u.getId(), "img/painting-1-a.png", 60.0, 80.0, 1, 1, "布面油画").toBlocking().first();
        // indexOf sets 春江 to 0, 夏荷 to 1 and 秋山 to 2. 冬雪 gets -1, a status no tab here checks.
        for (JsonObject w : works(u))   // the operator's review
            w.addProperty("status", List.of("春江", "夏荷", "秋山").indexOf(w.get("name").getAsString()));
        mine();
        MyPaintingActivity my = tapMine(R.id.rl_painting, MyPaintingActivity.class);
        idleUntil(() -> texts(tab(my, 0)).contains("春江"), 10000);
        // Tab 0 lists the status-0 work only.
        assertFalse(texts(tab(my, 0)).contains("夏荷"));
        tapText(my.findViewById(R.id.tab), "已通过");
        idleUntil(() -> texts(tab(my, 1)).contains("夏荷"), 10000);
        tapText(my.findViewById(R.id.tab), "未通过");
        // The 未通过 tab lists status 2 and not the status-0 春江.
        idleUntil(() -> texts(tab(my, 2)).contains("秋山") && !texts(tab(my, 2)).contains("春江"), 10000);
    }

    /** Picks a photo from the album through the add tile; it is compressed and uploaded. */
    static void addPhoto(PublishActivity pub, int i) throws Exception {
        RecyclerView photos = pub.findViewById(R.id.recycler);
        // The list holds i photos plus the add tile, so the tile is child i.
        idleUntil(() -> photos.getChildCount() == i + 1, 10000);
        photos.getChildAt(i).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album).performClick();
        // The album choice starts a picker for a result. Its intent is answered with a small file
        // written to the cache dir.
        Intent pick = shadowOf(pub).getNextStartedActivityForResult().intent;
        File photo = new File(pub.getCacheDir(), "album-" + i + ".png");
        Files.write(photo.toPath(), ("photo " + i).getBytes());
        shadowOf(pub).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The wait is up to 15000 ms, because the photo is compressed and uploaded before the list
        // grows by one.
        idleUntil(() -> photos.getAdapter().getItemCount() == i + 2, 15000);
    }

    static void select(PublishActivity pub, int row, String choice) {
        // row is the id of the setting row on the publish screen, and the tapped choice comes back
        // through giveBack.
        SelectActivity select = openForResult(pub, row, SelectActivity.class);
        tapText(select.findViewById(R.id.recycler), choice);
        giveBack(pub, select);
    }

    /** J46: photos, name, style, material, size and description → published and listed; a rejected one is loaded again and resubmitted. */
    @Test
    public void publishAndResubmitAPainting() throws Exception {
        User u = verifiedUser(true);
        mine();
        ActivityController<MyPaintingActivity> myc = openMine(R.id.rl_painting, MyPaintingActivity.class);
        MyPaintingActivity my = myc.get();
        PublishActivity pub = openForResult(my, R.id.img_add, PublishActivity.class);
        addPhoto(pub, 0);
        addPhoto(pub, 1);
        type(pub, R.id.edit_name, "湖畔");
        select(pub, R.id.rl_style, "印象");
        type(pub, R.id.edit_length, "50");
        type(pub, R.id.edit_width, "70");
        type(pub, R.id.edit_intro, "晨光中的湖畔");
        pub.findViewById(R.id.txt_confirm).performClick();
        // With every other field filled but no material chosen, the first toast asks for material.
        assertEquals("请选择画作材质", toast());
        select(pub, R.id.rl_material, "水彩");
        // A lone "." does not count as a length.
        type(pub, R.id.edit_length, ".");
        pub.findViewById(R.id.txt_confirm).performClick();
        assertEquals("请输入画作长度", toast());
        type(pub, R.id.edit_length, "50");
        pub.findViewById(R.id.txt_confirm).performClick();
        // A successful publish finishes the screen.
        idleUntil(pub::isFinishing, 10000);
        assertEquals("画作发布成功", toast());
        JsonObject w = works(u).get(0);
        // The stored row holds the name, "2" for both 印象 and 水彩, two comma-separated covers (one
        // per uploaded photo), and edit_length stored as "height".
        assertEquals(List.of("湖畔", "2", "2", "2", "50"), List.of(w.get("name").getAsString(), w.get("style").getAsString(),
                w.get("type").getAsString(), "" + w.get("cover").getAsString().split(",").length, w.get("height").getAsString()));
        // Pausing and resuming makes the list reload and show the new work.
        myc.pause().resume();
        idleUntil(() -> texts(tab(my, 0)).contains("湖畔"), 10000);

        w.addProperty("status", 2);   // the operator rejects it
        w.addProperty("reason", "请补充细节图");
        tapText(my.findViewById(R.id.tab), "未通过");
        idleUntil(() -> texts(tab(my, 2)).contains("湖畔"), 10000);
        tapText(tab(my, 2), "湖畔");
        // Tapping a rejected row opens PublishActivity with the saved work.
        PublishActivity again = next(my, PublishActivity.class).get();
        idleUntil(() -> text(again, R.id.edit_name).equals("湖畔"), 10000);
        // The reason set on the row is shown as the first text of an alert.
        assertEquals("您的画作审核未通过\n\n原因：请补充细节图", texts(ShadowAlertDialog.getLatestDialog().getWindow().getDecorView()).get(0));
        assertEquals(List.of("印象", "水彩"), List.of(text(again, R.id.txt_style), text(again, R.id.txt_material)));
        type(again, R.id.edit_name, "湖畔晨光");
        again.findViewById(R.id.txt_confirm).performClick();
        idleUntil(again::isFinishing, 10000);
        // Resubmitting updates the same row: the new name, status back to 0, and still only one
        // work.
        assertEquals(List.of("湖畔晨光", 0, 1), List.of(w.get("name").getAsString(), w.get("status").getAsInt(), works(u).size()));
    }
}
