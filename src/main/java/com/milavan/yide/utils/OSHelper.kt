package com.milavan.yide.utils

/**
 * 描述：系统 ROM 判断
 */
object OSHelper {

    /** EMUI (Huawei) sets the system property ro.build.version.emui. */
    fun isEMUI(): Boolean = try {
        val get = Class.forName("android.os.SystemProperties").getMethod("get", String::class.java)
        !(get.invoke(null, "ro.build.version.emui") as String?).isNullOrEmpty()
    } catch (e: Exception) {
        false
    }
}
