/*
 * Registers two users with one inviter's code and gives one of them an unpaid order and a paid
 * order. It then walks the distribution list, that partner's order detail and the remark editor.
 * invitee registers through the api with a fresh phone, the SMS code the server recorded and the
 * parent's id as invite code. Offline, the remark tap is refused. Online, the edited remark is
 * saved on the server and replaces the nickname in the list.
 */
package com.milavan.yide.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.DistributionDetailActivity;
import com.milavan.yide.ui.activity.EditActivity;
import com.milavan.yide.ui.activity.MyDistributionActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import top.sydedor.core.model.pojo.User;

public class DistributionTest extends MineBase {

    /** A user who registers with `parent`'s invite code. */
    static User invitee(User parent, String nickname) {
        String phone = newPhone();
        // The code must be sent before register, because server.smsCode reads the code stored for
        // this phone.
        api().sendCode(phone, 0).toBlocking().first();
        User u = api().register(phone, server.smsCode(phone, 0), "123456", "test", 0, "" + parent.getId()).toBlocking().first();
        server.store().user(u.getId()).nickname = nickname;
        return u;
    }

    /** J52 + J53: the users who registered with my invite code, one's orders, and a new remark for them (offline: refused). */
    @Test
    public void partnersTheirOrdersAndARemark() {
        User me = newUser("123456");
        User b = invitee(me, "小白");
        invitee(me, "小陈");
        api().buyPainting(b.getId(), 4, 1, 2).toBlocking().first();
        // Setting status 1 on the stored row marks this second order paid; the first order stays
        // unpaid.
        row("orders", api().buyPainting(b.getId(), 1, 1, 3).toBlocking().first().getOrderId()).addProperty("status", 1);
        mine();
        ActivityController<MyDistributionActivity> listc = openMine(R.id.ll_distribution, MyDistributionActivity.class);
        MyDistributionActivity list = listc.get();
        idleUntil(() -> texts(list).containsAll(List.of("小白", "小陈")), 10000);
        tapText(list.findViewById(R.id.recycler), "小白");
        DistributionDetailActivity detail = next(list, DistributionDetailActivity.class).get();
        // Each order row shows the painting, its amount and its paid state.
        idleUntil(() -> texts(detail).containsAll(List.of("雨后龙井", "￥ 100.0", "未支付", "西湖晨雾", "￥ 300.0", "已支付")), 10000);

        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be restored. A null active network makes the app
        // see no connection.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        detail.findViewById(R.id.txt_note).performClick();
        assertEquals("请连接网络哦", toast());
        // Offline, no editor screen is started.
        assertNull(shadowOf(detail).getNextStartedActivity());
        shadowOf(cm).setActiveNetworkInfo(online);

        EditActivity edit = openForResult(detail, R.id.txt_note, EditActivity.class);
        assertEquals("修改备注", text(edit, R.id.txt_title));
        // The trailing space is typed on purpose: the remark is shown and stored as "老同学", without
        // it.
        type(edit, R.id.edit, "老同学 ");
        edit.findViewById(R.id.txt_confirm).performClick();
        giveBack(detail, edit);
        // The detail shows the new name straight from the result, before the save toast arrives.
        assertEquals("老同学", text(detail, R.id.txt_name));
        idleUntil(() -> "备注修改成功".equals(toast()), 10000);
        assertEquals("老同学", server.store().user(b.getId()).remark);
        // Pausing and resuming the list makes it reload, so the remark replaces 小白.
        listc.pause().resume();
        idleUntil(() -> texts(list).containsAll(List.of("老同学", "小陈")) && !texts(list).contains("小白"), 10000);
    }
}
