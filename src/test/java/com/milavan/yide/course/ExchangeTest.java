/*
 * Exchanges courses for points through the detail and exchange screens, then checks the points on
 * the test server, the unlocked episodes and the bought-courses list. Points are set on the server
 * directly, and each exchange screen is opened from the detail screen's exchange button, so the
 * course id it is handed is checked too.
 */
package com.milavan.yide.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import com.milavan.yide.R;
import com.milavan.yide.core.AppConstant;
import com.milavan.yide.ui.activity.CourseDetailActivity;
import com.milavan.yide.ui.activity.ExchangeCourseActivity;
import com.milavan.yide.ui.activity.MyCourseActivity;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import top.sydedor.core.AppService;
import top.sydedor.core.model.pojo.User;

/** J32 exchange a course for points, J35 my courses. */
public class ExchangeTest extends CourseBase {

    /** The exchange screen as CourseDetail's txt_exchange_1 opens it, with the points shown. */
    static ExchangeCourseActivity exchangeScreen(CourseDetailActivity a, int courseId, String mine) {
        // The intent must carry the course id; 0 means it is missing.
        click(a.findViewById(R.id.txt_exchange_1));
        Intent i = next(a);
        assertEquals(courseId, i.getIntExtra(AppConstant.INSTANCE.getID(), 0));
        ExchangeCourseActivity e = Robolectric.buildActivity(ExchangeCourseActivity.class, i).setup().visible().get();
        // Waits until the user's points reach the screen, since the values checked after it depend
        // on them.
        idleUntil(() -> text(e, R.id.my_integral).equals(mine), 10000);
        return e;
    }

    /**
     * Sleeps 1600 ms of real time, not looper time, before a confirm tap.
     */
    static void waitOutFastClickGuard() {
        try { Thread.sleep(1600); } catch (InterruptedException e) { throw new RuntimeException(e); }
    }

    @Test
    public void anExchangeNeedsEnoughPointsAndThenUnlocksThePaidEpisodes() {
        User u = newUser("pw1234");
        CourseDetailActivity a = openCourse(2, "透明与留白");
        ExchangeCourseActivity poor = exchangeScreen(a, 2, "0");
        assertEquals("120", text(poor, R.id.course_integral));
        // Course 2 costs 120, so 0 points leave -120; the confirm is refused with a toast while
        // the screen stays open and the course stays unpaid.
        assertEquals("-120", text(poor, R.id.remain_integral));
        waitOutFastClickGuard();
        click(poor.findViewById(R.id.txt_confirm));
        assertEquals("积分不足，兑换失败", ShadowToast.getTextOfLatestToast());
        assertFalse(poor.isFinishing());
        assertEquals(0, AppService.Companion.getHttpApi().fetchVideoIntro(2, u.getId()).toBlocking().first().getPay());

        server.store().user(u.getId()).points = 500;
        ExchangeCourseActivity rich = exchangeScreen(a, 2, "500");
        // 500 - 120 = 380; a confirmed exchange closes the screen and the server keeps 380.
        assertEquals("380", text(rich, R.id.remain_integral));
        waitOutFastClickGuard();
        click(rich.findViewById(R.id.txt_confirm));
        idleUntil(rich::isFinishing, 10000);
        assertEquals(380, server.store().user(u.getId()).points);
        // The still-open detail screen updates to bought, unlocks the paid episode's video, and
        // answers a second exchange tap with a toast.
        assertEquals("已兑换", text(a, R.id.txt_exchange_1));
        idleUntil(() -> byText(a, "名作赏析") != null, 10000);
        click(row(byText(a, "名作赏析")));
        assertEquals(server.baseUrl() + "video/course-2-2.mp4", playing(a));
        click(a.findViewById(R.id.txt_exchange_1));
        assertEquals("您已购买本课程", ShadowToast.getTextOfLatestToast());

        // a second course, bought the same way, is shown as bought when opened again
        leave(a);
        CourseDetailActivity oil = openCourse(1, "工具与调色");
        ExchangeCourseActivity e = exchangeScreen(oil, 1, "380");
        waitOutFastClickGuard();
        click(e.findViewById(R.id.txt_confirm));
        idleUntil(e::isFinishing, 10000);
        // Course 1 costs 200 here: 380 - 200 = 180.
        assertEquals(180, server.store().user(u.getId()).points);
        leave(oil);
        assertEquals("已兑换", text(openCourse(1, "工具与调色"), R.id.txt_exchange_1));
    }

    @Test
    public void myCoursesListsTheBoughtCourses() {
        buyer(1, 2);
        MyCourseActivity mine = myCourses();
        idleUntil(() -> byText(mine, "油画写生入门") != null && byText(mine, "看懂当代水彩") != null, 10000);
        // Course 3 was never bought, so it must not appear.
        assertNull(byText(mine, "版画收藏指南"));
    }
}
