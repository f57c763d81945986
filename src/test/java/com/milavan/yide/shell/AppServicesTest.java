/*
 * Checks app-wide plumbing under Robolectric: the services App sets up at start, that login and
 * registration both send the push device token to the test server, that a picture is compressed,
 * uploaded and served back unchanged, and that the local database keeps one cached user and moves
 * download records between tables. Tests that need the database or the upload service call
 * waitForServices first. Results are read from the server fixture's store, a direct URL fetch or a
 * new DAO session rather than from the app's own objects.
 */
package com.milavan.yide.shell;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Context;
import android.graphics.*;
import android.widget.EditText;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.milavan.yide.AppTest;
import com.milavan.yide.R;
import com.milavan.yide.core.*;
import com.milavan.yide.model.service.ModelHelper;
import com.milavan.yide.ui.activity.*;
import com.milavan.yide.ui.widget.AliossUploader;
import com.umeng.message.PushAgent;
import java.io.*;
import java.net.URL;
import java.nio.file.Files;
import java.util.*;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import top.sydedor.core.*;
import top.sydedor.core.exception.Cockroach;
import top.sydedor.core.model.dao.*;
import top.sydedor.core.model.pojo.*;
import top.zibin.luban.*;

/** App bootstrap, push binding, image upload and the local database. */
public class AppServicesTest extends AppTest {

    /**
     * Bus, Gson and preferences are expected at once, while the database, FileDownloadHelper's
     * context and the crash handler are asserted only after waitForServices.
     */
    @Test
    public void appBootstrapSetsUpItsServicesBeforeTheFirstScreen() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof App);
        assertSame(app, GenApp.Companion.getContext());
        assertNotNull(AppService.Companion.getBus());
        assertNotNull(AppService.Companion.getGson());
        assertNotNull(AppService.Companion.getPreferencesHelper());
        waitForServices();
        assertTrue(AppService.Companion.getDbHelper().getDb().isOpen());
        assertSame(app, FileDownloadHelper.getAppContext());
        // Matching on the class-name prefix also accepts Cockroach's nested or anonymous handler
        // classes.
        assertTrue(Thread.getDefaultUncaughtExceptionHandler().getClass().getName().startsWith(Cockroach.class.getName()));
        PushAgent push = PushAgent.getInstance(app);
        assertTrue(push.getMessageHandler() instanceof MyMessageHandler);
        // The push agent must not show its notification while the app is in the foreground.
        assertFalse(push.isNotificaitonOnForeground());
    }

    static void type(android.app.Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Once the device token exists, an existing user logs in and a new one registers, and after
     * each step the server's stored user is polled until its pushToken equals that token.
     */
    @Test
    public void loginAndRegisterBindThePushToken() {
        idleUntil(() -> !App.Companion.getSDeviceToken().isEmpty(), 5000);
        String token = App.Companion.getSDeviceToken();
        // The token held in App must match the one saved in the umeng_push shared preferences.
        assertEquals(token, RuntimeEnvironment.getApplication().getSharedPreferences("umeng_push", Context.MODE_PRIVATE)
                .getString("device_token", null));

        User user = newUser("secret1");
        // SUid 0 logs the app out, so LoginActivity does a real login with the typed phone and
        // password.
        App.Companion.setSUid(0);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, user.getPhone());
        type(login, R.id.edit_pwd, "secret1");
        login.findViewById(R.id.button).performClick();
        idleUntil(() -> token.equals(server.store().user(user.getId()).pushToken), 10000);

        String phone = newPhone();
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edit_phone, phone);
        register.findViewById(R.id.txt_code).performClick();
        // Registration needs the SMS code, which is read back from the server fixture once the
        // code button has requested it.
        idleUntil(() -> server.smsCode(phone, 0) != null, 10000);
        type(register, R.id.edit_code, server.smsCode(phone, 0));
        type(register, R.id.edit_pwd, "secret2");
        register.findViewById(R.id.button).performClick();
        // Registration is done when SUid is neither 0 nor the first user's id and that new user's
        // server record carries the token.
        idleUntil(() -> App.Companion.getSUid() != user.getId() && App.Companion.getSUid() != 0
                && token.equals(server.store().user(App.Companion.getSUid()).pushToken), 10000);
        assertEquals(phone, server.store().user(App.Companion.getSUid()).phone);
    }

    /** Compresses the picture as the app does (Luban, ignoreBy 100) and uploads it with the given token. */
    static String[] upload(File picture, AliOss oss) {
        // Luban reports through the listener, so the compressed file is passed back in an
        // AtomicReference and polled for; onError throws an AssertionError.
        AtomicReference<File> compressed = new AtomicReference<>();
        Luban.with(RuntimeEnvironment.getApplication()).load(picture.getPath()).ignoreBy(100)
                .setCompressListener(new OnCompressListener() {
                    public void onStart() {}
                    public void onSuccess(File file) { compressed.set(file); }
                    public void onError(Throwable e) { throw new AssertionError(e); }
                }).launch();
        idleUntil(() -> compressed.get() != null, 10000);
        // Slots are [url, failure message, compressed path], and the wait below ends when either
        // callback has filled its slot.
        String[] answer = new String[3];
        answer[2] = compressed.get().getPath();
        AliossUploader.of().upload(RuntimeEnvironment.getApplication(), oss, answer[2], new AliossUploader.OnAliUploadListener() {
            public void onSuccess(String url) { answer[0] = url; }
            public void onFailed(String message) { answer[1] = message; }
        });
        idleUntil(() -> answer[0] != null || answer[1] != null, 15000);
        return answer;
    }

    @Test
    public void uploadPutsTheCompressedPictureOnTheServerAndHandsBackAUrlThatLoads() throws Exception {
        waitForServices();
        // A 1600x1200 bitmap of seeded random reds saved as JPEG at quality 95 comes out above 100
        // KB, so the ignoreBy(100) threshold does not let Luban skip compressing it.
        Bitmap big = Bitmap.createBitmap(1600, 1200, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[1600 * 1200];
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) pixels[i] = Color.rgb(random.nextInt(256), 90, 160);
        big.setPixels(pixels, 0, 1600, 0, 0, 1600, 1200);
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) { big.compress(Bitmap.CompressFormat.JPEG, 95, out); }
        assertTrue(picture.length() > 100 * 1024);

        String[] answer = upload(picture, AppService.Companion.getHttpApi().getOss().toBlocking().first());
        assertNull(answer[1]);
        // The URL must name an oss host with a number, the yide bucket path and a numeric .jpg
        // name.
        assertTrue(answer[0], answer[0].matches("http://oss\\d+\\.yide\\.test/yide/\\d+\\.jpg"));
        byte[] sent = Files.readAllBytes(new File(answer[2]).toPath()), loaded;
        try (InputStream in = new URL(answer[0]).openStream()) { loaded = in.readAllBytes(); }
        // The bytes served at the URL must equal the compressed file byte for byte.
        assertArrayEquals(sent, loaded);
        Bitmap shown = BitmapFactory.decodeByteArray(loaded, 0, loaded.length);
        assertEquals(800, shown.getWidth()); // scaled down for the 1280 px limit

        // A token the server never gave out is refused: the uploader reports a service error.
        AliOss stale = AppService.Companion.getHttpApi().getOss().toBlocking().first();
        // Only the token is replaced; the other fields of the freshly fetched credentials stay as
        // the server gave them.
        stale.setToken("expired");
        assertEquals("服务异常", upload(picture, stale)[1]);
    }

    @Test
    public void databaseKeepsOneCachedUserAndTheDownloadRecords() {
        waitForServices();
        DbHelper helper = AppService.Companion.getDbHelper();
        // The database file is named GenDB.
        assertTrue(helper.getDb().getPath().endsWith("GenDB"));
        // Two users are created in turn; only the second must remain as the single cached row.
        User first = newUser("secret1"), second = newUser("secret1");
        // Read back through a new session, so the rows come from the database file, not a DAO cache.
        DaoSession fresh = new DaoMaster(helper.getDb()).newSession();
        List<UserPersistence> rows = fresh.getUserPersistenceDao().loadAll();
        assertEquals(1, rows.size());
        assertEquals(second.getId(), rows.get(0).getId());
        assertEquals(second.getPhone(), ModelHelper.INSTANCE.fetchUser().getPhone());
        assertFalse(first.getPhone().equals(ModelHelper.INSTANCE.fetchUser().getPhone()));

        // Clock-derived item id, so this test's download rows can be told apart from others in the
        // same tables.
        int item = (int) (System.nanoTime() % 1000000) + 1000;
        String url = server.baseUrl() + "video/lesson-1.mp4";
        ModelHelper.INSTANCE.addDownloadTask(new Download(null, "/sdcard/yide/lesson-1.mp4", url, item, "第一课"));
        ModelHelper.INSTANCE.addDownloadingTask(new Downloading(null, 1, "/sdcard/yide/lesson-1.mp4", url, url, item, "第一课", 2048));
        Downloading running = fresh.getDownloadingDao().queryBuilder().where(DownloadingDao.Properties.ItemId.eq(item)).unique();
        assertEquals("第一课", running.getName());
        assertEquals(url, fresh.getDownloadDao().loadAll().stream().filter(d -> d.getItemId() == item).findFirst().get().getUrl());

        // Finished: moved from downloading to downloaded, as DownloadingAdapter does.
        ModelHelper.INSTANCE.addDownloaded(new Downloaded(null, 1, running.getPath(), url, url, item, "第一课", 2048));
        ModelHelper.INSTANCE.deletehasDownloadedById(running.getId());
        // clear() empties the session's cached entities, so the reads below go back to the
        // database.
        fresh.clear();
        assertTrue(ModelHelper.INSTANCE.fetchDownloadingByItemId(item).isEmpty());
        assertEquals(2048, ModelHelper.INSTANCE.fetchDownloadedByItemId(item).get(0).getTotal());
        // Exactly one downloaded row exists for the item, checked through the session as well as
        // through ModelHelper.
        assertEquals(1, fresh.getDownloadedDao().queryBuilder().where(DownloadedDao.Properties.ItemId.eq(item)).count());
    }
}
