/*
 * Walks a new user through the Login screen and the screens it links to: registration, login and
 * password reset. Each is driven by typing into fields, tapping buttons and following the started
 * screen with next. The register helper runs twice, so the second registration can give the first
 * user's phone as its invite code. Every path is checked three ways: the toast shown, the uid held
 * in App, and the record in the server store.
 */
package com.milavan.yide.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import com.milavan.yide.R;
import com.milavan.yide.core.App;
import com.milavan.yide.model.service.ModelHelper;
import com.milavan.yide.ui.activity.AestheticTestActivity;
import com.milavan.yide.ui.activity.ForgetPwdActivity;
import com.milavan.yide.ui.activity.LoginActivity;
import com.milavan.yide.ui.activity.MainActivity;
import com.milavan.yide.ui.activity.RegisterActivity;
import org.junit.Test;
import server.Store;
import top.sydedor.core.model.pojo.User;

/** J3 register, J4 log in, J5 forgotten password: from the Login screen, as a new user would. */
public class SignInTest extends AccountBase {

    /** Register from Login's txt_register: code, phone, code, password (and an invite code) → the test screen. */
    private User register(String password, String invite) {
        // Each call opens a fresh Login screen and takes a new phone number from newPhone, so
        // repeated registrations don't share a number.
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.txt_register);
        RegisterActivity reg = open(RegisterActivity.class, next(login, RegisterActivity.class));
        String phone = newPhone();
        type(reg, R.id.edit_phone, phone);
        assertEquals("验证码发送成功，请查收", toastAfter(() -> click(reg, R.id.txt_code)));
        type(reg, R.id.edit_code, server.smsCode(phone, 0));
        type(reg, R.id.edit_invite, invite);
        // The first five characters are typed before the full password, so the caller's password
        // must have at least five characters, or substring throws. The short one must be refused
        // before the full one is accepted.
        type(reg, R.id.edit_pwd, password.substring(0, 5));
        assertEquals("密码需大于等于六位", toastAfter(() -> click(reg, R.id.button)));
        type(reg, R.id.edit_pwd, password);
        click(reg, R.id.button);
        // A newly registered user lands on the aesthetic test, not on Main.
        next(reg, AestheticTestActivity.class);
        // The locally cached user must carry the typed phone and have become the logged-in uid.
        // The server must hold the password exactly as typed.
        User cached = ModelHelper.INSTANCE.fetchUser();
        assertEquals(phone, cached.getPhone());
        assertEquals(cached.getId(), App.Companion.getSUid());
        assertEquals(password, server.store().user(cached.getId()).password);
        return cached;
    }

    @Test
    public void registerCreatesTheUserCachesItBindsPushAndOpensTheTest() {
        waitForServices();
        // Starts logged out, so only the registration itself can set the uid.
        App.Companion.setSUid(0);
        User first = register("first1", "");
        Store.User stored = server.store().user(first.getId());
        // The push token reaches the server later, so the test waits up to ten seconds for it to
        // be non-empty before comparing it with the device token.
        idleUntil(() -> !stored.pushToken.isEmpty(), 10000);
        assertEquals(App.Companion.getSDeviceToken(), stored.pushToken);

        User invited = register("second2", first.getPhone());
        // Registering with the first user's phone as invite code makes the first user the second
        // one's parent on the server.
        assertEquals(first.getId(), server.store().user(invited.getId()).parent);
    }

    private static void login(LoginActivity login, String phone, String password) {
        type(login, R.id.edit_phone, phone);
        type(login, R.id.edit_pwd, password);
        click(login, R.id.button);
    }

    @Test
    public void loginOpensTheTestOrMainAndTellsWrongInput() {
        User noTaste = newUser("pass123");
        User withTaste = newUser("pass456");
        // A stored taste splits the two login outcomes. A user without one goes to
        // AestheticTestActivity, a user with one goes to MainActivity.
        server.store().user(withTaste.getId()).aestheticTaste = "古典写实";
        App.Companion.setSUid(0);

        LoginActivity login = open(LoginActivity.class);
        EditText pwd = login.findViewById(R.id.edit_pwd);
        // img_pwd toggles the field between masked and shown, and two taps must bring it back to
        // masked.
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.img_pwd);
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, R.id.img_pwd);
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);

        // A three-digit phone gets the phone-format toast. A real phone with a wrong password gets
        // the phone-or-password toast. The same Login screen stays usable for the successful
        // attempt after them.
        assertEquals("请输入正确的手机号", toastAfter(() -> login(login, "123", "pass123")));
        assertEquals("手机号或密码错误", toastAfter(() -> login(login, noTaste.getPhone(), "wrong99")));
        login(login, noTaste.getPhone(), "pass123");
        next(login, AestheticTestActivity.class);
        assertEquals(noTaste.getId(), App.Companion.getSUid());

        // The second user logs in on a newly opened Login screen, since the first one moved on to
        // the test.
        LoginActivity again = open(LoginActivity.class);
        login(again, withTaste.getPhone(), "pass456");
        next(again, MainActivity.class);
        assertEquals(withTaste.getId(), App.Companion.getSUid());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() {
        User user = newUser("oldpass1");
        App.Companion.setSUid(0);
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.txt_forget_pwd);
        ForgetPwdActivity forget = open(ForgetPwdActivity.class, next(login, ForgetPwdActivity.class));
        type(forget, R.id.edit_phone, user.getPhone());
        assertEquals("验证码发送成功，请查收", toastAfter(() -> click(forget, R.id.txt_code)));
        type(forget, R.id.edit_code, server.smsCode(user.getPhone(), 1));
        // "abc" is under six characters and is refused with the length toast before the longer
        // password is tried.
        type(forget, R.id.edit_pwd, "abc");
        assertEquals("密码需大于等于六位", toastAfter(() -> click(forget, R.id.button)));
        type(forget, R.id.edit_pwd, "newpass2");
        assertEquals("密码重置成功，请登录", toastAfter(() -> click(forget, R.id.button)));
        // Success finishes only the reset screen. The Login screen opened earlier is still there,
        // and the new password logs in on it.
        assertTrue(forget.isFinishing());

        login(login, user.getPhone(), "newpass2");
        next(login, AestheticTestActivity.class);
        assertEquals(user.getId(), App.Companion.getSUid());
    }
}
