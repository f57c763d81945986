package top.sydedor.core

import android.content.Context
import android.content.SharedPreferences

/**
 * 描述：SharedPreferences 配置读写帮助类
 */
class PreferencesHelper {

    private val mPrefs: SharedPreferences =
            GenApp.context.getSharedPreferences("config", Context.MODE_PRIVATE)

    /** Empty when nothing has been saved under [key]. */
    fun getStringConfig(key: String): String = mPrefs.getString(key, "") ?: ""

    /** 0 when nothing has been saved under [key]. */
    fun getIntConfig(key: String): Int = mPrefs.getInt(key, 0)

    fun saveConfig(key: String, value: String) {
        mPrefs.edit().putString(key, value).apply()
    }

    fun saveConfig(key: String, value: Int) {
        mPrefs.edit().putInt(key, value).apply()
    }
}
