/*
 * Keeps one camera controller for the whole process. init stores it with the application context,
 * and get returns it, so get throws until init has run. A caller opens the back camera on a
 * surface with openDriver, then calls startPreview, then asks for frames one at a time with
 * requestPreviewFrame; closeDriver stops the preview and releases the camera. The previewing flag
 * makes start and stop idempotent and gates frame requests.
 */
package com.milavan.yide.ui.widget.zxing.camera

import android.content.Context
import android.hardware.Camera
import android.os.Handler
import android.view.Surface
import android.view.SurfaceHolder
import android.view.WindowManager
import java.io.IOException

/**
 * 相机管理：打开/关闭后置相机、开始/停止预览，把预览帧交给解码线程
 *
 * A plain wrapper over android.hardware.Camera (the camera is a device): preview frames come as
 * NV21 bytes in the camera's own (landscape) orientation; QR decoding does not mind the rotation.
 */
@Suppress("DEPRECATION")
class CameraManager private constructor(private val context: Context) {

    private var camera: Camera? = null
    private var previewing = false
    private var previewWidth = 0
    private var previewHeight = 0

    @Throws(IOException::class)
    fun openDriver(holder: SurfaceHolder) {
        if (camera != null) return
        // Falls back to camera 0 when no camera faces back.
        var cameraId = 0
        val info = Camera.CameraInfo()
        for (i in 0 until Camera.getNumberOfCameras()) {
            Camera.getCameraInfo(i, info)
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                cameraId = i
                break
            }
        }
        // Read again for the chosen id: when no back camera was found, info still holds the last
        // camera inspected.
        Camera.getCameraInfo(cameraId, info)
        val c = Camera.open(cameraId) ?: throw IOException("no camera")
        try {
            c.setPreviewDisplay(holder)
        } catch (e: IOException) {
            // Released before rethrowing, so a failed open does not keep hold of the device.
            c.release()
            throw e
        }
        // Turn the preview so it is upright on the screen.
        val degrees = when ((context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay.rotation) {
            Surface.ROTATION_90 -> 90
            Surface.ROTATION_180 -> 180
            Surface.ROTATION_270 -> 270
            else -> 0
        }
        // Example: a back sensor mounted at 90 with the display at ROTATION_90 gives (90 - 90 +
        // 360) % 360 = 0.
        c.setDisplayOrientation((info.orientation - degrees + 360) % 360)
        val params = c.parameters
        if (params.supportedFocusModes?.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE) == true) {
            params.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
            c.parameters = params
        }
        previewWidth = params.previewSize.width
        previewHeight = params.previewSize.height
        // Stored last, so any failure above leaves the manager closed and openDriver can be tried
        // again.
        camera = c
    }

    fun closeDriver() {
        val c = camera ?: return
        stopPreview()
        c.release()
        camera = null
    }

    fun startPreview() {
        val c = camera ?: return
        if (!previewing) {
            c.startPreview()
            previewing = true
        }
    }

    fun stopPreview() {
        val c = camera ?: return
        if (previewing) {
            // Cleared so that a pending request delivers no frame after the preview stops.
            c.setOneShotPreviewCallback(null)
            c.stopPreview()
            previewing = false
        }
    }

    /**
     * Sends the next preview frame to [handler] as message [what]: arg1 = width, arg2 = height,
     * obj = the NV21 bytes.
     */
    fun requestPreviewFrame(handler: Handler, what: Int) {
        val c = camera ?: return
        if (previewing) {
            // One-shot: each request yields at most one frame, so the caller must ask again for
            // the next.
            c.setOneShotPreviewCallback { data, _ ->
                handler.obtainMessage(what, previewWidth, previewHeight, data).sendToTarget()
            }
        }
    }

    companion object {
        private var cameraManager: CameraManager? = null

        fun init(context: Context) {
            if (cameraManager == null) {
                cameraManager = CameraManager(context.applicationContext)
            }
        }

        fun get(): CameraManager = cameraManager!!
    }
}
