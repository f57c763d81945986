/*
 * Covers the wallet: the balance and change log, a recharge left unpaid, a withdrawal to a chosen
 * card, the checks before any withdrawal, and adding and deleting cards. Each test sets the server
 * state through the store or api calls before mine(), so the screens load it. purse opens the
 * wallet and waits for the balance text. cards reads the user's cards back from the api.
 * dialogButton taps an alert button and runs the main looper so its effects land before the next
 * assertion.
 */
package com.milavan.yide.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import com.milavan.yide.R;
import com.milavan.yide.model.service.ModelHelper;
import com.milavan.yide.ui.activity.AddCardActivity;
import com.milavan.yide.ui.activity.CardActivity;
import com.milavan.yide.ui.activity.MyPurseActivity;
import com.milavan.yide.ui.activity.RechargeActivity;
import com.milavan.yide.ui.activity.VerifiedActivity;
import com.milavan.yide.ui.activity.WithdrawActivity;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import top.sydedor.core.model.pojo.Card;
import top.sydedor.core.model.pojo.User;

public class WalletTest extends MineBase {

    MyPurseActivity purse(double balance) {
        MyPurseActivity purse = tapMine(R.id.ll_purse, MyPurseActivity.class);
        // The text must equal String.valueOf(balance), so callers pass a double: 0.0 shows as
        // "0.0" and 250.0 as "250.0".
        idleUntil(() -> text(purse, R.id.txt_total_num).equals(String.valueOf(balance)), 10000);
        return purse;
    }

    static List<Card> cards(User u) {
        return api().getCards(u.getId(), 0, Integer.MAX_VALUE).toBlocking().first();
    }

    static void dialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        // Idling the main looper runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** J47: the balance and the change log. */
    @Test
    public void walletShowsBalanceAndChangeLog() {
        User u = verifiedUser(false);
        server.store().user(u.getId()).balance = 300.5;
        api().addCard("王五", "6222020000001234", "招商银行", u.getId()).toBlocking().first();
        // The balance is 300.5 minus 20 and 30.5, giving 250.0. Each row shows the bank with the
        // card's last four digits and the amount with two decimals.
        for (double money : new double[]{20, 30.5})
            api().withdraw(cards(u).get(0).getId(), "6222020000001234", "招商银行", "王五", money, "", u.getId()).toBlocking().first();
        mine();
        MyPurseActivity purse = purse(250.0);
        idleUntil(() -> texts(purse).containsAll(List.of("提现至招商银行(1234)", "-20.00", "-30.50")), 10000);
    }

    /** J48: the order is placed and paid through Alipay, which answers unpaid: the balance stays. Over 10000 is refused. */
    @Test
    public void rechargeUnpaidLeavesTheBalance() {
        User u = verifiedUser(false);
        mine();
        MyPurseActivity purse = purse(0.0);
        RechargeActivity recharge = openForResult(purse, R.id.txt_charge, RechargeActivity.class);
        recharge.findViewById(R.id.txt_add).performClick();                   // nothing typed
        assertEquals("请输入充值金额", toast());
        // 20000 is over the 10000 per-recharge limit.
        type(recharge, R.id.edit, "20000");
        recharge.findViewById(R.id.txt_add).performClick();
        assertEquals("每次最高可充值10000元", toast());
        type(recharge, R.id.edit, "100");
        recharge.findViewById(R.id.txt_add).performClick();
        // Alipay answers unpaid, so the failure toast appears and the screen stays open.
        idleUntil(() -> "支付失败".equals(toast()), 10000);
        // Only this user's orders are kept, each turned into kind, money, "/" and payType.
        List<String> orders = table("orders").stream().filter(o -> o.get("uid").getAsInt() == u.getId())
                .map(o -> o.get("kind").getAsString() + o.get("money") + "/" + o.get("payType")).collect(Collectors.toList());
        assertEquals(List.of("charge100.0/1"), orders);   // one order, for 100, sent to Alipay (payType 1)
        assertFalse(recharge.isFinishing());
        // The balance is still 0.0 after the unpaid recharge.
        assertEquals(0.0, server.store().user(u.getId()).balance, 0);
    }

    /** J49: a card chosen in CardActivity and an amount → the withdrawal is stored and the wallet reloads. */
    @Test
    public void withdrawToAChosenCard() {
        User u = verifiedUser(false);
        server.store().user(u.getId()).balance = 500;
        api().addCard("张三丰", "6222020000005678", "工商银行", u.getId()).toBlocking().first();
        api().addCard("张三丰", "6217000000009012", "建设银行", u.getId()).toBlocking().first();
        mine();
        MyPurseActivity purse = purse(500.0);
        WithdrawActivity withdraw = openForResult(purse, R.id.txt_withdraw, WithdrawActivity.class);
        // The withdraw screen shows the 500 balance as "当前余额500.0元，".
        assertEquals("当前余额500.0元，", text(withdraw, R.id.txt_money));
        type(withdraw, R.id.edit, "120");
        withdraw.findViewById(R.id.txt_add).performClick();
        // An amount alone is refused until a card is chosen.
        assertEquals("请选择银行卡", toast());

        CardActivity picker = openForResult(withdraw, R.id.card_view, CardActivity.class);
        // When CardActivity is opened as a picker, its delete icon is INVISIBLE.
        assertEquals(View.INVISIBLE, picker.findViewById(R.id.img_delete).getVisibility());
        idleUntil(() -> texts(picker).contains("建设银行"), 10000);
        tapText(picker.findViewById(R.id.recycler), "建设银行");
        giveBack(withdraw, picker);
        // The name is masked except its last two characters, "张三丰" to "*三丰". The number keeps its
        // first and last four digits, "6217000000009012" to "6217 **** **** 9012".
        assertEquals(List.of("建设银行", "*三丰", "6217 **** **** 9012"),
                List.of(text(withdraw, R.id.txt_bank), text(withdraw, R.id.txt_name), text(withdraw, R.id.txt_num)));

        // A lone "." counts as no amount.
        type(withdraw, R.id.edit, ".");
        withdraw.findViewById(R.id.txt_add).performClick();
        assertEquals("请输入提现金额", toast());
        // 0.5 is below the 1 yuan minimum.
        type(withdraw, R.id.edit, "0.5");
        withdraw.findViewById(R.id.txt_add).performClick();
        assertEquals("提现金额需大于等于1元", toast());
        type(withdraw, R.id.edit, "120");
        withdraw.findViewById(R.id.txt_add).performClick();
        idleUntil(withdraw::isFinishing, 10000);
        assertEquals("提现申请提交成功", toast());
        // The server balance is 500 minus 120, so 380.0.
        assertEquals(380.0, server.store().user(u.getId()).balance, 0);
        // Returning the result makes the wallet reload and show the new balance and log line.
        giveBack(purse, withdraw);
        idleUntil(() -> text(purse, R.id.txt_total_num).equals("380.0") && texts(purse).contains("提现至建设银行(9012)"), 10000);
    }

    /** J49 gates: not real-name verified → the verify dialog (→ VerifiedActivity); verified without balance → refused. */
    @Test
    public void withdrawNeedsRealNameAndBalance() {
        // newUser leaves the user unverified, which triggers the verify dialog.
        User u = newUser("123456");
        mine();
        MyPurseActivity purse = purse(0.0);
        purse.findViewById(R.id.txt_withdraw).performClick();
        assertEquals("请先进行实名认证", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        // The positive button leads to VerifiedActivity.
        assertEquals(VerifiedActivity.class.getName(), shadowOf(purse).getNextStartedActivity().getComponent().getClassName());

        server.store().user(u.getId()).status = 1;   // verified; the app re-reads the user as MainActivity does
        // After the cache is refreshed, the open wallet sees status 1 without being reopened.
        ModelHelper.INSTANCE.cacheUser(api().getUserInfo(u.getId()).toBlocking().first());
        purse.findViewById(R.id.txt_withdraw).performClick();
        // A verified user with a 0 balance gets the refusal toast, and no screen is started.
        assertEquals("余额不足，i无法提现", toast());
        assertNull(shadowOf(purse).getNextStartedActivity());
    }

    /** J50: two cards added through AddCardActivity; one deleted after the confirm dialog (cancel keeps it). */
    @Test
    public void addAndDeleteBankCards() {
        User u = verifiedUser(false);
        mine();
        MyPurseActivity purse = purse(0.0);
        purse.findViewById(R.id.img_card).performClick();
        CardActivity cards = next(purse, CardActivity.class).get();
        // With no cards, the empty view is shown.
        idleUntil(() -> cards.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE, 10000);
        for (String[] c : new String[][]{{"中国银行", "6013820000004321"}, {"农业银行", "6228480000008765"}}) {
            AddCardActivity form = openForResult(cards, R.id.txt_add, AddCardActivity.class);
            type(form, R.id.edit_name, "李四");
            type(form, R.id.edit_bank, c[0]);
            type(form, R.id.edit_num, c[1]);
            form.findViewById(R.id.txt_confirm).performClick();
            giveBack(cards, form);
            // Each card shows its first four and last four digits: "6013820000004321" becomes
            // "6013 **** **** 4321".
            idleUntil(() -> texts(cards).containsAll(List.of(c[0], "*四", c[1].substring(0, 4) + " **** **** " + c[1].substring(12))), 10000);
            assertEquals("银行卡添加成功", toast());
        }
        // The delete icon puts the rows into unbind mode, showing "解绑" on each.
        cards.findViewById(R.id.img_delete).performClick();
        idleUntil(() -> texts(cards).contains("解绑"), 5000);
        // tapText searches depth-first and taps the first visible match, which is the first row,
        // 中国银行.
        tapText(cards.findViewById(R.id.recycler), "解绑");
        assertEquals("确定删除这张银行卡？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        // Cancelling leaves both cards on the server.
        assertEquals(2, cards(u).size());
        tapText(cards.findViewById(R.id.recycler), "解绑");
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> !texts(cards).contains("中国银行"), 10000);
        assertEquals("删除成功", toast());
        // Only 农业银行 remains, read through Card::getChannel.
        assertEquals(List.of("农业银行"), cards(u).stream().map(Card::getChannel).collect(Collectors.toList()));
    }
}
