/*
 * Robolectric tests of the app's start. A launch brings up MainActivity with the home feed from
 * the local backend server, and the categories and guide page URLs get cached. The launcher
 * restores a stored user and opens MainActivity only once both location permissions are granted.
 */
package com.milavan.yide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import com.milavan.yide.core.App;
import com.milavan.yide.ui.activity.LauncherActivity;
import com.milavan.yide.ui.activity.MainActivity;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import top.sydedor.core.AppService;
import top.sydedor.core.PreferencesHelper;
import top.sydedor.core.model.pojo.User;

public class StartUpTest extends AppTest {

    @Test
    public void launcherOpensMainWithTheHomeFeed() {
        MainActivity main = launch();
        // The home data arrives asynchronously, so the looper is idled until a name from the
        // server's data is shown.
        idleUntil(() -> texts(main).contains("林远山"), 15000);
        assertTrue(texts(main).toString(), texts(main).contains("林远山"));

        // MainActivity caches the categories (types 1..7) and the six guide/rule pages.
        PreferencesHelper prefs = AppService.Companion.getPreferencesHelper();
        // Waits for the last category and the last page before checking samples of each.
        idleUntil(() -> !prefs.getStringConfig("category7").isEmpty() && !prefs.getStringConfig("userRule").isEmpty(), 10000);
        assertTrue(prefs.getStringConfig("category1").contains("画作"));
        assertTrue(prefs.getStringConfig("category6").contains("讲座"));
        assertTrue(prefs.getStringConfig("category7").contains("价格从低到高"));
        String[][] pages = {{"userGuide", "user-guide"}, {"assessContent", "assess-model"}, {"painterGuide", "painter-guide"},
                {"crowdfundingRule", "crowdfunding-rule"}, {"collectionRule", "collection-rule"}, {"userRule", "user-rule"}};
        // Each page key holds the server base URL plus pages/<slug>.html, so userGuide must equal
        // the base URL followed by pages/user-guide.html.
        for (String[] p : pages) assertEquals(server.baseUrl() + "pages/" + p[1] + ".html", prefs.getStringConfig(p[0]));
    }

    @Test
    public void launcherRestoresTheUserAndOpensMainOnlyWithTheLocationPermission() {
        User user = newUser("secret1");
        // Clearing the in-memory uid acts as a restart, so the next assertion shows the launcher
        // reloaded the id from the cached user.
        App.Companion.setSUid(0); // the next start of the app
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(user.getId(), App.Companion.getSUid());

        ShadowActivity shadow = shadowOf(launcher);
        ShadowActivity.PermissionsRequest asked = shadow.getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(asked.requestedPermissions));
        // Drained so that the later null check sees only activities started after the permission
        // answer.
        shadow.getNextStartedActivity(); // the system's permission dialog
        // Harmless mistake: one of the two is denied; the launcher stays.
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadow.getNextStartedActivity());
        assertFalse(launcher.isFinishing());

        // Same request code with both permissions granted; now MainActivity starts and the
        // launcher finishes.
        launcher.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }
}
