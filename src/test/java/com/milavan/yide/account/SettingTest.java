/*
 * Drives the Setting screen through Robolectric against the test server, checking both what the
 * user sees and what the server's store holds afterwards. Each test makes its own user with
 * newUser, opens SettingActivity, taps a row and then opens the screen that tap started. The tap
 * must come first, because next reads the screen it started. Password change, pay password and log
 * out compare the server record with the input. Cache clearing instead checks Glide's folder on
 * the device side.
 */
package com.milavan.yide.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.bumptech.glide.Glide;
import com.milavan.yide.R;
import com.milavan.yide.core.App;
import com.milavan.yide.ui.activity.LauncherActivity;
import com.milavan.yide.ui.activity.PayPwdActivity;
import com.milavan.yide.ui.activity.ResetPwdActivity;
import com.milavan.yide.ui.activity.SettingActivity;
import java.io.File;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import top.sydedor.core.AppService;
import top.sydedor.core.model.pojo.User;

/** J6 change password, J7 log out, J8 clear the image cache, J9 pay password: from the Setting screen. */
public class SettingTest extends AccountBase {

    /**
     * Fills the three fields in order and then submits, so each call is one full attempt on the
     * same open ResetPwdActivity. A refused attempt leaves the screen open for the next call.
     */
    private static void resetPwd(ResetPwdActivity reset, String old, String pwd, String again) {
        type(reset, R.id.edit_old, old);
        type(reset, R.id.edit_new, pwd);
        type(reset, R.id.edit_re_new, again);
        click(reset, R.id.button);
    }

    @Test
    public void changePasswordChecksTheInputAndStoresTheNewOne() {
        User user = newUser("oldpw1");
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.rl_pwd);
        ResetPwdActivity reset = open(ResetPwdActivity.class, next(setting, ResetPwdActivity.class));
        // The order matters. New passwords that differ are refused even with the right old
        // password ("newpw22" vs "newpw23"). A wrong old password with matching new ones is
        // refused next. Only the third attempt succeeds and finishes the screen.
        assertEquals("两次输入的新密码不一致", toastAfter(() -> resetPwd(reset, "oldpw1", "newpw22", "newpw23")));
        assertEquals("旧密码错误", toastAfter(() -> resetPwd(reset, "oldpw9", "newpw22", "newpw22")));
        assertEquals("密码修改成功", toastAfter(() -> resetPwd(reset, "oldpw1", "newpw22", "newpw22")));
        assertTrue(reset.isFinishing());
        // Checks the server record, not just the toast: the stored password must now be the new
        // one.
        assertEquals("newpw22", server.store().user(user.getId()).password);
    }

    @Test
    public void logOutClearsTheUserAndRestartsEvenWhenTheServerRefuses() {
        User user = newUser("secret1");
        // A push token is set first so the test can see log out empty it on the server.
        server.store().user(user.getId()).pushToken = "device";
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.button);
        next(setting, LauncherActivity.class);
        // Both the in-memory uid and the saved "user_id" preference must be 0 after log out.
        assertEquals(0, App.Companion.getSUid());
        assertEquals(0, AppService.preferencesHelper.getIntConfig("user_id"));
        assertEquals("", server.store().user(user.getId()).pushToken);

        // No user on the server has this id, yet log out must still reset the uid and reach the
        // launcher.
        App.Companion.setSUid(999999);
        SettingActivity unknown = open(SettingActivity.class);
        click(unknown, R.id.button);
        next(unknown, LauncherActivity.class);
        assertEquals(0, App.Companion.getSUid());
    }

    @Test
    public void clearCacheEmptiesGlidesCacheFolder() {
        waitForServices();
        AtomicReference<Object> loaded = new AtomicReference<>();
        // submit().get() blocks, so the download runs on its own thread while idleUntil keeps the
        // test thread idling. A thrown exception is stored too, so the wait ends either way, and
        // the File cast below then throws instead of hanging.
        new Thread(() -> {
            try {
                loaded.set(Glide.with(RuntimeEnvironment.getApplication()).downloadOnly()
                        .load(server.baseUrl() + "img/cache-test.png").submit().get());
            } catch (Exception e) {
                loaded.set(e);
            }
        }).start();
        idleUntil(() -> loaded.get() != null, 10000);
        File cached = (File) loaded.get();
        // The downloaded file must sit in the "image_glide" folder, the one the clear-cache row is
        // checked against.
        assertEquals("image_glide", cached.getParentFile().getName());

        SettingActivity setting = open(SettingActivity.class);
        assertEquals("清除成功", toastAfter(() -> click(setting, R.id.rl_cache)));
        // The size label reads "0.0Byte" straight after the tap, while the file itself is awaited
        // until it no longer exists.
        assertEquals("0.0Byte", ((TextView) setting.findViewById(R.id.txt_cache)).getText().toString());
        idleUntil(() -> !cached.exists(), 10000);
    }

    @Test
    public void payPasswordIsSetWithTheSmsCodeAndSixDigits() {
        User user = newUser("secret1");
        SettingActivity setting = open(SettingActivity.class);
        click(setting, R.id.rl_paypwd);
        PayPwdActivity pay = open(PayPwdActivity.class, next(setting, PayPwdActivity.class));
        // A code is requested first; the test then reads that code from the server for this user's
        // phone.
        assertEquals("验证码发送成功，请查收", toastAfter(() -> click(pay, R.id.txt_code)));
        type(pay, R.id.edit_code, server.smsCode(user.getPhone(), 2));
        type(pay, R.id.edit_pwd, "12345");
        // Five digits are refused with the six-digit toast; only "123456" is accepted, finishes
        // the screen and is stored on the server.
        assertEquals("请输入六位数字支付密码", toastAfter(() -> click(pay, R.id.button)));
        type(pay, R.id.edit_pwd, "123456");
        assertEquals("支付密码设置成功", toastAfter(() -> click(pay, R.id.button)));
        assertTrue(pay.isFinishing());
        assertEquals("123456", server.store().user(user.getId()).payPassword);
    }
}
