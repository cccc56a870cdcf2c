/*
 * Writes SDK messages to Android's log at four levels, each with an optional tag.
 */
package com.belletec.sdk.base.utils

import android.util.Log

/**
 * SDK 日志工具，输出到 android.util.Log
 */
object Logger {
    /**
     * Tag used whenever the caller passes none.
     */
    private const val DEFAULT_TAG = "FunnySDK"

    fun logDebug(msg: String, tag: String = DEFAULT_TAG) {
        Log.d(tag, msg)
    }

    fun logInfo(msg: String, tag: String = DEFAULT_TAG) {
        Log.i(tag, msg)
    }

    fun logWarn(msg: String, tag: String = DEFAULT_TAG) {
        Log.w(tag, msg)
    }

    fun logError(msg: String, tag: String = DEFAULT_TAG) {
        Log.e(tag, msg)
    }
}
