/*
 * Checks the core classes' rules directly, mostly without driving screens. It covers phone
 * validation, how failed requests become tips and when they reset the token or the saved user id,
 * presenter attaching, crash-handler chaining and user caching. ViewSpy keeps the last progress
 * flag and tip handed to an MvpView so the tests can read them. Some tests change global state:
 * the default uncaught handler, DEFAULT_TOKEN and the saved user id. Only the crash-handler test
 * puts its change back.
 */
package com.milavan.yide.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.milavan.yide.AppTest;
import com.milavan.yide.R;
import com.milavan.yide.model.service.ModelHelper;
import com.milavan.yide.ui.activity.MainActivity;
import java.io.IOException;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import retrofit2.Response;
import retrofit2.adapter.rxjava.HttpException;
import rx.Observable;
import top.sydedor.core.AppService;
import top.sydedor.core.CrashHandler;
import top.sydedor.core.model.constant.GlobalVal;
import top.sydedor.core.model.http.BaseSubscriber;
import top.sydedor.core.model.http.HttpErrorHelper;
import top.sydedor.core.model.http.ThrowableAction;
import top.sydedor.core.model.pojo.User;
import top.sydedor.core.ui.base.BaseFragment;
import top.sydedor.core.ui.base.BasePresenter;
import top.sydedor.core.ui.base.MvpView;
import top.sydedor.core.util.CommonUtil;

/** The rules of the core classes that the jobs rest on. */
public class CoreRulesTest extends AppTest {

    /**
     * Keeps only the latest call. progress stays null until autoProgress runs, so Boolean.FALSE
     * proves it ran with false.
     */
    static class ViewSpy implements MvpView {
        Boolean progress;
        String tip;

        @Override public void autoProgress(boolean show, String msg) { progress = show; }

        @Override public void showTipMsg(String tip) { this.tip = tip; }
    }

    @Test
    public void phoneNumbersAreElevenDigitsStartingWith13To19() {
        // One valid number, then one that is too short, one whose second digit is 2, and one with
        // twelve digits.
        assertTrue(CommonUtil.INSTANCE.isPhoneNumber("13912345678"));
        assertFalse(CommonUtil.INSTANCE.isPhoneNumber("123"));
        assertFalse(CommonUtil.INSTANCE.isPhoneNumber("12912345678"));
        assertFalse(CommonUtil.INSTANCE.isPhoneNumber("139123456789"));
    }

    @Test
    public void throwableActionTellsTheServersMessageOrAnOtherTerminalLoginOrANetworkError() {
        ViewSpy view = new ViewSpy();
        // An HTTP 400 with a JSON body. Its "msg" field becomes the tip and progress is hidden.
        ResponseBody body = ResponseBody.create(MediaType.parse("application/json"), "{\"code\":100002,\"msg\":\"密码错误\"}");
        new ThrowableAction(view).call(new HttpException(Response.error(400, body)));
        assertEquals(Boolean.FALSE, view.progress);
        assertEquals("密码错误", view.tip);

        // A saved user id is set first so the test can see a ProtocolException reset it to 0.
        AppService.preferencesHelper.saveConfig("user_id", 7);
        new ThrowableAction(view).call(new ProtocolException());
        assertEquals("您的账号在另外的终端登录", view.tip);
        assertEquals(0, AppService.preferencesHelper.getIntConfig("user_id"));

        // Any other IOException gives the general network tip.
        new ThrowableAction(view).call(new IOException("unreachable"));
        assertEquals("网络错误，请稍后重试", view.tip);

        ResponseBody page = ResponseBody.create(MediaType.parse("text/html"), "<html><body>502 Bad Gateway</body></html>");
        // A body that is not JSON gives a null message rather than throwing.
        assertNull(HttpErrorHelper.parseMessage(new HttpException(Response.error(502, page))));
    }

    @Test
    public void aFailedRequestKeepsTheTokenUnlessTheAccountSignedInElsewhere() {
        ViewSpy view = new ViewSpy();
        GlobalVal.INSTANCE.setDEFAULT_TOKEN("token1");
        // A timeout shows the network tip but keeps the token. Only a ProtocolException empties
        // it.
        new BaseSubscriber<String>(view).onError(new SocketTimeoutException());
        assertEquals("token1", GlobalVal.INSTANCE.getDEFAULT_TOKEN());
        assertEquals("网络错误，请稍后重试", view.tip);
        new BaseSubscriber<String>(view).onError(new ProtocolException());
        assertEquals("", GlobalVal.INSTANCE.getDEFAULT_TOKEN());
        assertEquals("您的账号在另外的终端登录", view.tip);
    }

    @Test
    public void aPresenterAttachedAgainStillRunsItsRequests() {
        // A presenter attached again after detachView must still deliver results. The test waits
        // up to five seconds for the single value 7.
        BasePresenter<MvpView> presenter = new BasePresenter<>();
        presenter.attachView(new ViewSpy());
        presenter.detachView();
        presenter.attachView(new ViewSpy());
        List<Integer> got = new ArrayList<>();
        presenter.execute(Observable.just(7), got::add, e -> { });
        idleUntil(() -> got.size() == 1, 5000);
    }

    /** A fragment that hands its presenter back without also storing it. */
    public static class ReturningFragment extends BaseFragment<MvpView, BasePresenter<MvpView>> {
        /**
         * Held in a field so the test can inspect it. obtainPresenter hands back this same
         * instance every time.
         */
        final BasePresenter<MvpView> presenter = new BasePresenter<>();
        @Override protected int getContentViewId() { return R.layout.frag_course_intro; }
        @Override protected BasePresenter<MvpView> obtainPresenter() { return presenter; }
        @Override protected MvpView obtainMvpView() { return this; }
        @Override protected void initViews() { }
    }

    @Test
    public void aFragmentsReturnedPresenterIsAttachedAndDetached() {
        MainActivity main = launch();
        ReturningFragment fragment = new ReturningFragment();
        // commitNow adds and removes the fragment at once, so the presenter's attached state can
        // be checked straight after each step.
        main.getSupportFragmentManager().beginTransaction().add(fragment, "returning").commitNow();
        assertTrue(fragment.presenter.isViewAttached());
        main.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        assertFalse(fragment.presenter.isViewAttached());
    }

    @Test
    public void anUncaughtThrowIsHandedOnToThePreviousHandler() {
        // The default handler is saved and restored in finally so later tests keep theirs.
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> handed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handed.add(e));
        try {
            // init runs after the recording handler is installed, so that handler is the previous
            // one the crash must be passed to.
            CrashHandler.Companion.getInstance().init(RuntimeEnvironment.getApplication());
            IllegalStateException crash = new IllegalStateException("crash");
            CrashHandler.Companion.getInstance().uncaughtException(Thread.currentThread(), crash);
            // The very same throwable must reach the previous handler, and exactly once.
            assertEquals(List.of(crash), handed);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void cachedUserRoundTripsThroughTheDatabaseAndBecomesTheLoggedInUser() {
        // The second newUser must replace the first in the local database: one row is left, and
        // both the uid and the saved preference name the second user.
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
