/*
 * Robolectric tests for real-name verification and artist certification, driving each screen
 * through typing, taps, album picks and dialogs against the local backend. Each test registers a
 * fresh user, checks the form's validation toasts, submits, and confirms what the server stored;
 * for verification that includes both uploaded pictures byte for byte. Each test then reopens the
 * screen and expects the pending-review dialog and the saved fields.
 */
package com.milavan.yide.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import com.milavan.yide.R;
import com.milavan.yide.model.service.ModelHelper;
import com.milavan.yide.ui.activity.MainActivity;
import com.milavan.yide.ui.activity.PainterAuthActivity;
import com.milavan.yide.ui.activity.VerifiedActivity;
import java.awt.Color;
import java.io.File;
import java.nio.file.Files;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import top.sydedor.core.AppService;
import top.sydedor.core.model.pojo.User;
import top.sydedor.core.model.pojo.UserAuthInfo;

/** J11 real-name verification, J12 artist certification (gated on a verified user). */
public class CertTest extends AccountBase {

    /** The status dialog a reopened screen shows for the stored record. */
    private static String statusDialog() {
        // Waits for the dialog to be showing, not only to exist, since the reopened screen shows
        // it after loading the stored record.
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing(), 10000);
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void realNameVerificationUploadsBothSidesAndShowsTheRecordWhenReopened() throws Exception {
        User user = newUser("secret1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        VerifiedActivity verified = open(VerifiedActivity.class);
        type(verified, R.id.edit_name, "王小明");
        type(verified, R.id.edit_id, "33010619900307123X");
        // Name and number are filled in, so the first check to fail is the missing front picture.
        assertEquals("请上传身份证正面", toastAfter(() -> click(verified, R.id.txt_confirm)));
        File face = jpeg("face.jpg", Color.BLUE), back = jpeg("back.jpg", Color.GREEN);
        pickFromAlbum(verified, R.id.add_face, face);
        // Each delete button appears only once its picture has been taken in, so the next pick
        // waits for it.
        idleUntil(() -> verified.findViewById(R.id.delete_face).getVisibility() == View.VISIBLE, 15000);
        pickFromAlbum(verified, R.id.add_back, back);
        idleUntil(() -> verified.findViewById(R.id.delete_back).getVisibility() == View.VISIBLE, 15000);
        // 17 characters, one short of the 18 a resident ID number has, so validation rejects it.
        type(verified, R.id.edit_id, "33010619900307123");
        assertEquals("请输入正确身份证号", toastAfter(() -> click(verified, R.id.txt_confirm)));
        type(verified, R.id.edit_id, "33010619900307123X");
        assertEquals("认证申请提交成功", toastAfter(() -> click(verified, R.id.txt_confirm)));
        assertTrue(verified.isFinishing());
        UserAuthInfo record = AppService.Companion.getHttpApi().getUserAuthInfo(user.getId()).toBlocking().first();
        // The stored URLs must serve exactly the picked files' bytes, so the pictures reached the
        // server unchanged.
        assertArrayEquals(Files.readAllBytes(face.toPath()), fetch(record.getIdCardA()));
        assertArrayEquals(Files.readAllBytes(back.toPath()), fetch(record.getIdCardB()));

        VerifiedActivity again = open(VerifiedActivity.class);
        assertEquals("您的认证信息还未审核", statusDialog());
        // While the record is under review, submitting again is disabled.
        assertFalse(again.findViewById(R.id.txt_confirm).isEnabled());
        assertEquals("王小明", ((EditText) again.findViewById(R.id.edit_name)).getText().toString());
        assertEquals("33010619900307123X", ((EditText) again.findViewById(R.id.edit_id)).getText().toString());
        assertEquals(View.VISIBLE, again.findViewById(R.id.delete_back).getVisibility());
    }

    @Test
    public void artistCertificationNeedsAVerifiedUserAndEveryField() {
        User user = newUser("secret1");
        MainActivity main = launch();
        main.findViewById(R.id.rl_mine).performClick();
        idleUntil(() -> main.findViewById(R.id.txt_auth) != null, 10000);
        // Before the server marks the user verified, tapping certification only gives the tip
        // toast.
        assertEquals(main.getString(R.string.verified_tip), toastAfter(() -> click(main, R.id.txt_auth)));

        // Writes status 1 straight into the server's store; a fresh launch pulls the user again,
        // and the wait below confirms the cached user has it.
        server.store().user(user.getId()).status = 1;
        MainActivity refreshed = launch();
        idleUntil(() -> ModelHelper.INSTANCE.fetchUser().getStatus() == 1, 10000);
        refreshed.findViewById(R.id.rl_mine).performClick();
        idleUntil(() -> refreshed.findViewById(R.id.txt_auth) != null, 10000);
        click(refreshed, R.id.txt_auth);
        // The intent the Mine tab started is opened by hand, since Robolectric only records
        // started activities.
        PainterAuthActivity auth = open(PainterAuthActivity.class, next(refreshed, PainterAuthActivity.class));

        type(auth, R.id.edit_name, "李青");
        click(auth, R.id.rl_birth);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based, so 2 is March and the label reads 1990-3-7, without
        // zero padding.
        date.updateDate(1990, 2, 7);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView birth = auth.findViewById(R.id.txt_birth);
        idleUntil(() -> "1990-3-7".equals(birth.getText().toString()), 10000);
        type(auth, R.id.edit_school, "中国美术学院");
        type(auth, R.id.edit_profile, "个展三次");
        type(auth, R.id.edit_study, "参与水墨研究");
        type(auth, R.id.edit_word, "画我所见");
        // Every text field and the birth date are filled, so gender is the only field still
        // missing.
        assertEquals("请选择性别", toastAfter(() -> click(auth, R.id.txt_confirm)));
        click(auth, R.id.rl_gender);
        ShadowDialog.getLatestDialog().findViewById(R.id.female).performClick();
        assertEquals("认证申请提交成功", toastAfter(() -> click(auth, R.id.txt_confirm)));
        assertTrue(auth.isFinishing());

        PainterAuthActivity again = open(PainterAuthActivity.class);
        assertEquals("您的认证信息还未审核", statusDialog());
        // The female option chosen earlier comes back as the stored gender text.
        assertEquals("女", ((TextView) again.findViewById(R.id.txt_gender)).getText().toString());
        assertEquals("1990-3-7", ((TextView) again.findViewById(R.id.txt_birth)).getText().toString());
        assertEquals("画我所见", ((EditText) again.findViewById(R.id.edit_word)).getText().toString());
    }
}
