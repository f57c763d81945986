/*
 * One Robolectric test changes the nickname, gender and avatar from the profile screen and checks
 * that each reached the backend's stored user and then the Mine tab. The nickname goes through
 * EditActivity, whose result intent is handed back to the profile by hand. Gender comes from the
 * sheet, and the avatar is an album pick whose upload must serve the same bytes.
 */
package com.milavan.yide.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;
import com.milavan.yide.R;
import com.milavan.yide.model.service.ModelHelper;
import com.milavan.yide.ui.activity.EditActivity;
import com.milavan.yide.ui.activity.MainActivity;
import com.milavan.yide.ui.activity.ProfileActivity;
import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import server.Store;
import top.sydedor.core.model.pojo.User;

/** J10: nickname through EditActivity, gender through the sheet, avatar from the album through OSS; Mine shows them. */
public class ProfileTest extends AccountBase {

    @Test
    public void nicknameGenderAndAvatarReachTheServerAndTheMineTab() throws Exception {
        User user = newUser("secret1");
        Store.User stored = server.store().user(user.getId());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ProfileActivity profile = open(ProfileActivity.class);

        click(profile, R.id.rl_name);
        Intent editIntent = next(profile, EditActivity.class);
        EditActivity edit = open(EditActivity.class, editIntent);
        TextView confirm = edit.findViewById(R.id.txt_confirm);
        // Spaces only count as blank, so the confirm button stays disabled.
        type(edit, R.id.edit, "   ");
        assertFalse(confirm.isEnabled());
        type(edit, R.id.edit, " 小画家 ");
        confirm.performClick();
        assertTrue(edit.isFinishing());
        // Robolectric does not route results, so EditActivity's result intent is delivered to the
        // profile, which then saves the name.
        assertEquals("修改成功", toastAfter(() -> shadowOf(profile).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent())));
        // The surrounding spaces typed earlier are trimmed before the name is sent.
        assertEquals("小画家", stored.nickname);

        click(profile, R.id.rl_gender);
        assertEquals("修改成功", toastAfter(() -> ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick()));
        // Female is stored as gender 1.
        assertEquals(1, stored.gender);

        File picked = jpeg("avatar.jpg", Color.ORANGE);
        pickFromAlbum(profile, R.id.rl_avatar, picked);
        idleUntil(() -> !stored.avatar.isEmpty(), 15000);
        // Checked again so that uploading the avatar is shown not to overwrite the nickname set
        // earlier.
        assertEquals("小画家", stored.nickname);
        assertArrayEquals(Files.readAllBytes(picked.toPath()), fetch(stored.avatar));

        MainActivity main = launch();
        main.findViewById(R.id.rl_mine).performClick();
        idleUntil(() -> texts(main).contains("小画家"), 10000);
        ImageView gender = main.findViewById(R.id.img_gender);
        // The gender icon is compared by the resource id its drawable was created from.
        assertEquals(R.mipmap.ic_female, shadowOf(gender.getDrawable()).getCreatedFromResId());
        // Waits until the cached user carries the same avatar URL as the server's record.
        idleUntil(() -> stored.avatar.equals(ModelHelper.INSTANCE.fetchUser().getAvatar()), 10000);
    }
}
