/*
 * Runs a camera QR scan screen. onCreate sets up CameraManager and an inactivity timer. onResume
 * opens the camera at once if the preview surface exists, or otherwise waits for surfaceCreated,
 * since the driver needs a live surface. Once the driver opens, a CaptureActivityHandler is built
 * with the decode formats and character set. handleDecode receives a decoded Result, beeps,
 * vibrates, returns the text to the caller and finishes. onPause stops the handler and closes the
 * driver, and onDestroy shuts the timer and releases the beep player.
 */
package com.milavan.yide.ui.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Vibrator
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.SurfaceHolder
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.milavan.yide.R
import com.milavan.yide.ui.widget.zxing.camera.CameraManager
import com.milavan.yide.ui.widget.zxing.decoding.CaptureActivityHandler
import com.milavan.yide.ui.widget.zxing.decoding.InactivityTimer
import com.milavan.yide.ui.widget.zxing.view.ViewfinderView
import kotlinx.android.synthetic.main.activity_capture.*
import top.sydedor.core.util.ToastUtil
import java.io.IOException
import java.util.Vector

class CaptureQRCodeActivity : AppCompatActivity(), SurfaceHolder.Callback {

    /**
     * Created only after the camera driver opens, and cleared in onPause so the next initCamera
     * builds a fresh one.
     */
    private var handler: CaptureActivityHandler? = null
    /**
     * Tracks whether the preview surface exists, so onResume can choose between opening the camera
     * now and registering as a surface callback.
     */
    private var hasSurface: Boolean = false
    /**
     * Reset to null on each resume and passed unchanged to the handler.
     */
    private var decodeFormats: Vector<BarcodeFormat>? = null
    private var characterSet: String? = null
    private var inactivityTimer: InactivityTimer? = null
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Recomputed on each resume; false when the ringer is silent or vibrate-only, which stops both
     * loading and playing the beep.
     */
    private var playBeep: Boolean = false
    private var vibrate: Boolean = false
    /**
     * Player volume for both channels, on MediaPlayer's 0 to 1 scale.
     */
    private val BEEP_VOLUME = 0.10f
    /**
     * Vibration length in milliseconds.
     */
    private val VIBRATE_DURATION = 200L
    /**
     * Request code sent with the runtime camera permission request.
     */
    private val MY_PERMISSIONS_REQUEST_CAMERA = 555

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_capture)
        txt_title.setText(R.string.scan_qrcode)
        toolbar.setNavigationIcon(R.mipmap.ic_back)
        toolbar.setNavigationOnClickListener {
            onBackPressed()
        }
        CameraManager.init(application)
        hasSurface = false
        inactivityTimer = InactivityTimer(this)
    }

    override fun onResume() {
        super.onResume()
        val surfaceHolder = preview_view.holder
        if (hasSurface) {
            initCamera(surfaceHolder)
        } else {
            // With no surface yet, the camera is opened later from surfaceCreated.
            surfaceHolder.addCallback(this)
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        }
        // 必要的资源的初始化
        decodeFormats = null
        characterSet = null
        playBeep = true
        val audioService = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        // Any ringer mode other than normal turns the beep off for this resume, while vibration
        // stays on.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false
        }
        // initBeepSound skips when a player already exists, so the sound is loaded at most once
        // while loading succeeds.
        initBeepSound()
        vibrate = true
    }

    override fun onPause() {
        super.onPause()
        if (handler != null) {
            // Stops the decode handler before the camera is closed below; nulling it lets
            // initCamera create a new one on resume.
            handler!!.quitSynchronously()
            handler = null
        }
        CameraManager.get().closeDriver()
    }

    override fun onDestroy() {
        // Relies on onCreate having created the timer.
        inactivityTimer!!.shutdown()
        mediaPlayer?.release()
        super.onDestroy()
    }

    //扫描结果的返回
    fun handleDecode(result: Result, barcode: Bitmap) {
        inactivityTimer!!.onActivity()
        playBeepSoundAndVibrate()
        val resultString = result.getText()
        // An empty text sets no result, so the caller gets the default canceled code; any other
        // text is returned under the "result" key.
        if (resultString == "") {
            ToastUtil.showShort("无效二维码")
        } else {
            val resultIntent = Intent()
            val bundle = Bundle()
            bundle.putString("result", resultString)
            resultIntent.putExtras(bundle)
            setResult(Activity.RESULT_OK, resultIntent)
        }
        // The screen closes after a single scan either way.
        finish()
    }

    private fun initCamera(surfaceHolder: SurfaceHolder) {
        try {
            //6.0以上android权限处理
            if (Build.VERSION.SDK_INT > 22) {
                if (ContextCompat.checkSelfPermission(this,
                                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this,
                            arrayOf(Manifest.permission.CAMERA), MY_PERMISSIONS_REQUEST_CAMERA)
                }
            }
            // The driver is opened in the same call, without waiting for the permission answer; an
            // IOException or RuntimeException here ends the method before any handler exists.
            CameraManager.get().openDriver(surfaceHolder)
        } catch (ioe: IOException) {
            return
        } catch (e: RuntimeException) {
            Log.d("CameraDriver", e.toString())
            return
        }
        // Keeps one handler per open camera; an existing handler is reused.
        if (handler == null) {
            handler = CaptureActivityHandler(this, decodeFormats, characterSet)
        }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {

    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Prevents opening the camera twice for the same surface.
        if (!hasSurface) {
            hasSurface = true
            initCamera(holder)
        }
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Makes the next onResume wait for surfaceCreated again.
        hasSurface = false
    }

    fun getViewfinderView(): ViewfinderView? {
        return viewfinder_view
    }

    /**
     * Exposes the decode handler, which is null while the camera is closed.
     */
    fun getHandler(): Handler? {
        return handler
    }

    fun drawViewfinder() {
        viewfinder_view!!.drawViewfinder()

    }

    private fun initBeepSound() {
        if (playBeep && mediaPlayer == null) {
            volumeControlStream = AudioManager.STREAM_MUSIC
            mediaPlayer = MediaPlayer()
            mediaPlayer!!.setAudioStreamType(AudioManager.STREAM_MUSIC)
            mediaPlayer!!.setOnCompletionListener(beepListener)
            // The beep is read through a descriptor plus offset and length, because the raw
            // resource sits inside the app package.
            val file = resources.openRawResourceFd(R.raw.beep)
            try {
                mediaPlayer!!.setDataSource(file.getFileDescriptor(), file.getStartOffset(),
                        file.getLength())
                file.close()
                mediaPlayer!!.setVolume(BEEP_VOLUME, BEEP_VOLUME)
                mediaPlayer!!.prepare()
            } catch (e: IOException) {
                // On a load failure no player is kept, so playBeepSoundAndVibrate stays silent; a
                // later resume with beep enabled tries again.
                mediaPlayer = null
            }

        }
    }

    /**
     * Rewinds after each play so the next start plays the beep from its beginning.
     */
    private val beepListener = MediaPlayer.OnCompletionListener {
        mediaPlayer -> mediaPlayer.seekTo(0)
    }

    private fun playBeepSoundAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer!!.start()
        }
        // vibrate is set true on every resume, so vibration happens whatever the ringer mode.
        if (vibrate) {
            val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
            vibrator.vibrate(VIBRATE_DURATION)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Adds the slide-out transition; the toolbar arrow also comes through here.
        overridePendingTransition(R.anim.left_in, R.anim.right_out)
    }
}
