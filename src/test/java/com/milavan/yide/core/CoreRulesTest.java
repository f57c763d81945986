package com.milavan.yide.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.milavan.yide.AppTest;
import com.milavan.yide.model.service.ModelHelper;
import java.io.IOException;
import java.net.ProtocolException;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import top.sydedor.core.AppService;
import top.sydedor.core.model.http.ThrowableAction;
import top.sydedor.core.model.pojo.User;
import top.sydedor.core.ui.base.MvpView;
import top.sydedor.core.util.CommonUtil;

/** The rules of the core classes that the jobs rest on. */
public class CoreRulesTest extends AppTest {

    static class ViewSpy implements MvpView {
        Boolean progress;
        String tip;

        @Override public void autoProgress(boolean show, String msg) { progress = show; }

        @Override public void showTipMsg(String tip) { this.tip = tip; }
    }

    @Test
    public void phoneNumbersAreElevenDigitsStartingWith13To19() {
        assertTrue(CommonUtil.INSTANCE.isPhoneNumber("13912345678"));
        assertFalse(CommonUtil.INSTANCE.isPhoneNumber("123"));
        assertFalse(CommonUtil.INSTANCE.isPhoneNumber("12912345678"));
        assertFalse(CommonUtil.INSTANCE.isPhoneNumber("139123456789"));
    }

    @Test
    public void throwableActionTellsTheServersMessageOrAnOtherTerminalLoginOrANetworkError() {
        ViewSpy view = new ViewSpy();
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), "{\"code\":100002,\"msg\":\"密码错误\"}");
        new ThrowableAction(view).call(new HttpException(Response.error(400, body)));
        assertEquals(Boolean.FALSE, view.progress);
        assertEquals("密码错误", view.tip);

        AppService.preferencesHelper.saveConfig("user_id", 7);
        new ThrowableAction(view).call(new ProtocolException());
        assertEquals("您的账号在另外的终端登录", view.tip);
        assertEquals(0, AppService.preferencesHelper.getIntConfig("user_id"));

        new ThrowableAction(view).call(new IOException("unreachable"));
        assertEquals("网络错误，请稍后重试", view.tip);
    }

    @Test
    public void cachedUserRoundTripsThroughTheDatabaseAndBecomesTheLoggedInUser() {
        waitForServices();
        User first = newUser("secret1");
        User second = newUser("secret2");
        User cached = ModelHelper.INSTANCE.fetchUser();
        assertEquals(second.getId(), cached.getId());
        assertEquals(second.getPhone(), cached.getPhone());
        assertEquals(1, AppService.dbHelper.getDaoSession().getUserPersistenceDao().loadAll().size());
        assertEquals(second.getId(), App.Companion.getSUid());
        assertEquals(second.getId(), AppService.preferencesHelper.getIntConfig("user_id"));
        assertTrue(first.getId() != second.getId());
    }
}
