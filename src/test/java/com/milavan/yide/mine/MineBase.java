package com.milavan.yide.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.gson.JsonObject;
import com.milavan.yide.AppTest;
import com.milavan.yide.R;
import com.milavan.yide.core.App;
import com.milavan.yide.model.service.ModelHelper;
import com.milavan.yide.ui.activity.MainActivity;
import com.milavan.yide.ui.fragment.MineFragment;
import java.lang.reflect.Method;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import server.Store;
import top.sydedor.core.model.http.HttpApi;
import top.sydedor.core.model.pojo.User;

/** The Mine tab as a logged-in user reaches it, and the screens it opens. */
abstract class MineBase extends AppTest {
    MainActivity main;
    MineFragment mine;

    /** A new user, real-name verified (status 1) and, if asked, a certified artist (role 1). */
    static User verifiedUser(boolean artist) {
        User u = newUser("123456");
        server.store().user(u.getId()).status = 1;
        if (artist) server.store().user(u.getId()).role = 1;
        return u;
    }

    /** Launcher → Main (the user as the server has it, the categories cached) → the Mine tab. */
    void mine() {
        ModelHelper.INSTANCE.cacheUser(api().getUserInfo(App.Companion.getSUid()).toBlocking().first());
        main = launch();
        idleUntil(() -> categoriesCached(), 10000);
        main.findViewById(R.id.rl_mine).performClick();
        idleUntil(() -> main.getSupportFragmentManager().findFragmentByTag("4") != null
                && main.getSupportFragmentManager().findFragmentByTag("4").getView() != null, 10000);
        mine = (MineFragment) main.getSupportFragmentManager().findFragmentByTag("4");
    }

    <T extends Activity> T tapMine(int id, Class<T> screen) {
        return openMine(id, screen).get();
    }

    <T extends Activity> ActivityController<T> openMine(int id, Class<T> screen) {
        View v = mine.getView().findViewById(id);
        assertEquals(View.VISIBLE, v.getVisibility());
        v.performClick();
        return next(main, screen);
    }

    /** The screen `from` started last, created with its Intent and shown. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().visible();
    }

    /** Taps `id` on `from`, which starts `screen` for a result. */
    static <T extends Activity> T openForResult(Activity from, int id, Class<T> screen) {
        from.findViewById(id).performClick();
        return next(from, screen).get();
    }

    /** Hands the result `child` finished with back to `parent`, as Android does. */
    static void giveBack(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** Taps the visible text under root (a tab title, a row), as a finger on it would. */
    static void tapText(View root, String text) {
        View v = find(root, text);
        if (v == null) fail("no \"" + text + "\" in " + texts(root));
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equals(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** The backend stand-in's rows ("works", "orders"...): tests play the operator (reviews) and the payment notice on them. */
    @SuppressWarnings("unchecked")
    static List<JsonObject> table(String name) {
        try {
            Method t = Store.class.getDeclaredMethod("t", String.class);
            t.setAccessible(true);
            return (List<JsonObject>) t.invoke(server.store(), name);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static JsonObject row(String table, int id) {
        return table(table).stream().filter(r -> r.get("id").getAsInt() == id).findFirst().get();
    }
}
