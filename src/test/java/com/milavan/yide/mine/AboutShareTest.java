/*
 * Opens About from the Mine tab and checks its three texts. It then opens the share dialog and
 * taps each of its three options in turn, expecting one toast per tap.
 */
package com.milavan.yide.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.AboutActivity;
import java.util.List;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class AboutShareTest extends MineBase {

    /** J58 (Mine → About: the app's name and version) and J59 (Mine → share the app: the dialog answers each tap). */
    @Test
    public void aboutAndShareTheApp() {
        newUser("123456");
        mine();
        assertEquals(List.of("关于", "艺德", "版本 1.0"), texts(tapMine(R.id.rl_about, AboutActivity.class)));

        mine.getView().findViewById(R.id.rl_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        int[] options = {R.id.ll_weibo, R.id.ll_wechat, R.id.ll_friends};
        // Index i pairs each option with its toast: ll_weibo gives "wb", ll_wechat "wx" and
        // ll_friends "friends". All three taps go to the same dialog object.
        for (int i = 0; i < 3; i++) {
            share.findViewById(options[i]).performClick();
            assertEquals(List.of("wb", "wx", "friends").get(i), toast());
        }
    }
}
