/*
 * Checks the Study tab and course search by driving real screens under Robolectric. studyTab taps
 * the Study tab, takes the fragment tagged "1" and waits until the three known titles show in
 * order. shown reduces a view's texts to those titles, so the tests compare ordered lists of
 * titles and ignore every other label. assertOpensCourse reads the next started screen and checks
 * that it is course detail with the expected id. The search test builds SearchCourseActivity twice
 * from one intent, so the second screen shows the history tags left by the first.
 */
package com.milavan.yide.course;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import com.milavan.yide.R;
import com.milavan.yide.core.App;
import com.milavan.yide.core.AppConstant;
import com.milavan.yide.ui.activity.CourseDetailActivity;
import com.milavan.yide.ui.activity.LoginActivity;
import com.milavan.yide.ui.activity.MainActivity;
import com.milavan.yide.ui.activity.SearchCourseActivity;
import com.milavan.yide.ui.fragment.StudyFragment;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** J28 the Study tab, J29 course search. */
public class StudyTest extends CourseBase {
    /**
     * The only course titles the tests look for; a list equal to ALL means all three are shown, in
     * this order.
     */
    static final List<String> ALL = Arrays.asList("油画写生入门", "看懂当代水彩", "版画收藏指南");

    static StudyFragment studyTab(MainActivity main) {
        click(main.findViewById(R.id.rl_study));
        // The Study page is looked up by its fragment tag "1", the same tag scheme as Main's other
        // tabs.
        StudyFragment study = (StudyFragment) main.getSupportFragmentManager().findFragmentByTag("1");
        // Waits up to 10000 ms for the first load to show every course, so callers start from the
        // full, unfiltered list.
        idleUntil(() -> shown(study.getView()).equals(ALL), 10000);
        return study;
    }

    /** The course titles shown, in order. */
    static List<String> shown(View v) {
        List<String> t = texts(v);
        // retainAll keeps the view order and any repeats, so a title drawn twice makes the list
        // differ from ALL.
        t.retainAll(ALL);
        return t;
    }

    static void assertOpensCourse(MainActivity main, int id) {
        // The course id is read under the key from AppConstant; a missing extra reads as the
        // default 0.
        Intent opened = next(main);
        assertEquals(CourseDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, opened.getIntExtra(AppConstant.INSTANCE.getID(), 0));
    }

    @Test
    public void studyTabShowsTheBannerAndEachCategorysCourses() {
        newUser("pw1234");
        MainActivity main = launch();
        StudyFragment study = studyTab(main);
        // Each pair is a category tab label and the one course that category should leave showing.
        String[][] tabs = {{"名师讲堂", "油画写生入门"}, {"艺术鉴赏", "看懂当代水彩"}, {"投资收藏", "版画收藏指南"}};
        for (String[] tab : tabs) {
            click(byText(study.getView(), tab[0]));
            // Each category must narrow the list to exactly its single title before the next tab
            // is tapped.
            idleUntil(() -> shown(study.getView()).equals(Arrays.asList(tab[1])), 10000);
        }
        // "全部" brings back all three titles, which the load-more check then builds on.
        click(byText(study.getView(), "全部"));
        idleUntil(() -> shown(study.getView()).equals(ALL), 10000);
        // the next page (offset 15) adds nothing to the three courses
        study.onLoadMore();
        settle();
        // Still 3 after the extra page, so loading more did not add the same courses twice.
        assertEquals(3, study.getCourses().size());

        click(row(byText(study.getView(), "看懂当代水彩")));
        assertOpensCourse(main, 2);
        // The banner's first child is its ViewPager; the test waits until it has built its single
        // page before tapping it.
        ViewPager banner = (ViewPager) ((ViewGroup) study.getView().findViewById(R.id.banner)).getChildAt(0);
        idleUntil(() -> banner.getChildCount() == 1, 10000);
        click(banner.getChildAt(0));
        // The banner's only page opens the same course, id 2, as the row tapped above.
        assertOpensCourse(main, 2);
    }

    @Test
    public void aLoggedOutTapOnACourseAsksForLogin() {
        // uid 0 is the logged-out state, so a course tap must lead to login instead of the course.
        App.Companion.setSUid(0);
        MainActivity main = launch();
        StudyFragment study = studyTab(main);
        click(row(byText(study.getView(), "油画写生入门")));
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
    }

    /**
     * Fills the search box and fires the keyboard's search action, the same path a user's search
     * key takes.
     */
    static void search(SearchCourseActivity a, String key) {
        EditText edit = a.findViewById(R.id.edit);
        edit.setText(key);
        edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchFindsCoursesByTitleAndKeepsTheHistory() {
        App.Companion.setSUid(0);
        MainActivity main = launch();
        click(studyTab(main).getView().findViewById(R.id.img_search));
        Intent intent = next(main);
        // The search screen is built from the intent that the search icon started, so it gets
        // exactly the extras the Study tab passed.
        ActivityController<SearchCourseActivity> c = Robolectric.buildActivity(SearchCourseActivity.class, intent).setup().visible();
        SearchCourseActivity a = c.get();
        // A lone space counts as empty, so no search runs and only the toast appears.
        search(a, " ");
        assertEquals("搜索内容不能为空", ShadowToast.getTextOfLatestToast());
        search(a, "水彩");
        idleUntil(() -> shown(a.getWindow().getDecorView()).equals(Arrays.asList("看懂当代水彩")), 10000);
        search(a, "版画");
        idleUntil(() -> shown(a.getWindow().getDecorView()).equals(Arrays.asList("版画收藏指南")), 10000);
        // Closes the first search screen before a second one is built from the same intent.
        leave(c);

        SearchCourseActivity again = Robolectric.buildActivity(SearchCourseActivity.class, intent).setup().visible().get();
        View tags = again.findViewById(R.id.tags);
        // The history lists the newest search first: "版画" was searched after "水彩", so it leads.
        assertEquals(Arrays.asList("版画", "水彩"), texts(tags).subList(0, 2));
        click(byText(tags, "水彩"));
        // Tapping a history tag reruns that search, so only the watercolour course shows and the
        // print course does not.
        idleUntil(() -> byText(again, "看懂当代水彩") != null, 10000);
        assertFalse(texts(again).contains("版画收藏指南"));
        assertEquals("水彩", again.getKey());                                   // what a pull to refresh or the next page asks for
    }
}
