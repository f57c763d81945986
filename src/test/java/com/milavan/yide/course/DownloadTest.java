/*
 * Runs real FileDownloader downloads from the test server and checks the episode rows, the two-tab
 * downloads screen and the database records. Before each test the three download tables are
 * emptied and the downloader is rebuilt with a connection that the shared latch can hold back,
 * keeping a download running while screens change. Files on disk are compared byte for byte with
 * what the server sends.
 */
package com.milavan.yide.course;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.milavan.yide.R;
import com.milavan.yide.core.AppConstant;
import com.milavan.yide.model.service.ModelHelper;
import com.milavan.yide.ui.activity.CourseDetailActivity;
import com.milavan.yide.ui.activity.DownloadListActivity;
import com.milavan.yide.ui.activity.MyCourseActivity;
import com.milavan.yide.ui.activity.PlayVideoActivity;
import com.milavan.yide.ui.adapter.CourseListAdapter;
import com.milavan.yide.ui.adapter.DownloadedAdapter;
import com.milavan.yide.ui.adapter.DownloadingAdapter;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.concurrent.CountDownLatch;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import top.sydedor.core.AppService;
import top.sydedor.core.model.dao.DaoSession;
import top.sydedor.core.model.pojo.Download;
import top.sydedor.core.model.pojo.Downloaded;
import top.sydedor.core.model.pojo.Downloading;

/** J33 download an episode, J34 the downloads screen, N5 the download records. */
public class DownloadTest extends CourseBase {
    /** While set, downloads stall after connecting, as on a slow network (test double of the connection). */
    static volatile CountDownLatch stall;

    /**
     * Overrides the base setup, so JUnit runs only this method; the base binding is therefore
     * called explicitly as the last step, after the downloader is set up anew.
     */
    @Before @Override
    public void downloadService() throws Exception {
        // Cleared first so a latch from an earlier test cannot hold back this test's downloads.
        stall = null;
        // a new phone: no download records yet
        waitForServices();
        DaoSession db = AppService.Companion.getDbHelper().getDaoSession();
        db.getDownloadDao().deleteAll();
        db.getDownloadingDao().deleteAll();
        db.getDownloadedDao().deleteAll();
        // Each connection reads the latch once into a local; while it is set, the download thread
        // waits before reading the body, and an interrupt becomes an IOException so the download
        // fails rather than hangs.
        FileDownloader.setupOnApplicationOnCreate(RuntimeEnvironment.getApplication()).connectionCreator(url ->
                new FileDownloadUrlConnection(url) {
                    @Override public InputStream getInputStream() throws IOException {
                        CountDownLatch gate = stall;
                        try { if (gate != null) gate.await(); } catch (InterruptedException e) { throw new IOException(e); }
                        return super.getInputStream();
                    }
                }).commit();
        super.downloadService();
    }

    /**
     * Releases a latch a test left set, so a download thread still waiting can finish.
     */
    @After
    public void openTheNetwork() {
        if (stall != null) stall.countDown();
    }

    /**
     * Bytes the server sends for this URL, read directly, to compare with the downloaded file.
     */
    static byte[] served(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) { return in.readAllBytes(); }
    }

    static String status(View row) { return ((TextView) row.findViewById(R.id.txt_status)).getText().toString(); }

    /** Taps fl_download on the episode's row and waits until the row says the download is done. */
    static Download download(CourseDetailActivity a, String episode, int itemId) throws Exception {
        // The row is looked up again on each poll, since the list may rebind its rows while the
        // download runs.
        click(row(byText(a, episode)).findViewById(R.id.fl_download));
        waitFor(() -> "完成".equals(status(row(byText(a, episode)))), 20000);
        // The first record for the episode must carry its name and a file equal to the served
        // bytes, and exactly one in-progress record must exist for it.
        Download d = ModelHelper.INSTANCE.fetchDownloadByItemId(itemId).get(0);
        assertEquals(episode, d.getName());
        assertArrayEquals(served(d.getUrl()), Files.readAllBytes(Paths.get(d.getPath())));
        assertEquals(1, ModelHelper.INSTANCE.fetchDownloadingByItemId(itemId).size());
        return d;
    }

    @Test
    public void anEpisodeDownloadsOnlyAfterTheExchange() throws Exception {
        // Only course 3 is bought, so course 2's episode is refused with a toast and no record is
        // written.
        buyer(3);
        CourseDetailActivity notBought = openCourse(2, "透明与留白");
        click(row(byText(notBought, "透明与留白")).findViewById(R.id.fl_download));
        assertEquals("请先兑换课程", ShadowToast.getTextOfLatestToast());
        assertTrue(ModelHelper.INSTANCE.fetchDownloadByItemId(201).isEmpty());
        leave(notBought);

        CourseDetailActivity a = openCourse(3, "什么是版次");
        // Once course 3 is bought, both a free episode (301) and a paid one (302) download, each
        // from its own video URL.
        Download free = download(a, "什么是版次", 301);
        assertEquals(server.baseUrl() + "video/course-3-1.mp4", free.getUrl());
        Download paid = download(a, "如何保存版画", 302);
        assertEquals(server.baseUrl() + "video/course-3-2.mp4", paid.getUrl());
    }

    @Test
    public void theDownloadsScreenPausesStartsAndPlaysFinishedEpisodesOffline() throws Exception {
        buyer(1);
        CourseDetailActivity detail = openCourse(1, "工具与调色");
        download(detail, "工具与调色", 101);
        // then the network stalls, so the next download is still running when the screen is left
        stall = new CountDownLatch(1);
        click(row(byText(detail, "构图")).findViewById(R.id.fl_download));
        waitFor(() -> "暂停".equals(status(row(byText(detail, "构图")))), 10000);
        leave(detail);

        MyCourseActivity mine = myCourses();
        waitFor(() -> byText(mine, "油画写生入门") != null, 10000);
        click(mine.findViewById(R.id.img_download));
        Intent toList = next(mine);
        ActivityController<DownloadListActivity> list = Robolectric.buildActivity(DownloadListActivity.class, toList).setup().visible();
        DownloadListActivity l = list.get();
        // Fragment 0 holds the finished downloads and fragment 1 the running ones, as the wait
        // below relies on.
        View downloaded = l.getSupportFragmentManager().getFragments().get(0).getView();
        View downloading = l.getSupportFragmentManager().getFragments().get(1).getView();
        // the finished one moves to 已缓存; the other one runs on in 缓存中
        waitFor(() -> byText(downloaded, "工具与调色") != null && byText(downloading, "工具与调色") == null
                && byText(downloading, "构图") != null && byText(downloading, "正在下载") != null, 10000);
        // Pausing all shows 开始下载; the latch is opened only afterwards, so resuming is what lets 构图
        // complete.
        click(byText(downloading, "全部暂停"));
        waitFor(() -> byText(downloading, "开始下载") != null, 10000);

        stall.countDown();
        click(byText(downloading, "全部开始"));
        // the finished download leaves 缓存中 for 已缓存
        waitFor(() -> byText(downloading, "构图") == null && byText(downloaded, "构图") != null, 20000);
        assertTrue(byText(downloaded, "工具与调色") != null);
        // With both done, no in-progress task is left, and the finished file for item 102 matches
        // the served bytes.
        assertTrue(ModelHelper.INSTANCE.fetchDownloadingTasks().isEmpty());
        Downloaded d = ModelHelper.INSTANCE.fetchDownloadedByItemId(102).get(0);
        assertArrayEquals(served(d.getResource()), Files.readAllBytes(Paths.get(d.getPath())));

        // N5: the records outlive the screen; the finished episode plays from its file
        leave(list);
        // A new screen from the same intent must list 构图 again from the stored records; tapping it
        // opens the player with the file path as extra and as what is played.
        DownloadListActivity again = Robolectric.buildActivity(DownloadListActivity.class, toList).setup().visible().get();
        waitFor(() -> byText(again, "构图") != null, 10000);
        click(row(byText(again, "构图")));
        Intent play = next(again);
        assertEquals(d.getPath(), play.getStringExtra(AppConstant.INSTANCE.getPATH()));
        assertEquals(d.getPath(), playing(Robolectric.buildActivity(PlayVideoActivity.class, play).setup().visible().get()));
    }

    /** J33: an episode row recycled from a downloaded episode to another shows the other one's state. */
    @Test
    public void aRecycledEpisodeRowShowsItsOwnEpisode() throws Exception {
        buyer(1);
        CourseDetailActivity a = openCourse(1, "工具与调色");
        Download done = download(a, "工具与调色", 101);
        View shown = row(byText(a, "工具与调色"));
        RecyclerView list = (RecyclerView) shown.getParent();
        CourseListAdapter.ViewHolder holder = (CourseListAdapter.ViewHolder) list.getChildViewHolder(shown);
        assertEquals(done.getId().intValue(), holder.getMId());
        // Rebinding the download's holder at position 1 must reset its id from the download's id
        // to 0 and its status to 下载.
        list.getAdapter().onBindViewHolder(holder, 1);                           // scrolled onto an episode not downloaded
        assertEquals(0, holder.getMId());
        assertEquals("下载", status(holder.itemView));
    }

    /** J34: rows of 缓存中 that finish one after another each move their own record; a file gone is not made again. */
    @Test
    public void downloadsFinishingOneAfterAnotherMoveTheirOwnRows() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().visible().get();
        FrameLayout parent = new FrameLayout(host);
        host.setContentView(parent);
        ArrayList<Downloading> rows = new ArrayList<>();
        // Three in-progress records with ids and item ids 1 to 3, named 第1集 to 第3集, which the
        // adapter's row list shares.
        for (long id = 1; id <= 3; id++) {
            Downloading d = new Downloading(id, 1, null, null, null, (int) id, "第" + id + "集", 100);
            ModelHelper.INSTANCE.addDownloadingTask(d);
            rows.add(d);
        }
        DownloadingAdapter adapter = new DownloadingAdapter(host, rows);
        DownloadingAdapter.ViewHolder first = adapter.onCreateViewHolder(parent, 0), third = adapter.onCreateViewHolder(parent, 0);
        parent.addView(first.itemView);
        parent.addView(third.itemView);
        // The first row finishes at position 0; once it is removed, record 3 moves from position 2
        // to 1, so its holder is bound there before finishing.
        first.update(1, 0);
        first.updateDownloaded();
        settle();
        third.update(3, 1);                                                      // bound again at its new position
        third.updateDownloaded();
        // A second completion for the same row must neither add another finished record nor remove
        // a different row.
        third.updateDownloaded();                                                // the task also reported completion
        settle();
        // Only record 2 is left, in the list and as an in-progress record, and record 3 has
        // exactly one finished record.
        assertEquals(List.of("第2集"), rows.stream().map(Downloading::getName).collect(Collectors.toList()));
        assertEquals(1, ModelHelper.INSTANCE.fetchDownloadedByItemId(3).size());
        assertEquals(1, ModelHelper.INSTANCE.fetchDownloadingByItemId(2).size());

        File gone = new File(host.getCacheDir(), "gone.mp4");
        // Sizing a file that does not exist returns an empty string and does not create the file.
        assertEquals("", new DownloadedAdapter(host, new ArrayList<>()).getSize(gone.getPath()));
        assertFalse(gone.exists());
    }
}
