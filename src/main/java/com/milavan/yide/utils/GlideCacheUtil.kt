package com.milavan.yide.utils

import android.os.Looper
import com.bumptech.glide.Glide
import com.milavan.yide.core.AppConstant
import top.sydedor.core.GenApp
import java.io.File

/**
 * 描述：Glide 磁盘缓存（GlideConfig 设在 cacheDir/GLIDE_CACHE_DIR）的大小与清理
 */
object GlideCacheUtil {

    fun getInstance() = this

    private fun cacheDir() = File(GenApp.context.cacheDir, AppConstant.GLIDE_CACHE_DIR)

    /** e.g. "0.0Byte", "12.35KB", "3.40MB" */
    fun getCacheSize(): String {
        val size = folderSize(cacheDir()).toDouble()
        val units = arrayOf("Byte", "KB", "MB", "GB", "TB")
        var value = size
        var i = 0
        while (value >= 1024 && i < units.size - 1) {
            value /= 1024
            i++
        }
        return if (i == 0) "${value}Byte" else String.format("%.2f%s", value, units[i])
    }

    private fun folderSize(file: File): Long =
            if (file.isDirectory) file.listFiles()?.sumOf { folderSize(it) } ?: 0L else file.length()

    /** Glide clears its disk cache only off the main thread, so from there it runs on a new thread. */
    fun clearCacheDiskSelf(): Boolean = try {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Thread { Glide.get(GenApp.context).clearDiskCache() }.start()
        } else {
            Glide.get(GenApp.context).clearDiskCache()
        }
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
