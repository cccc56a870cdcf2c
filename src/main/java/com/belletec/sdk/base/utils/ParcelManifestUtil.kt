package com.belletec.sdk.base.utils

import android.content.Context
import android.content.pm.PackageManager

/**
 * 读取 AndroidManifest.xml 中 application 的 meta-data
 */
object ParcelManifestUtil {
    /**
     * @return the value as a string; "" when absent. A numeric value (aapt stores an all-digit id
     * as an integer) comes back as its digits.
     */
    fun getApplicationMetaData(context: Context, key: String): String {
        return try {
            val info = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            @Suppress("DEPRECATION")
            info.metaData?.get(key)?.toString() ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logError("ParcelManifestUtil=>getApplicationMetaData error. message=${e.message}")
            ""
        }
    }
}
