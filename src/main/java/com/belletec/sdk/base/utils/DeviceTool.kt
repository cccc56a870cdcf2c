/*
 * Produces device identifiers and names, caching each one in a private field for the life of the
 * process. getDeviceId first reads a stored id from SharePreference. If none is stored, it hashes
 * the first non-empty source among Android ID, advertising ID and a random UUID with MD5Util,
 * caches the hash and writes it back, so later launches reuse it even if the sources change.
 * getAndroidId and getGAID return an empty string when they fail, and that empty result is what
 * moves getDeviceId on to the next source.
 */
package com.belletec.sdk.base.utils

import android.content.Context
import android.os.Build
import android.provider.Settings
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.UUID

/**
 * 设备工具类
 */
object DeviceTool {
    /**
     * Preference key under which the hashed device id is kept across launches.
     */
    const val SP_KEY_DEVICE_ID = "device_id"
    private const val TAG = "DeviceUtil"

    private var mAndroidId = ""
    private var mDeviceName = ""
    private var mGaid = ""
    private var mDeviceId = ""

    /**
     * 算法：
     * 1.android_id
     * 2.gaid
     * 3.uuid
     */
    fun getDeviceId(context: Context): String {
        // A stored id found below is returned without being copied into mDeviceId, so each such
        // call reads preferences again.
        if (mDeviceId.isNotEmpty()) {
            return mDeviceId
        }
        var deviceId = getDeviceId(context, SP_KEY_DEVICE_ID, "")
        if (deviceId.isEmpty()) {
            var sourceId = getAndroidId(context)
            if (sourceId.isNotEmpty()) {
                Logger.logInfo("${TAG}=>getDeviceId user android id: $sourceId")
                deviceId = md5Save(context, sourceId, SP_KEY_DEVICE_ID)
            } else {
                sourceId = getGAID(context)
                if (sourceId.isNotEmpty()) {
                    Logger.logInfo("${TAG}=>getDeviceId user gaid: $sourceId")
                    deviceId = md5Save(context, sourceId, SP_KEY_DEVICE_ID)
                } else {
                    // A random UUID only gives a new value until it is saved; from then on the
                    // stored hash is returned.
                    sourceId = UUID.randomUUID().toString()
                    Logger.logInfo("${TAG}=>getDeviceId user uuid: $sourceId")
                    deviceId = md5Save(context, sourceId, SP_KEY_DEVICE_ID)
                }
            }
        } else {
            Logger.logInfo("${TAG}=>getDeviceId save device id: $deviceId")
        }
        return deviceId
    }

    /**
     * 生成 md5
     * 然后保存
     *
     * @return md5
     */
    private fun md5Save(context: Context, saveStr: String, spKey: String): String {
        // The field is set before saving and the same hash is returned, so the caller, the cache
        // and preferences all hold one value.
        val md5 = MD5Util.getMD5String(saveStr)
        mDeviceId = md5
        saveDeviceId(context, spKey, mDeviceId)
        return md5
    }

    /**
     * Each read or write builds a new SharePreference on the given context.
     */
    fun getDeviceId(context: Context, key: String, defValue: String): String {
        val sharePreference = SharePreference(context)
        return sharePreference.getStrData(key, defValue)
    }

    fun saveDeviceId(context: Context, key: String, value: String) {
        val sharePreference = SharePreference(context)
        sharePreference.saveData(key, value)
    }

    /**
     * 获取google advertising id.
     *
     * @param context context
     * @return
     */
    fun getGAID(context: Context?): String {
        // Only a non-empty id is cached, so a failed or opted-out lookup repeats the Play services
        // query on every call.
        if (mGaid.isNotEmpty()) {
            return mGaid
        }
        if (context == null) {
            return ""
        }
        val adInfo: AdvertisingIdClient.Info? =
            try {
                // This is a blocking Play services call; any Throwable it raises gives an empty
                // result.
                AdvertisingIdClient.getAdvertisingIdInfo(context)
            } catch (e: Throwable) {
                Logger.logInfo("${TAG}=>getGAID error. message:${e.message}")
                return ""
            }
        // When limit ad tracking is on, the id is treated as absent rather than used.
        if (adInfo == null || adInfo.isLimitAdTrackingEnabled) {
            return ""
        }
        val res = adInfo.id ?: return ""

        if (isAllZeros(res)) {
            return ""
        }

        return if (res.isNotEmpty()) {
            mGaid = res
            Logger.logInfo("${TAG}=>getGAID gaid: $res")
            res
        } else {
            ""
        }
    }

    /**
     * 判断是否为全 0 字符串
     */
    private fun isAllZeros(input: String): Boolean {
        // Surrounding whitespace is ignored, and a blank input counts as not all zeros; for
        // example " 000 " gives true and "   " gives false.
        val cleanedInput = input.trim()

        if (cleanedInput.isEmpty()) {
            return false
        }
        return cleanedInput.all { it == '0' }
    }


    fun getAndroidId(context: Context): String {
        try {
            // A cached id returns early. An exception leaves the cache unchanged and returns it,
            // which is empty if it was never filled.
            if (mAndroidId.isNotEmpty()) {
                return mAndroidId
            }
            var androidId =
                Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
            // 该值为部分设备共用的无效 android_id
            if (androidId == null || "9774d56d682e549c" == androidId) {
                androidId = ""
            }
            Logger.logDebug("${TAG}=>getAndroidId id=$androidId")
            mAndroidId = androidId
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.logInfo("${TAG}=>getAndroidId error. message=${e.message}")
        }
        return mAndroidId
    }

    /**
     * 获取设备名称
     */
    fun getDeviceName(context: Context): String {
        // Only a non-empty name is cached; if both the setting and the model are empty, every call
        // queries again.
        if (mDeviceName.isNotEmpty()) return mDeviceName
        try {
            var tempName = Settings.Global.getString(
                context.contentResolver, "device_name"
            )
            // An unset or empty system device name falls back to the model, such as "Pixel 7".
            if (tempName.isNullOrEmpty() && Build.MODEL.isNotEmpty()) {
                tempName = Build.MODEL
            }
            mDeviceName = tempName ?: ""
        } catch (error: Exception) {
            Logger.logWarn("${TAG}=>getDeviceName error. message: ${error.message}")
        }
        return mDeviceName
    }

    /**
     * 获取设备型号
     */
    fun getDeviceModel(): String {
        // Unlike the other getters, this is not cached and reads the build constant each time.
        return Build.MODEL
    }
}
