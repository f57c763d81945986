/*
 * Checks two Mine entries. One is the follow list, split into painter, painting and course tabs.
 * The other is the points page with its log of points spent on courses. The follow test follows
 * six (itemType, itemId) pairs and unfollows one, then checks which names each tab shows and which
 * it hides.
 */
package com.milavan.yide.mine;

import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.MyFollowActivity;
import com.milavan.yide.ui.activity.MyPointActivity;
import java.util.List;
import org.junit.Test;
import top.sydedor.core.model.pojo.User;

public class FollowPointTest extends MineBase {

    /** J54: followed painters, paintings and courses, one tab each. */
    @Test
    public void myFollowsByKind() {
        User u = newUser("123456");
        for (int[] f : new int[][]{{1, 1}, {1, 2}, {1, 3}, {2, 1}, {2, 4}, {3, 2}})   // itemType, itemId
            api().postFollow(f[0], f[1], u.getId()).toBlocking().first();
        // This leaves itemType 1 with ids 1 and 2, and the first tab must then not show "Henri
        // Morel".
        api().postUnfollow(1, 3, u.getId()).toBlocking().first();
        mine();
        MyFollowActivity follow = tapMine(R.id.rl_follow, MyFollowActivity.class);
        String[][] shown = {{"林远山", "苏晚晴"}, {"西湖晨雾", "雨后龙井"}, {"看懂当代水彩"}};
        String[] notShown = {"Henri Morel", "城市之光", "油画写生入门"};
        for (int i = 0; i < 3; i++) {
            tapText(follow.findViewById(R.id.tab), List.of("艺术家", "画作", "课程").get(i));
            Fragment tab = follow.getFragments().get(i);
            List<String> want = List.of(shown[i]);
            // A tab's view can be null until that tab has been selected.
            idleUntil(() -> tab.getView() != null && texts(tab.getView()).containsAll(want), 10000);
            assertFalse(texts(tab.getView()).contains(notShown[i]));
        }
    }

    /** J55: the points left and the log of points spent on courses. */
    @Test
    public void myPointsAndTheirLog() {
        User u = newUser("123456");
        server.store().user(u.getId()).points = 700;
        for (int course : new int[]{1, 3})
            api().postOrder(api().postCourseOrder(u.getId(), course).toBlocking().first().getOrderId(), 3, "").toBlocking().first();
        mine();
        MyPointActivity points = tapMine(R.id.rl_points, MyPointActivity.class);
        // The user starts with 700 points and spends 200 and 300, so "200" remains.
        idleUntil(() -> text(points, R.id.txt_total_num).equals("200") && texts(points).containsAll(List.of(
                "兑换课程《油画写生入门》", "-200", "兑换课程《版画收藏指南》", "-300", "支付方式：积分余额")), 10000);
    }
}
