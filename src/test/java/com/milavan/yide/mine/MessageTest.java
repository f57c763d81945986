/*
 * Gives a new user an order and delivers a push, then checks that the Mine tab dot and the bottom
 * bar dot both appear. Opening messages hides both dots. The two messages are listed and end as
 * status 1 on the server.
 */
package com.milavan.yide.mine;

import static org.junit.Assert.assertEquals;

import android.view.View;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.MessageActivity;
import com.umeng.message.PushAgent;
import com.umeng.message.entity.UMessage;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import top.sydedor.core.model.pojo.Message;
import top.sydedor.core.model.pojo.User;

public class MessageTest extends MineBase {

    /** J44: a push shows both red dots; the Mine tab's messages entry clears them, lists the messages and marks them read. */
    @Test
    public void messagesAreListedAndMarkedRead() {
        User u = newUser("123456");
        // The order adds "订单已生成" next to the welcome message, so the user has exactly two
        // messages.
        api().buyPainting(u.getId(), 1, 1, 2).toBlocking().first();
        mine();
        // An empty UMessage is enough to make both dots appear.
        PushAgent.getInstance(RuntimeEnvironment.getApplication()).deliver(new UMessage());
        View barDot = main.findViewById(R.id.rl_mine).findViewById(R.id.dot), mineDot = mine.getView().findViewById(R.id.dot);
        idleUntil(() -> mineDot.getVisibility() == View.VISIBLE && barDot.getVisibility() == View.VISIBLE, 10000);

        MessageActivity messages = tapMine(R.id.ll_message, MessageActivity.class);
        // The dots are checked right away, without waiting, and must be INVISIBLE rather than
        // GONE.
        assertEquals(List.of(View.INVISIBLE, View.INVISIBLE), List.of(mineDot.getVisibility(), barDot.getVisibility()));
        idleUntil(() -> texts(messages).containsAll(List.of("欢迎加入艺得", "订单已生成")), 10000);
        idleUntil(() -> {
            List<Message> l = api().getMessages(u.getId(), 15, 0).toBlocking().first();
            return l.size() == 2 && l.stream().allMatch(m -> m.getStatus() == 1);
        }, 10000);
    }
}
