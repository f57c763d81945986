/*
 * Drives a sponsorship from a painting's detail screen through the ways-of-support screen to the
 * order screen. It checks share clamping, the empty-input guard, a failed Alipay payment and what
 * that failure leaves on the server. order chains the three screens and returns the order screen
 * only after the painting's name has loaded. payFails taps the order button and waits for the
 * failure toast.
 */
package com.milavan.yide.home;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.*;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import top.sydedor.core.model.pojo.PaintingPreOrder;
import top.sydedor.core.model.pojo.User;

public class SponsorTest extends HomeBase {

    /** Sponsor way [way] (rl_1 share, rl_2 collection) of the painting's detail; returns the order screen once loaded. */
    private static OrderDetailActivity order(int paintingId, String name, int way, boolean shares) {
        PaintingDetailActivity d = detail(paintingId, name);
        d.findViewById(R.id.txt_support).performClick();
        Intent intent = next(d, WaysOfSupportActivity.class);
        // The default is the opposite of the expected value, so a missing "status" extra fails
        // here instead of passing by chance.
        assertEquals(shares, intent.getBooleanExtra("status", !shares));
        WaysOfSupportActivity ways = build(WaysOfSupportActivity.class, intent);
        // The share way rl_1 is VISIBLE only when shares are on sale; otherwise it is GONE and
        // only rl_2 is left to tap.
        assertEquals(shares ? View.VISIBLE : View.GONE, ways.findViewById(R.id.rl_1).getVisibility());
        ways.findViewById(way).performClick();
        OrderDetailActivity o = build(OrderDetailActivity.class, next(ways, OrderDetailActivity.class));
        // The order screen fills its fields asynchronously, so later reads wait until txt_name
        // matches, for up to 10000 ms.
        idleUntil(() -> text(o, R.id.txt_name).equals(name), 10000);
        return o;
    }

    private static void payFails(OrderDetailActivity o) {
        // Clearing earlier toasts keeps a "支付失败" from an earlier order from ending the wait.
        ShadowToast.reset();
        o.findViewById(R.id.txt_add).performClick();
        idleUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 10000);
        // A failed payment must leave the order screen open.
        assertFalse(o.isFinishing());
    }

    /** J22: shares clamped to what is left (999 → the most allowed), the order placed, Alipay answers unpaid: "支付失败", order cancelled. */
    @Test
    public void sponsorOrderIsClampedPlacedAndCancelledWhenAlipayFails() {
        User me = newUser("secret1");
        // This is read before ordering so the sold count can be compared once the failed order is
        // cancelled.
        PaintingPreOrder before = api().getOrderPreInfo(1, 1).toBlocking().first();
        OrderDetailActivity o = order(1, "西湖晨雾", R.id.rl_1, true);
        EditText shares = o.findViewById(R.id.edit);
        shares.setText("999");
        // For example, with totalNum 10 and num 7, typing 999 leaves "3" in the field.
        assertEquals(String.valueOf(before.getTotalNum() - before.getNum()), shares.getText().toString());
        // At the clamped maximum the plus button is disabled.
        assertFalse(o.findViewById(R.id.img_plus).isEnabled());
        shares.setText("3");
        // Three shares show ¥ 300.0, so each share of this painting costs 100.
        assertEquals("¥ 300.0", text(o, R.id.txt_total_money));
        shares.setText("");                                                    // emptied, then the order button
        o.findViewById(R.id.txt_add).performClick();
        // An empty share field blocks the order with the "请输入赞助份数" toast.
        assertEquals("请输入赞助份数", ShadowToast.getTextOfLatestToast());
        shares.setText("3");
        payFails(o);
        idleUntil(() -> api().getOrderPreInfo(1, 1).toBlocking().first().getNum() == before.getNum(), 10000);   // cancelled: shares free again
        // The failure also leaves the user a message that names the painting in 《》.
        assertTrue(api().getMessages(me.getId(), 15, 0).toBlocking().first().stream().anyMatch(m -> m.getContent().contains("《西湖晨雾》")));

        OrderDetailActivity buyout = order(2, "城市之光", R.id.rl_2, false);       // 收藏中: only the collection way
        // Painting 2 shows a 900.0 deposit, and the phone is filled from the user's account.
        assertEquals("¥ 900.0", text(buyout, R.id.txt_deposit));
        assertEquals(me.getPhone(), text(buyout, R.id.txt_phone));
        payFails(buyout);
        pause(1000);
        // Ordering painting 2 again succeeds only if the failed order did not keep it; the new
        // order is then cancelled at once.
        api().cancelOrder(api().buyPainting(me.getId(), 2, 2, 1).toBlocking().first().getOrderId(), me.getId(), 1).toBlocking().subscribe();  // not held by the failed order
    }
}
