/*
 * Stores strings in one private SharedPreferences file, and every instance opens the same file
 * name.
 */
package com.belletec.sdk.base.utils

import android.content.Context

/**
 * SDK 自己的 SharedPreferences 文件
 */
class SharePreference(context: Context) {
    private val sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun getStrData(key: String, defValue: String): String {
        return sp.getString(key, defValue) ?: defValue
    }

    fun saveData(key: String, value: String) {
        // apply saves in the background, but reads see the value at once.
        sp.edit().putString(key, value).apply()
    }

    companion object {
        private const val SP_NAME = "funny_sdk_sp"
    }
}
