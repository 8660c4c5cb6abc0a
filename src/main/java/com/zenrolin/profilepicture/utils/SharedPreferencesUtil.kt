/*
 * Reads and writes the single "share_data" preferences file. getPrefs defaults to AppImpl.context,
 * and JvmOverloads gives Java that no-argument form too. put stores a value according to its
 * runtime type.
 */
package com.zenrolin.profilepicture.utils

import android.content.Context
import android.content.SharedPreferences
import com.zenrolin.profilepicture.AppImpl

/**
 * 应用唯一的 SharedPreferences 存储
 */
object SharedPreferencesUtil {
    private const val FILE_NAME = "share_data"

    @JvmStatic
    @JvmOverloads
    fun getPrefs(context: Context = AppImpl.context): SharedPreferences {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun getBooleanValues(context: Context, key: String): Boolean {
        return getPrefs(context).getBoolean(key, false)
    }

    @JvmStatic
    fun put(context: Context, key: String, value: Any) {
        val editor = getPrefs(context).edit()
        // Other types are stored as toString(), for example a Double 1.5 as "1.5", so they must be
        // read back with getString.
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
            else -> editor.putString(key, value.toString())
        }
        // apply updates memory at once and writes to disk in the background.
        editor.apply()
    }
}
