/*
 * Drives the QR capture screen under Robolectric with a shadow back camera, a granted camera
 * permission and a shadow media player that can play the beep. It sets up the activity and fires
 * surfaceCreated by hand so the app's CameraManager opens the camera and starts the preview. It
 * then pushes NV21 frames built by frame() through the preview callback. A blank frame must leave
 * the activity running. A frame holding an encoded code must finish it with RESULT_OK, the decoded
 * text as the "result" extra, a 200 ms vibration and a started beep player.
 */
package com.milavan.yide.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.*;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.milavan.yide.AppTest;
import com.milavan.yide.R;
import com.milavan.yide.ui.activity.CaptureQRCodeActivity;
import com.milavan.yide.ui.widget.zxing.camera.CameraManager;
import java.util.Arrays;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

public class QrCaptureTest extends AppTest {

    /** One NV21 preview frame (white, with the QR code's modules in black when given). */
    static byte[] frame(Camera.Size size, BitMatrix code) {
        // NV21 holds one luma byte per pixel plus half as many interleaved chroma bytes; a 640x480
        // frame takes 307200 + 153600 = 460800 bytes.
        byte[] nv21 = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(nv21, (byte) 255);
        // Chroma at 128 is neutral, so only the luma plane carries the picture: white everywhere.
        Arrays.fill(nv21, size.width * size.height, nv21.length, (byte) 128);
        if (code != null) {
            // Centres the code, so it must fit inside the frame or the index below runs out of
            // range; a 240-wide code in a 640-wide frame starts at left 200.
            int left = (size.width - code.getWidth()) / 2, top = (size.height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++)
                for (int x = 0; x < code.getWidth(); x++)
                    if (code.get(x, y)) nv21[(top + y) * size.width + left + x] = 0;
        }
        return nv21;
    }

    @Test
    public void scannedQrCodeIsReturnedAsTheResultWithBeepAndVibration() throws Exception {
        // The device: a back camera, the camera permission, a media stack that plays the beep.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Every source reports a 300 ms duration and no preparation delay, so the beep player can
        // prepare and start without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));

        CaptureQRCodeActivity capture = Robolectric.buildActivity(CaptureQRCodeActivity.class).setup().get();
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        // The fake holder creates no surface of its own, so each registered callback is told
        // directly, which is what opens the camera.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(preview.getHolder());
        // Reads the private field "camera" of the CameraManager singleton by reflection; renaming
        // that field breaks the test.
        Camera camera = ReflectionHelpers.getField(CameraManager.Companion.get(), "camera");
        assertTrue(shadowOf(camera).isPreviewing());
        Camera.Size size = camera.getParameters().getPreviewSize();

        // Harmless mistake: a frame without a code; nothing is returned and the next frame is read.
        shadowOf(camera).invokePreviewCallback(frame(size, null));
        // Thirty rounds of idling plus a 50 ms sleep, about 1.5 s, let work posted from a decoding
        // thread reach the main looper before the check.
        for (int i = 0; i < 30; i++) { idleUntil(() -> true, 100); Thread.sleep(50); }
        assertFalse(capture.isFinishing());

        String text = "eyJpZCI6MSwiaXRlbVR5cGUiOjF9"; // Base64 of {"id":1,"itemType":1}
        // A 240x240 matrix, so frame() needs a preview of at least that size.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        shadowOf(camera).invokePreviewCallback(frame(size, code));
        // Waits for the finish the decoded result triggers, up to the 10000 limit passed to
        // idleUntil.
        idleUntil(capture::isFinishing, 10000);
        assertEquals(Activity.RESULT_OK, shadowOf(capture).getResultCode());
        assertEquals(text, shadowOf(capture).getResultIntent().getStringExtra("result"));

        Vibrator vibrator = (Vibrator) capture.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        MediaPlayer beep = ReflectionHelpers.getField(capture, "mediaPlayer");
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
    }
}
