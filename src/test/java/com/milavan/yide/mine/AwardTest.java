/*
 * Seeds four inviters with falling invitee counts and opens the award screen as a fifth user. It
 * checks the top-three header, then the painter and painting promotion tabs, and then the ranking
 * board below the top three. Tapping a promoted painter opens a share dialog, which closes once a
 * channel is chosen.
 */
package com.milavan.yide.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.AwardActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import top.sydedor.core.model.pojo.User;

public class AwardTest extends MineBase {

    /** J56: the top three inviters, the board below them, and the painters / paintings to promote (a tap opens the share dialog). */
    @Test
    public void referralRankingsAndPromotions() {
        String[] names = {"推广王", "推广李", "推广赵", "推广钱"};
        for (int i = 0; i < names.length; i++) {
            User inviter = newUser("123456");
            server.store().user(inviter.getId()).nickname = names[i];
            // Inviter i gets 12 - i invitees: 推广王 12, 推广李 11, 推广赵 10 and 推广钱 9, and these counts
            // set the ranking order.
            for (int k = 0; k < 12 - i; k++) DistributionTest.invitee(inviter, names[i] + "的朋友" + k);
        }
        newUser("123456");
        mine();
        AwardActivity award = tapMine(R.id.rl_award, AwardActivity.class);
        // The wait is on the third name, so all three header names have loaded before the first
        // two are read.
        idleUntil(() -> text(award, R.id.name_3).equals("推广赵"), 10000);
        assertEquals(List.of("推广王", "推广李"), List.of(text(award, R.id.name_1), text(award, R.id.name_2)));
        idleUntil(() -> texts(award.getFragments().get(0).getView()).containsAll(List.of("林远山", "苏晚晴")), 10000);
        tapText(award.getFragments().get(0).getView(), "苏晚晴");
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.ll_wechat).performClick();
        assertEquals("wx", toast());
        assertFalse(share.isShowing());

        tapText(award.findViewById(R.id.tab), "推广作品");
        idleUntil(() -> texts(award.getFragments().get(1).getView()).containsAll(List.of("西湖晨雾", "城市之光")), 10000);
        tapText(award.findViewById(R.id.tab), "获奖排行榜");
        // The board tab's view can be null until its tab is selected. 推广钱 should show there as
        // rank "4".
        idleUntil(() -> award.getFragments().get(2).getView() != null && texts(award.getFragments().get(2).getView()).containsAll(List.of("4", "推广钱")), 10000);
        // Inviters in the header are not repeated in the board list.
        assertFalse(texts(award.getFragments().get(2).getView()).contains("推广王"));
    }
}
