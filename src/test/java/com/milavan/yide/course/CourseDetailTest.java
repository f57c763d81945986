/*
 * Exercises the course detail screen against the test server: a free episode playing versus a
 * locked one, following and unfollowing, the redirects to login when signed out, a screen given an
 * unknown id, and the presenter's error tip. Server state is read through blocking calls on the
 * HTTP API, and each opened screen is left before the next one is opened.
 */
package com.milavan.yide.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import com.milavan.yide.R;
import com.milavan.yide.core.App;
import com.milavan.yide.core.AppConstant;
import com.milavan.yide.ui.activity.CourseDetailActivity;
import com.milavan.yide.ui.activity.LoginActivity;
import com.milavan.yide.ui.mvpview.CourseListMvpView;
import com.milavan.yide.ui.presenter.CourseListPresenter;
import java.util.ArrayList;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import top.sydedor.core.AppService;
import top.sydedor.core.model.pojo.CourseListBean;
import top.sydedor.core.model.pojo.CoursesBean;
import top.sydedor.core.model.pojo.User;

/** J30 watch an episode, J31 follow a course, and the detail screen's login gates. */
public class CourseDetailTest extends CourseBase {

    /**
     * Returns the play count the server reports for one episode, scanning only the first response
     * of the list call made with 15 and 0; an episode not in it fails the test.
     */
    static int plays(int courseId, int itemId) {
        for (CourseListBean b : AppService.Companion.getHttpApi().fetchVideoList(courseId, 15, 0).toBlocking().first())
            if (b.getId() == itemId) return b.getPlayNum();
        throw new AssertionError("no item " + itemId);
    }

    @Test
    public void aFreeEpisodePlaysAndCountsAPlayWhileAPaidOneKeepsTheMask() {
        newUser("pw1234");
        // Each row holds the course id, course title, category, first free episode, that episode's
        // item id, and a paid episode.
        Object[][] courses = {{1, "油画写生入门", "名师讲堂", "工具与调色", 101, "构图"}, {2, "看懂当代水彩", "艺术鉴赏", "透明与留白", 201, "名作赏析"}};
        for (Object[] c : courses) {
            int id = (Integer) c[0], item = (Integer) c[4];
            CourseDetailActivity a = openCourse(id, (String) c[3]);
            assertEquals(c[1], text(a, R.id.txt_name));
            assertEquals("所属类别：" + c[2], text(a, R.id.txt_type));
            assertEquals("兑换课程", text(a, R.id.txt_exchange_1));
            assertTrue(texts(a).containsAll(Arrays.asList("试听课程", "兑换课程", c[5])));

            // The play is counted on the server after the tap, so the count is read first and then
            // awaited to rise by exactly one.
            int before = plays(id, item);
            click(row(byText(a, (String) c[3])));
            assertEquals(c[3], text(a, R.id.txt_name));
            assertEquals(View.GONE, a.findViewById(R.id.img_mask).getVisibility());
            assertEquals(server.baseUrl() + "video/course-" + id + "-1.mp4", playing(a));
            idleUntil(() -> plays(id, item) == before + 1, 10000);

            // Reset so that the toast read below can only come from the tap just made.
            ShadowToast.reset();
            click(row(byText(a, (String) c[5])));
            assertEquals("请先兑换课程", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, a.findViewById(R.id.img_mask).getVisibility());
            ShadowToast.reset();
            click(a.findViewById(R.id.btn_play));
            assertEquals("请先兑换课程", ShadowToast.getTextOfLatestToast());
            assertEquals(View.VISIBLE, a.findViewById(R.id.btn_play).getVisibility());
            // Closes this screen before the loop opens the next course.
            leave(a);
        }
    }

    /**
     * True when a course with this title is in the first response of the user's followed courses.
     */
    static boolean follows(int uid, String title) {
        for (CoursesBean c : AppService.Companion.getHttpApi().getFollowCourse(uid, 15, 0).toBlocking().first())
            if (c.getTitle().equals(title)) return true;
        return false;
    }

    @Test
    public void followAndUnfollowACourse() {
        User u = newUser("pw1234");
        for (Object[] c : new Object[][]{{2, "透明与留白"}, {3, "什么是版次"}}) {
            CourseDetailActivity a = openCourse((Integer) c[0], (String) c[1]);
            assertEquals("关注", text(a, R.id.txt_follow));
            click(a.findViewById(R.id.rl_follow));
            idleUntil(() -> text(a, R.id.txt_follow).equals("已关注"), 10000);
            leave(a);
        }
        // These are the titles the server gives courses 2 and 3.
        assertTrue(follows(u.getId(), "看懂当代水彩") && follows(u.getId(), "版画收藏指南"));
        CourseDetailActivity water = openCourse(2, "透明与留白");
        assertEquals("已关注", text(water, R.id.txt_follow));
        click(water.findViewById(R.id.rl_follow));
        idleUntil(() -> text(water, R.id.txt_follow).equals("关注"), 10000);
        // Unfollowing course 2 removes only it; course 3 stays followed.
        assertTrue(!follows(u.getId(), "看懂当代水彩") && follows(u.getId(), "版画收藏指南"));
    }

    @Test
    public void aLoggedOutUserIsSentToLoginToFollowShareOrExchange() {
        // Sets the app's user id to 0, the logged-out case this test covers.
        App.Companion.setSUid(0);
        CourseDetailActivity a = openCourse(1, "工具与调色");
        for (int button : new int[]{R.id.rl_follow, R.id.rl_repost}) {
            click(a.findViewById(button));
            // next consumes the started intent, so each button is checked against its own launch.
            assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        }
        assertEquals("关注", text(a, R.id.txt_follow));
        click(a.findViewById(R.id.txt_exchange_1));
        assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        // The exchange tap also closes the detail screen.
        assertTrue(a.isFinishing());
    }

    /** J30: the course screen given no course (id -100) sets nothing up and closes cleanly. */
    @Test
    public void aCourseScreenGivenNoCourseClosesCleanly() {
        Intent none = new Intent(RuntimeEnvironment.getApplication(), CourseDetailActivity.class).putExtra(AppConstant.INSTANCE.getID(), -100);
        // Runs the full lifecycle; the test passes if no step throws.
        Robolectric.buildActivity(CourseDetailActivity.class, none).setup().pause().stop().destroy();
    }

    /** J30: an episode list that the server refuses is told to the user. */
    @Test
    public void anEpisodeListThatFailsIsTold() {
        // The presenter runs without any screen; only showTipMsg records anything, and the test
        // waits for it to be called after asking for course 999.
        waitForServices();
        String[] tip = new String[1];
        CourseListPresenter presenter = new CourseListPresenter();
        presenter.attachView(new CourseListMvpView() {
            @Override public void initCourseLists(ArrayList<CourseListBean> lists) { }
            @Override public void initDownloadVideo() { }
            @Override public void showError() { }
            @Override public void hideError() { }
            @Override public void showTipMsg(String t) { tip[0] = t; }
            @Override public void autoProgress(boolean show, String msg) { }
        });
        presenter.fetchVideoList(999, 0);
        idleUntil(() -> tip[0] != null, 10000);
    }
}
