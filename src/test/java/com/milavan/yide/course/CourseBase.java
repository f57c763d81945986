package com.milavan.yide.course;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.milavan.yide.AppTest;
import com.milavan.yide.R;
import com.milavan.yide.core.AppConstant;
import com.milavan.yide.ui.activity.CourseDetailActivity;
import com.milavan.yide.ui.activity.MainActivity;
import com.milavan.yide.ui.activity.MyCourseActivity;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import top.sydedor.core.AppService;
import top.sydedor.core.model.pojo.User;

/** Helpers for the course screens, on a tall screen so that every episode row is laid out. */
@Config(qualifiers = "w360dp-h1400dp")
abstract class CourseBase extends AppTest {

    private static IBinder downloadBinder;

    /**
     * FileDownloader binds its download service; Robolectric answers the binding with the binder of
     * the service it created (in this process, once, before any download starts: the service lives
     * as long as the process, as a bound service would), so the real download runs against the stand-in.
     */
    @Before
    public void downloadService() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent i = new Intent(app, FileDownloadService.SeparateProcessService.class);
        if (downloadBinder == null) {
            FileDownloadService service = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, i).get();
            service.onCreate();
            downloadBinder = service.onBind(i);
        }
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(i,
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloadBinder);
    }

    /** The shown TextView with exactly this text, or null. */
    static View byText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && ((TextView) root).getText().toString().trim().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = byText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    static View byText(Activity a, String text) { return byText(a.getWindow().getDecorView(), text); }

    /** The list row that holds this view. */
    static View row(View v) {
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        return v;
    }

    static void click(View v) {
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** As AppTest.idleUntil, with the looper's clock moving on (FileDownloader hands its callbacks over 10 ms later). */
    static void waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** Lets answers that should change nothing arrive (half a second). */
    static void settle() {
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    static Intent next(Activity a) { return shadowOf(a).getNextStartedActivity(); }

    /** What the player (ExoVideoView stand-in over VideoView) was given to play. */
    static String playing(Activity a) {
        return shadowOf((VideoView) ((ViewGroup) a.findViewById(R.id.player_view)).getChildAt(0)).getVideoURIString();
    }


    /** A new logged-in user who has exchanged these courses (points given on the stand-in). */
    static User buyer(int... courses) {
        User u = newUser("pw1234");
        for (int c : courses) {
            server.store().user(u.getId()).points += 300;
            int order = AppService.Companion.getHttpApi().postCourseOrder(u.getId(), c).toBlocking().first().getOrderId();
            AppService.Companion.getHttpApi().postOrder(order, 3, "").toBlocking().first();
        }
        return u;
    }

    private static final Map<Activity, ActivityController<?>> opened = new HashMap<>();

    /**
     * Leaves the screen as Back does, once its answers are in and a moment has passed (a list's
     * 200 ms refresh-end must not come after its view is gone; the course screen stays registered
     * on the bus until it is left).
     */
    static void leave(Activity a) {
        leave(opened.remove(a));
    }

    static void leave(ActivityController<?> c) {
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        if (c != null) c.pause().stop().destroy();
    }

    @After
    public void leaveAll() {
        for (Activity a : new ArrayList<>(opened.keySet())) leave(a);
    }

    /** MyCourseActivity, reached from the Mine tab's rl_course. */
    static MyCourseActivity myCourses() {
        MainActivity main = launch();
        click(main.findViewById(R.id.rl_mine));
        click(main.getSupportFragmentManager().findFragmentByTag("4").getView().findViewById(R.id.rl_course));
        return Robolectric.buildActivity(MyCourseActivity.class, next(main)).setup().visible().get();
    }

    /** CourseDetailActivity as the course lists open it (ID), once its intro and episodes are shown. */
    static CourseDetailActivity openCourse(int id, String firstEpisode) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra(AppConstant.INSTANCE.getID(), id);
        ActivityController<CourseDetailActivity> c = Robolectric.buildActivity(CourseDetailActivity.class, i).setup().visible();
        CourseDetailActivity a = c.get();
        opened.put(a, c);
        idleUntil(() -> !text(a, R.id.txt_author).isEmpty() && byText(a, firstEpisode) != null, 10000);
        return a;
    }
}
