package com.milavan.yide;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.milavan.yide.ui.activity.LauncherActivity;
import com.milavan.yide.ui.activity.MainActivity;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.milavan.yide.model.service.ModelHelper;
import server.BackendServer;
import top.sydedor.core.model.pojo.User;
import top.sydedor.core.AppService;
import top.sydedor.core.model.http.HttpApi;
import top.sydedor.core.model.http.HttpClient;

/** Shared test helpers: the backend stand-in on this machine, the app started as Android would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        if (server == null) server = BackendServer.start(0);
        HttpClient.Companion.setBaseUrl(server.baseUrl());
    }

    /** Runs the main looper until the condition holds; the HTTP calls run on Rx's io threads. */
    public static void idleUntil(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    /** AppService builds httpApi and dbHelper on its background thread. */
    public static void waitForServices() {
        idleUntil(() -> {
            try { return AppService.Companion.getHttpApi() != null && AppService.Companion.getDbHelper() != null; }
            catch (RuntimeException notYet) { return false; }
        }, 10000);
    }

    private static int phones = 0;

    /** A fresh phone number for a new user. */
    public static String newPhone() {
        return String.format("139%08d", (System.nanoTime() / 1000 + phones++) % 100000000L);
    }

    /**
     * Registers a new user on the backend stand-in through the app's HttpApi (SMS code first) and
     * caches it as the logged-in user, as RegisterPresenter does.
     */
    public static User newUser(String password) {
        waitForServices();
        String phone = newPhone();
        AppService.Companion.getHttpApi().sendCode(phone, 0).toBlocking().first();
        User user = AppService.Companion.getHttpApi().register(phone, server.smsCode(phone, 0), password,
                "test", 0, "").toBlocking().first();
        ModelHelper.INSTANCE.cacheUser(user);
        return user;
    }

    /** LauncherActivity with the location permissions granted, then the MainActivity it opens. */
    public static MainActivity launch() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        waitForServices();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().visible().get();
    }

    /**
     * Every category list is cached. Waiting on the last one alone is not enough: a previous test's
     * category chain may still write it into this test's preferences.
     */
    public static boolean categoriesCached() {
        for (int type = 1; type <= 7; type++)
            if (AppService.Companion.getPreferencesHelper().getStringConfig("category" + type).isEmpty()) return false;
        return true;
    }

    public static HttpApi api() { return AppService.Companion.getHttpApi(); }

    public static String text(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }

    /** The first view of [type] in the tree under [v], depth first. */
    public static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** The visible texts of a view tree, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    public static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            String text = ((TextView) view).getText().toString().trim();
            if (!text.isEmpty()) out.add(text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
