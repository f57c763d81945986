/*
 * Runs the scan loop between the main thread and a background decode thread. Construction sets the
 * reader's hints, starts that thread and the preview, and asks the camera for a frame addressed to
 * the decode handler. The outcome of each frame is posted back here: a failure requests exactly
 * one more frame, and a success ends the loop and hands result and thumbnail to the page. The
 * volatile running flag, shared by both threads, stops the loop. CameraManager must be initialised
 * and opened before construction.
 */
package com.milavan.yide.ui.widget.zxing.decoding

import android.graphics.Bitmap
import android.os.Handler
import android.os.HandlerThread
import android.os.Message
import com.google.zxing.BarcodeFormat
import com.google.zxing.BinaryBitmap
import com.google.zxing.DecodeHintType
import com.google.zxing.LuminanceSource
import com.google.zxing.MultiFormatReader
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.Result
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.milavan.yide.ui.activity.CaptureQRCodeActivity
import com.milavan.yide.ui.widget.zxing.camera.CameraManager
import java.util.Hashtable
import java.util.Vector

/**
 * 扫描页面的消息处理：开始预览，把预览帧交给解码线程，解码成功后把结果交给页面
 *
 * Frames are decoded one at a time on a background thread; a frame without a code asks the camera
 * for the next one. The first result goes to [CaptureQRCodeActivity.handleDecode].
 *
 * @param decodeFormats formats to look for; null or empty means QR codes
 * @param characterSet character set of the encoded text, null to let zxing guess
 */
class CaptureActivityHandler(private val activity: CaptureQRCodeActivity,
                             decodeFormats: Vector<BarcodeFormat>?,
                             characterSet: String?) : Handler() {

    private val reader = MultiFormatReader()
    private val decodeThread = HandlerThread("decode")
    private val decodeHandler: Handler
    /**
     * Written on the main thread and read on the decode thread.
     */
    @Volatile
    private var running = true

    init {
        val hints = Hashtable<DecodeHintType, Any>()
        // Null or empty formats narrow the search to QR_CODE only.
        hints[DecodeHintType.POSSIBLE_FORMATS] =
                if (decodeFormats == null || decodeFormats.isEmpty()) listOf(BarcodeFormat.QR_CODE) else decodeFormats
        if (characterSet != null) {
            hints[DecodeHintType.CHARACTER_SET] = characterSet
        }
        reader.setHints(hints)
        decodeThread.start()
        // Bound to the decode thread's looper, so decodeFrame never runs on the main thread.
        decodeHandler = object : Handler(decodeThread.looper) {
            override fun handleMessage(msg: Message) {
                if (msg.what == DECODE && running) {
                    decodeFrame(msg.obj as ByteArray, msg.arg1, msg.arg2)
                }
            }
        }
        // The preview starts first because requestPreviewFrame ignores requests while nothing is
        // previewing.
        CameraManager.get().startPreview()
        CameraManager.get().requestPreviewFrame(decodeHandler, DECODE)
        activity.drawViewfinder()
    }

    override fun handleMessage(msg: Message) {
        // running goes false before handleDecode is called, so the page gets at most one result
        // and nothing after quitSynchronously.
        if (!running) return
        when (msg.what) {
            DECODE_SUCCEEDED -> {
                running = false
                @Suppress("UNCHECKED_CAST")
                val found = msg.obj as Pair<Result, Bitmap>
                activity.handleDecode(found.first, found.second)
            }
            DECODE_FAILED -> CameraManager.get().requestPreviewFrame(decodeHandler, DECODE)
        }
    }

    /** Runs on the decode thread. */
    private fun decodeFrame(data: ByteArray, width: Int, height: Int) {
        // The crop covers the whole frame, unreversed.
        val source = PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)
        val result = decode(source)
        if (result != null) {
            val pixels = source.renderThumbnail()
            val barcode = Bitmap.createBitmap(pixels, 0, source.thumbnailWidth, source.thumbnailWidth,
                    source.thumbnailHeight, Bitmap.Config.ARGB_8888)
            // Called on the decode thread but delivered on this handler's thread.
            obtainMessage(DECODE_SUCCEEDED, Pair(result, barcode)).sendToTarget()
        } else {
            sendEmptyMessage(DECODE_FAILED)
        }
    }

    /**
     * Decodes one camera frame (NV21/YUV420 bytes, [width] x [height]).
     * @return the code found, or null
     */
    fun decode(data: ByteArray, width: Int, height: Int): Result? =
            decode(PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false))

    private fun decode(source: LuminanceSource): Result? {
        return try {
            reader.decodeWithState(BinaryBitmap(HybridBinarizer(source)))
        } catch (e: ReaderException) {
            null
        } finally {
            // Resets the reader after every attempt, whether a code was found or not, before the
            // next frame.
            reader.reset()
        }
    }

    /** 停止预览和解码线程，之后不再回调页面 */
    fun quitSynchronously() {
        running = false
        CameraManager.get().stopPreview()
        // quit drops queued frames; join waits at most 500 ms for a decode in progress, and an
        // interrupt is ignored.
        decodeThread.quit()
        try {
            decodeThread.join(500)
        } catch (e: InterruptedException) {
        }
        // Clears results the decode thread posted before it stopped.
        removeMessages(DECODE_SUCCEEDED)
        removeMessages(DECODE_FAILED)
    }

    companion object {
        private const val DECODE = 1
        private const val DECODE_SUCCEEDED = 2
        private const val DECODE_FAILED = 3

        /**
         * Decodes a QR code in a picture.
         * @return the code found, or null
         */
        @JvmStatic
        fun decodeBitmap(bitmap: Bitmap): Result? {
            val width = bitmap.width
            val height = bitmap.height
            val pixels = IntArray(width * height)
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
            return try {
                // A fresh QRCodeReader without hints, so only QR codes are found, whatever formats
                // the constructor was given.
                QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(width, height, pixels))))
            } catch (e: ReaderException) {
                null
            }
        }
    }
}
